/*
 * Builds the app's folders under the external files folder, falling back to internal storage when
 * that folder is unavailable. Most getters create the folder before returning it, but the SD-card
 * paths and the package content file are returned without creating anything.
 */
package com.midero.uplus.business;

import android.content.Context;
import android.os.Environment;

import com.midero.uplus.activity.AppContext;

import java.io.File;

/**
 * The app's folders. The app folder was once at the SD card's root (getSDcardAppDir); it now is
 * the app's own external files folder.
 */
public class UserDirHelper {

	private static File made(File dir) {
		dir.mkdirs();
		return dir;
	}

	public static File getAppDir() {
		Context context = AppContext.context;
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is not available, which is why the
		// internal files folder is used instead.
		return made(dir != null ? dir : context.getFilesDir());
	}

	public static File getSDcardAppDir() {
		return new File(Environment.getExternalStorageDirectory(), "uplus");
	}

	public static File getSDcardCacheDir() {
		return new File(getSDcardAppDir(), "cache");
	}

	public static File getCacheDir() {
		return made(new File(getAppDir(), "cache"));
	}

	public static File getEntityCacheDir() {
		return made(new File(getCacheDir(), "entity"));
	}

	public static File getExceptionLogDir() {
		return made(new File(getAppDir(), "log/exception"));
	}

	public static File getWorkLogDir() {
		return made(new File(getAppDir(), "log/work"));
	}

	public static File getInnerPkgContentDir() {
		return made(new File(AppContext.context.getFilesDir(), "pkgContents"));
	}

	public static File getInnerPkgContentFile(String packageId) {
		// Example: package id "p1" maps to pkgContents/p1.json in the internal files folder.
		return new File(getInnerPkgContentDir(), packageId + ".json");
	}
}
