package com.midero.uplus.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service the splash starts; it keeps the process alive and binds no client.
 */
public class HeartService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// null, so bindService callers get no binder.
		return null;
	}
}
