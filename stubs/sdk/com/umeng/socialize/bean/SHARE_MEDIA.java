// Stand-in for the social sign-in SDK: the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only two constants, unlike the SDK's fuller list.
	 */
	SINA, QQ
}
