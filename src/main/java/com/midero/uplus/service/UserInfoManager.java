/*
 * Holds one shared manager, and getCurrentUserInfo finds the current user in two steps. It reads
 * the id from PreferStore and then loads that row through the UserDao from DaoManager.
 */
package com.midero.uplus.service;

import com.midero.IManager;
import com.midero.uplus.dao.DaoManager;
import com.midero.uplus.dao.PreferStoreManager;
import com.midero.uplus.model.UserInfo;

public class UserInfoManager implements IManager {
	private static UserInfoManager instance;

	public static synchronized UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}

	@Override
	public synchronized void destroy() {
		instance = null;
	}

	/** The local user whose id the settings hold as current, or null. */
	public UserInfo getCurrentUserInfo() {
		String userId = PreferStoreManager.getInstance().getPreferStore().getCurrentUserId();
		// An empty stored id returns null without a database query; an id with no row also gives
		// null, through UserDao.
		return userId.length() == 0 ? null : DaoManager.getInstance().getUserDao().getUserInfo(userId);
	}
}
