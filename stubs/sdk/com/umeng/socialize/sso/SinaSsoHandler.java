// Stand-in for the social sign-in SDK: Sina SSO handler (request code 5650).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

	public SinaSsoHandler() {
		super(5650);
	}
}
