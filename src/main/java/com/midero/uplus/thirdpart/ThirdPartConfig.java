package com.midero.uplus.thirdpart;

public class ThirdPartConfig {
	/** Phone models (Build.MODEL) whose sign-in goes without SSO. */
	public static final String[] PHONE_TYPE_LIST = {};
}
