// Stand-in for the analytics SDK: keeps the app key and logs page resume/pause.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";
	private static String appKey;

	public static void setAppKey(String key) {
		appKey = key;
		Log.d(TAG, "setAppKey " + key);
	}

	/**
	 * This stub only logs; Baidu Mobile Stats records the page visit here.
	 */
	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + name(context) + " key=" + appKey);
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + name(context) + " key=" + appKey);
	}

	private static String name(Context context) {
		return context == null ? "null" : context.getClass().getSimpleName();
	}
}
