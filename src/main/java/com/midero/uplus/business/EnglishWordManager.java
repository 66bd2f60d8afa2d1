package com.midero.uplus.business;

import com.midero.IManager;

/**
 * A per-process singleton; destroy and resetStatus both drop the instance.
 */
public class EnglishWordManager implements IManager {
	private static EnglishWordManager instance;

	public static synchronized EnglishWordManager getInstance() {
		if (instance == null) {
			instance = new EnglishWordManager();
		}
		return instance;
	}

	@Override
	public synchronized void destroy() {
		instance = null;
	}

	/** Drops what was loaded for the last user, as destroy does for the instance. */
	public static synchronized void resetStatus() {
		instance = null;
	}
}
