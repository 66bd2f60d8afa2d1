/*
 * Measures how long a tagged piece of work takes. startTime stores the current time under the tag,
 * and stopTime logs the elapsed milliseconds through LogUtil.
 */
package com.midero.uplus.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs the time between startTime and stopTime of a tag.
 */
public class TimeUtils {
	private static final Map<String, Long> startTimes = new HashMap<String, Long>();

	/**
	 * A second start with the same tag overwrites the first.
	 */
	public static synchronized void startTime(String tag) {
		startTimes.put(tag, System.currentTimeMillis());
	}

	public static synchronized void stopTime(String tag) {
		// remove pairs each start with one stop; a stop without a start logs nothing.
		Long start = startTimes.remove(tag);
		if (start != null) {
			LogUtil.i("TimeUtils", tag + " took " + (System.currentTimeMillis() - start) + " ms");
		}
	}
}
