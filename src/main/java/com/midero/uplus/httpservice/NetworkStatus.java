/*
 * Checks whether the device is online, or online on Wi-Fi, through the ConnectivityManager. The
 * checks are static. They use AppContext.context when it is set and otherwise the context stored
 * by getInstance, so one of the two must be available before a check runs.
 */
package com.midero.uplus.httpservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.midero.uplus.activity.AppContext;

/**
 * The network state, from the ConnectivityManager.
 */
public class NetworkStatus {
	private static NetworkStatus instance;
	private static Context context;

	public static synchronized NetworkStatus getInstance(Context ctx) {
		// Keeping the application context means no Activity is held by the static field; the
		// context is replaced on each call.
		context = ctx.getApplicationContext();
		if (instance == null) {
			instance = new NetworkStatus();
		}
		return instance;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		Context ctx = AppContext.context != null ? AppContext.context : context;
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetWorkEnable() {
		NetworkInfo info = getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, and that counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo info = getActiveNetworkInfo();
		// A mobile connection gives false here even though isNetWorkEnable gives true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
