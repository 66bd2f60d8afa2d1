/*
 * Reports true for null or zero-length strings.
 */
package com.obnolio.xiaoxuntong.sdk;

public class XXTSdkUtil {
	public static boolean isEmpty(String xxt) {
		boolean ret = false;
		if (xxt == null || "".equalsIgnoreCase(xxt))
			ret = true;
		return ret;
	}
}
