/*
 * Reads this app's PackageInfo through AppContext.context and returns its version name or version
 * code. Each call asks the PackageManager again.
 */
package com.midero.uplus.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.midero.uplus.activity.AppContext;

public class PhoneUtils {

	private static PackageInfo getPackageInfo() {
		Context context = AppContext.context;
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null ? "" : info.versionName;
	}

	/** -1 when the version is unknown. */
	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? -1 : info.versionCode;
	}
}
