package com.midero.uplus.activity;

import android.content.Intent;
import android.os.Bundle;

import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.service.UserInfoManager;
import com.midero.uplus.utils.UplusActivityManager;

/**
 * Switches account: logs out, marks the store cancelled so the next start does not log in by
 * itself, and opens the login screen on the current account.
 */
public class ChangeUserIDActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserInfo user = UserInfoManager.getInstance().getCurrentUserInfo();
		((AppContext) getApplication()).loginOut();
		// The screens of the account, the main screen among them, close under the login screen.
		UplusActivityManager.getInstance().exit();
		// Set after logging out, so the next start does not log in by itself.
		new PreferStore(this).setIscancel(true);
		Intent intent = new Intent(this, LoginActivity.class);
		intent.setAction("com.midero.uplus.CancleAccount");
		// Null when no user is current; the login screen then gets no account.
		intent.putExtra("account", user == null ? null : user.getAccount());
		startActivity(intent);
		finish();
	}
}
