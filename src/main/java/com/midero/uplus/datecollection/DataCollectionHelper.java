/*
 * Turns each public hook into one text line prefixed with the current epoch milliseconds. record
 * sends lifecycle and event lines to a daily "events" file in the work-log folder. saveException
 * sends text to a daily "exception" file in the exception-log folder. Both paths meet in append,
 * which picks the file by date and adds to it.
 */
package com.midero.uplus.datecollection;

import android.content.Context;
import android.util.Log;

import com.midero.uplus.business.UserDirHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Records usage events to a daily file in the work-log folder and exceptions to one in the
 * exception-log folder.
 */
public class DataCollectionHelper {
	/**
	 * Read only by onAppStart, which writes its name into the line; that line says "null" if
	 * setUploadStrategy never ran.
	 */
	private static UploadStrategy uploadStrategy;

	public static void setUploadStrategy(UploadStrategy strategy) {
		uploadStrategy = strategy;
	}

	public static void onStart() {
		record("start");
	}

	public static void onStop() {
		record("stop");
	}

	public static void onResume(Context context) {
		record("resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		record("pause " + context.getClass().getSimpleName());
	}

	public static void onEvent(String id, String name, String value) {
		record("event " + id + " " + name + " " + value);
	}

	public static void onEvent(String id, String name, String value, String extra) {
		record("event " + id + " " + name + " " + value + " " + extra);
	}

	public static void onAppStart() {
		record("appStart uploadStrategy=" + uploadStrategy);
	}

	public static void exit() {
		record("exit");
	}

	public static void saveException(String exception) {
		append(UserDirHelper.getExceptionLogDir(), "exception", exception);
	}

	private static void record(String line) {
		append(UserDirHelper.getWorkLogDir(), "events", line);
	}

	/**
	 * Synchronized so that lines appended by different threads through this class do not
	 * interleave.
	 */
	private static synchronized void append(File dir, String name, String line) {
		Date now = new Date();
		// The name follows the local date, so a new file starts each day, for example
		// "events_20240101.log"; Locale.US keeps the digits ASCII.
		File file = new File(dir, name + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
		try {
			// The true flag appends to the file. A failed write is only logged and never reaches
			// the caller.
			FileUtils.writeStringToFile(file, now.getTime() + " " + line + "\n", "UTF-8", true);
		} catch (IOException e) {
			Log.w("DataCollectionHelper", "append " + e);
		}
	}
}
