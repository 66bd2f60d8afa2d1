/*
 * Checks whether one given package is installed and launches it, both through the PackageManager
 * of the context it was built with. isAppInstalled treats NameNotFoundException as not installed.
 * openApp puts this app's package name and a fixed label into the launch intent as extras, and
 * logs any failure instead of throwing it.
 */
package com.midero.teaching;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.midero.uplus.utils.LogUtil;

public class ThirdPartyAppHandler {
	private static final String TAG = "ThirdPartyHandler";
	private Context mContext;
	private String packageName;

	public ThirdPartyAppHandler(Context context, String packageName) {
		this.mContext = context;
		this.packageName = packageName;
	}

	public boolean isAppInstalled() {
		PackageInfo packageInfo = null;
		try {
			// Flags 0 requests only basic package info, which is enough to test whether the
			// package is present.
			packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		boolean isInstalled = false;
		if (packageInfo != null) {
			isInstalled = true;
		}
		LogUtil.i(TAG, "isAppInstalled : " + isInstalled);
		return isInstalled;
	}

	public void openApp() {
		try {
			Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
			intent.putExtra(HjlsManager.EXTRA_APP_PACKAGE_NAME_KEY, mContext.getPackageName());
			intent.putExtra(HjlsManager.EXTRA_APP_LABEL_KEY, "\u771f\u9898\u998d\u998d");
			LogUtil.i(TAG, "openApp intent:"+ intent );
			if (intent != null) {
				mContext.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.w(TAG, "openApp Exception : " + e.getMessage());
		}
	}
}
