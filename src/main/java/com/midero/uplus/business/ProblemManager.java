/*
 * A singleton created on first use; destroy clears the static instance so that getInstance builds
 * a new one.
 */
package com.midero.uplus.business;

import com.midero.IManager;

public class ProblemManager implements IManager {
	private static ProblemManager instance;

	public static synchronized ProblemManager getInstance() {
		if (instance == null) {
			instance = new ProblemManager();
		}
		return instance;
	}

	@Override
	public synchronized void destroy() {
		instance = null;
	}
}
