/*
 * Base for responses returned by the client app. It carries an error code and message, which
 * toBundle and fromBundle move through a Bundle next to the subclass's type code.
 */
package com.obnolio.xiaoxuntong.sdk;

import android.os.Bundle;

public abstract class BaseResp extends Base {
	/** 程序主动处理返回事件的Cmd **/
	public static final String Cmd_Handle_ThridPard_Sdk_Login = "com.obnolio.xiaoxuntong.action.handleThirdPartSdkLogin";

	/** 错误码:操作成功 **/
	public static final String RESPONSE_CODE_SUCCESS = "0";

	/** 错误码:异常 **/
	public static final String RESPONSE_CODE_EXCEPTION = "99999";

	/**
	 * Compared as a string against RESPONSE_CODE_SUCCESS or RESPONSE_CODE_EXCEPTION; null when the
	 * bundle has no "_error_code".
	 */
	public String errorCode;

	public String errorMessage;

	public abstract int getType();

	private int type;

	protected void toBundle(Bundle bundle) {
		bundle.putInt("_type", this.getType());
		bundle.putString("_error_code", this.errorCode);
		bundle.putString("_error_message", this.errorMessage);
	}

	protected void fromBundle(Bundle bundle) {
		this.errorCode = bundle.getString("_error_code");
		this.errorMessage = bundle.getString("_error_message");
	}

}
