/*
 * Receives the response that handleIntent decodes.
 */
package com.obnolio.xiaoxuntong.sdk;

public interface IXXTHandleCallback {

	/**
	 * 接收来自微课堂客户端的响应。
	 * 
	 */
	public void onRes(BaseResp resq);
}
