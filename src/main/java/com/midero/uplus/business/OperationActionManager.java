/*
 * A singleton created on first use; destroy clears the static instance so the next getInstance
 * builds a fresh one.
 */
package com.midero.uplus.business;

import com.midero.IManager;

public class OperationActionManager implements IManager {
	private static OperationActionManager instance;

	public static synchronized OperationActionManager getInstance() {
		if (instance == null) {
			instance = new OperationActionManager();
		}
		return instance;
	}

	@Override
	public synchronized void destroy() {
		instance = null;
	}
}
