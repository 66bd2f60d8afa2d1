package com.midero.uplus.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midero.uplus.dao.DaoManager;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.service.UserInfoManager;
import com.midero.uplus.utils.UplusActivityManager;

/**
 * Removes the current account from this device (saved accounts, current user, local row), logs
 * out, opens the login screen empty and returns 102.
 */
public class DeleteUserIDActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferStore ps = new PreferStore(this);
		UserInfo user = UserInfoManager.getInstance().getCurrentUserInfo();
		if (user != null) {
			String first = ps.getFirestAccount();
			String second = ps.getSecondAccount();
			// Only two accounts are kept: the remaining one moves first and the second slot
			// becomes empty.
			if (user.getAccount().equals(first)) {
				ps.saveAccounts(second, PreferStore.NOACCOUNT);
			} else if (user.getAccount().equals(second)) {
				ps.saveAccounts(first, PreferStore.NOACCOUNT);
			}
			// Only the local row is deleted; nothing is sent to the server.
			DaoManager.getInstance().getUserDao().deleteUserInfo(user.getAccountId());
		}
		// Cleared even when no user was current.
		ps.saveCurrentUserId("");
		((AppContext) getApplication()).loginOut();
		// The screens of the account, the main screen among them, close under the login screen.
		UplusActivityManager.getInstance().exit();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setAction("com.midero.uplus.DeleteAccount");
		startActivity(intent);
		setResult(102);
		finish();
	}
}
