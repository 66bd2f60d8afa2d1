/*
 * Settings screen for switching account, deleting account and a per-account medal-sharing switch.
 * The switch state lives in the uplus_prefer SharedPreferences under "FLAG" plus the account id,
 * as "open" or "close", and is read back on every resume. Switching is refused for third-party
 * account types. Deletion runs in another screen started for a result; a result code of 102 closes
 * this screen with RESULT_OK.
 */
package com.midero.uplus.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.midero.uplus.R;
import com.midero.uplus.dao.DaoManager;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.datecollection.DataCollectionHelper;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusUtils;

/**
 * 系统设置界面：切换账号、删除账号及勋章分享开关。
 */
public class BaseSettingActivity extends BaseActivity {
	
	private View setBackView;
	private TextView tittleTextView;
	private TextView change_user;
	private TextView delete_user;
	private UserInfo userInfo;
	private SharedPreferences sp;
	private String toggleBtnStr;
	private ToggleButton button;
	/**
	 * Request code used when starting the delete-account screen.
	 */
	public int REQUESTCODEL = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_setting);
		init();
		initUserInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Assigned here rather than in onCreate; the switch handler in onClick writes through it.
		sp = getSharedPreferences("uplus_prefer", MODE_PRIVATE);
		
		// Reloaded on each resume so that a change of account made in another screen is picked up.
		initUserInfo();
		// Without a user the previous value stays, which is null on first resume, so the switch
		// shows unchecked.
		if (userInfo != null) {
			toggleBtnStr = sp.getString("FLAG" + userInfo.getAccountId(), "close");
		}
		if ("open".equals(toggleBtnStr)) {
			button.setChecked(true);
		} else {
			button.setChecked(false);
		}
		LogUtil.i("setting_debug", "toggleBtnStr:===" + toggleBtnStr);
	}

	private void initUserInfo() {
		PreferStore ps = new PreferStore(this);
		String userId = ps.getCurrentUserId();
		userInfo = DaoManager.getInstance().getUserDao().getUserInfo(userId);
	}

	private void init() {
		tittleTextView = (TextView) findViewById(R.id.tittle_text);
		tittleTextView.setText(getString(R.string.base_setting));
		setBackView = findViewById(R.id.back_view);
		setBackView.setOnClickListener(this);

		delete_user = (TextView) findViewById(R.id.delete_user);
		change_user = (TextView) findViewById(R.id.change_user);
		button = (ToggleButton) findViewById(R.id.medal_switch_btn);

		button.setOnClickListener(this);
		delete_user.setOnClickListener(this);
		change_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.change_user:
			DataCollectionHelper.onEvent("127",
					"click_setting_change_account", "");
			toChangeUserAccount();
			break;
		case R.id.delete_user:
			
			Intent intel = new Intent(BaseSettingActivity.this,
			DeleteUserIDActivity.class);
			DataCollectionHelper.onEvent("127",
					"click_setting_delete_account", "");
			startActivityForResult(intel, REQUESTCODEL);
			break;

		case R.id.medal_switch_btn:
			SharedPreferences.Editor editor = sp.edit();
			// The ToggleButton flips its state before the click listener runs, so isChecked is
			// already the new state.
			if (button.isChecked()) {
				DataCollectionHelper.onEvent("130",
						"click_setting_share_medal_on", "");
				editor.putString("FLAG" + userInfo.getAccountId(), "open");
			} else {
				DataCollectionHelper.onEvent("129",
						"click_setting_share_medal_off", "");
				editor.putString("FLAG" + userInfo.getAccountId(), "close");
			}
			// commit writes synchronously, so onResume reads the new value straight away.
			editor.commit();
			break;

		default:
			break;
		}

	}

	private void toChangeUserAccount() {
		int accountType = userInfo.getAccountType();
		// 切换账号,如果登录账号是第三方账号,不可以更改用户id
		if (UplusUtils.isThirdPartyAccountType(accountType)) {
			UplusUtils.showToast(this,
					getString(R.string.userinfo_cannot_be_changed),
					Gravity.CENTER);
		} else {
			Intent inte = new Intent(BaseSettingActivity.this, ChangeUserIDActivity.class);
			startActivity(inte);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks only the result code, not which request it answers.
		if(resultCode == 102) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	

}
