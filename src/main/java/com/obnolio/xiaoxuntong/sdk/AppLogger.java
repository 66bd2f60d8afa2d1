/*
 * Static logging helper over android.util.Log. Each level method (v, d, i, w, e) checks the nested
 * DEBUG flag, prefixes the message with the calling class and method, and then writes it. Most
 * levels have three overloads: one uses the fixed TAG, one takes a tag argument that shadows it,
 * and one attaches a Throwable.
 */
package com.obnolio.xiaoxuntong.sdk;

import android.util.Log;

public class AppLogger {

	/**
	 * Holds the switch every method checks; as a compile-time true constant, every call reaches
	 * Log.
	 */
	class BuildConfig {

		public final static boolean DEBUG = true;

	}

	protected static final String TAG = "XXT.SDK";

	private AppLogger() {
	}

	public static void v(String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(TAG, buildMessage(msg));
		}
	}
	/**
	 * The TAG parameter shadows the class field, so this overload writes under the caller's tag.
	 */
	public static void v(String TAG,String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(TAG, buildMessage(msg));
		}
	}
	public static void v(String msg, Throwable throwable) {
		if (BuildConfig.DEBUG) {
			Log.v(TAG, buildMessage(msg), throwable);
		}
	}

	public static void d(String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, buildMessage(msg));
		}
	}
	public static void d(String TAG,String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, buildMessage(msg));
		}
	}
	public static void d(String msg, Throwable throwable) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, buildMessage(msg), throwable);
		}
	}

	public static void i(String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, buildMessage(msg));
		}
	}
	public static void i(String TAG,String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, buildMessage(msg));
		}
	}
	public static void i(String msg, Throwable throwable) {
		if (BuildConfig.DEBUG) {
			Log.i(TAG, buildMessage(msg), throwable);
		}
	}

	
	public static void e(String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, buildMessage(msg));
		}
	}
	public static void e(String TAG,String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, buildMessage(msg));
		}
	}
	
	public static void w(String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(TAG, buildMessage(msg));
		}
	}
	public static void w(String TAG,String msg) {
		if (BuildConfig.DEBUG) {
			Log.w(TAG, buildMessage(msg));
		}
	}
	public static void w(String msg, Throwable throwable) {
		if (BuildConfig.DEBUG) {
			Log.w(TAG, buildMessage(msg), throwable);
		}
	}
	public static void w(Throwable throwable) {
		if (BuildConfig.DEBUG) {
			Log.w(TAG, buildMessage(""), throwable);
		}
	}
	
	public static void e(String msg, Throwable throwable) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, buildMessage(msg), throwable);
		}
	}

	/**
	 * Frame 0 is buildMessage, frame 1 the v/d/i/w/e wrapper, frame 2 the code that called the
	 * wrapper. So Foo.bar() calling AppLogger.d("x") yields "Foo.bar(): x" with the full class
	 * name. Called other than through a wrapper, the frame shifts and another method is named.
	 */
	protected static String buildMessage(String msg) {
		StackTraceElement caller = new Throwable().fillInStackTrace()
				.getStackTrace()[2];

		return new StringBuilder().append(caller.getClassName()).append(".")
				.append(caller.getMethodName()).append("(): ").append(msg)
				.toString();
	}
}
