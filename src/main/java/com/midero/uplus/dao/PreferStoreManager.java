/*
 * Lazily creates one shared manager, and creates its PreferStore on the first getPreferStore call
 * from AppContext.context, which must already be set by then. destroy clears only the static
 * reference, so the next getInstance builds a new manager with a new store.
 */
package com.midero.uplus.dao;

import com.midero.IManager;
import com.midero.uplus.activity.AppContext;

public class PreferStoreManager implements IManager {
	private static PreferStoreManager instance;
	private PreferStore preferStore;

	public static synchronized PreferStoreManager getInstance() {
		if (instance == null) {
			instance = new PreferStoreManager();
		}
		return instance;
	}

	@Override
	public synchronized void destroy() {
		instance = null;
	}

	public synchronized PreferStore getPreferStore() {
		if (preferStore == null) {
			preferStore = new PreferStore(AppContext.context);
		}
		return preferStore;
	}
}
