package com.midero.uplus.thirdpart;

import com.midero.uplus.model.UserInfo;

public interface QueryUserInfoListener {
	/** userInfo is null when no account is bound yet. */
	void queryComplete(UserInfo userInfo);

	/**
	 * The query failed, unlike queryComplete(null), which means no account is bound.
	 */
	void queryError();
}
