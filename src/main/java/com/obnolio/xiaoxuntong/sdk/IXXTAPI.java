/*
 * Contract for talking to the installed client app: check that it is installed, broadcast a
 * registration, open it, start its login screen, send a request, and decode the intent it returns.
 */
package com.obnolio.xiaoxuntong.sdk;

import android.content.Intent;

public interface IXXTAPI {
    public boolean isXXTAppInstalled();

    public boolean registerApp();

    public void sendRequest(BaseReq req);

    public boolean openXXTApp();

    public void lognInXXT();
    
    /**
     * 处理由微课堂客户端回调的intent，结果会通过{@link IXXTHandleCallback#onRes}回调到传入的处理类
     * 
     * @param intent 由微课堂客户端发送来的intent
     * @param callback 处理类，将处理结果回调到这个处理类实例
     */
    public void handleIntent(Intent intent, IXXTHandleCallback callback);
}
