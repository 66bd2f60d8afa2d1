package com.midero.uplus.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, in the order they were created.
 */
public class UplusActivityManager {
	private static UplusActivityManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized UplusActivityManager getInstance() {
		if (instance == null) {
			instance = new UplusActivityManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Duplicates are allowed; remove takes out the first match only.
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/** The last screen opened, or null when none is open. */
	public synchronized Activity topActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized void exit() {
		// Iterates over a copy, so removeActivity calls during finishing cannot break the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared at once, whether or not the screens have finished yet.
		activities.clear();
	}
}
