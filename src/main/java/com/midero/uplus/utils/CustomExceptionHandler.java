package com.midero.uplus.utils;

import android.util.Log;

import com.midero.uplus.datecollection.DataCollectionHelper;

/**
 * Writes an uncaught exception to the exception-log folder, then hands it to the handler it
 * replaced.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Captured when the object is built, so build it before installing it as default, or it would
	 * call itself.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			DataCollectionHelper.saveException("crash in " + thread.getName() + ": " + Log.getStackTraceString(ex));
		} catch (RuntimeException e) {
			Log.w("CustomExceptionHandler", "saveException " + e);
		}
		if (defaultHandler != null) {
			// With no previous handler, the platform's own crash handling is skipped.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
