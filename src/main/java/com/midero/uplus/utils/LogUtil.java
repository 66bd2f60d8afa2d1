/*
 * Each log call goes to logcat and is also added to an in-memory buffer. flushLog writes the
 * buffer to a new file in the work-log folder and empties it. The buffer is halved whenever it
 * grows past MAX_KEPT, so the oldest lines are dropped first.
 */
package com.midero.uplus.utils;

import android.util.Log;

import com.midero.uplus.business.UserDirHelper;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Logs to logcat and keeps the lines since the last flush, which flushLog writes to the work-log
 * folder.
 */
public class LogUtil {
	/**
	 * A limit on characters in the buffer, not bytes.
	 */
	private static final int MAX_KEPT = 256 * 1024;
	private static final StringBuilder kept = new StringBuilder();

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		keep("I", tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
		keep("D", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		keep("W", tag, msg);
	}

	private static synchronized void keep(String level, String tag, String msg) {
		// The check comes before the append. At 300000 characters, the first 150000 are deleted,
		// which can cut a line in the middle.
		if (kept.length() > MAX_KEPT) {
			kept.delete(0, kept.length() / 2);
		}
		kept.append(System.currentTimeMillis()).append(' ').append(level).append('/').append(tag)
				.append(": ").append(msg).append('\n');
	}

	public static synchronized void flushLog(String reason) {
		// The time and the reason make the file name, so each flush writes a separate file.
		File file = new File(UserDirHelper.getWorkLogDir(), "log_" + System.currentTimeMillis() + "_" + reason + ".txt");
		try {
			FileUtils.writeStringToFile(file, kept.toString(), "UTF-8");
			// The buffer is cleared only after a successful write, so lines from a failed flush
			// are kept for the next one.
			kept.setLength(0);
		} catch (IOException e) {
			Log.w("LogUtil", "flushLog " + e);
		}
	}
}
