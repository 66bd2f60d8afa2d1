package com.midero.teaching;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.greenrobot.event.EventBus;

/**
 * Marks the teacher app first-installed or not installed when the host reports its package added
 * or removed, and posts the new state to the tile.
 */
public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without data, or for any other package, are ignored and post nothing.
		if (intent.getData() == null
				|| !HjlsManager.HJLS_PACKAGE_NAME.equals(intent.getData().getSchemeSpecificPart())) {
			return;
		}
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			HjlsManager.getInstance().setStatus(HjlsAppStatus.FIRST_INSTALLED);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			HjlsManager.getInstance().setStatus(HjlsAppStatus.NOT_INSTALLED);
		}
		// Posted for both added and removed; any other action on this package posts the status
		// unchanged.
		EventBus.getDefault().post(HjlsManager.getInstance().getAppInfo());
	}
}
