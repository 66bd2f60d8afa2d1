package com.midero.uplus;

import android.app.Activity;
import android.content.Intent;

import com.midero.uplus.activity.FirstTipActivity;
import com.midero.uplus.activity.IndextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.UplusServer;

/**
 * Starts the app in its host, as the phone's launcher does, with the server stand-in running, and
 * reports each screen it reaches (a tap goes past the first-use tip). Run by the README's start
 * command; not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		UplusServer server = TestSupport.startServer();
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			// This intent matches what the launcher sends.
			Activity screen = Robolectric.buildActivity(IndextActivity.class, intent).setup().get();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			// The loop makes at most three hops, and only while the current screen has finished. A
			// screen that stays open ends it.
			for (int i = 0; i < 3 && screen.isFinishing(); i++) {
				Intent next = TestSupport.nextStartedActivity();
				// The class named in the intent is loaded, so any screen the app moves to can be
				// built.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				System.out.println("screen: " + screen.getClass().getSimpleName());
				if (screen instanceof FirstTipActivity) {
					// The tip moves on only after a tap.
					screen.findViewById(R.id.first_tip).performClick();
				}
			}
		} finally {
			server.stop();
		}
	}
}
