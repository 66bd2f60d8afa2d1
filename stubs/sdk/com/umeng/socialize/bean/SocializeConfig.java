// Stand-in for the social sign-in SDK: service config holding the SSO handler and callback URL.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private UMSsoHandler ssoHandler;
	private String sinaCallbackUrl;

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandler = handler;
	}

	public void setSinaCallbackUrl(String url) {
		sinaCallbackUrl = url;
	}

	public UMSsoHandler getSsoHandler(int requestCode) {
		if (ssoHandler != null && ssoHandler.getRequestCode() == requestCode) {
			return ssoHandler;
		}
		return null;
	}
}
