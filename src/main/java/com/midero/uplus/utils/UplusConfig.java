package com.midero.uplus.utils;

public class UplusConfig {
	/**
	 * Not final, so code may switch it at run time.
	 */
	public static boolean isDebug = false;
	/** The app's server; on this machine the stand-in in stubs/server answers here. */
	public static final String SERVER_URL = "http://127.0.0.1:18080";
	/**
	 * Ends in '/', so file names are appended directly.
	 */
	public static final String APP_UPDATE_URL = SERVER_URL + "/update/";
}
