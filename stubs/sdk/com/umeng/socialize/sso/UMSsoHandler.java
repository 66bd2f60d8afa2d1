// Stand-in for the social sign-in SDK: SSO handler bound to one activity request code.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
	private final int requestCode;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	/**
	 * Does nothing here; the real handler finishes the sign-in.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
