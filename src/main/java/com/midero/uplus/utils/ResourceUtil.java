package com.midero.uplus.utils;

import android.content.res.Resources;

/**
 * The app's resources for code without a Context; init runs in AppContext.onCreate.
 */
public class ResourceUtil {
	private static Resources resources;

	public static void init(Resources res) {
		resources = res;
	}

	public static String getString(int resId) {
		// init must have run, or resources is null and this throws.
		return resources.getString(resId);
	}

	public static int getColor(int resId) {
		return resources.getColor(resId);
	}
}
