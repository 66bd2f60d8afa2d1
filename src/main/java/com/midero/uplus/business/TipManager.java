/*
 * A singleton created on first use; destroy clears the static instance so getInstance makes a new
 * one.
 */
package com.midero.uplus.business;

import com.midero.IManager;

public class TipManager implements IManager {
	private static TipManager instance;

	public static synchronized TipManager getInstance() {
		if (instance == null) {
			instance = new TipManager();
		}
		return instance;
	}

	@Override
	public synchronized void destroy() {
		instance = null;
	}
}
