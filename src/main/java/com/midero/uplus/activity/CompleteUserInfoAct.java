/*
 * Shows the name passed in the intent so the user can confirm it. On a worker thread it then
 * creates the third-party account on the server and saves it as the current user. The outcome
 * comes back through the handler, which either closes the screen with result 112 or shows a
 * failure toast.
 */
package com.midero.uplus.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.midero.uplus.R;
import com.midero.uplus.business.UserBusiness;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusUtils;

/**
 * Creates the account of a third-party user who has none yet, under the name confirmed here, and
 * returns 112 once it is the current user.
 */
public class CompleteUserInfoAct extends BaseActivity {
	private static final int CREATE_SUCCESS = 1;
	private static final int CREATE_FAILED = 2;
	private EditText nameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_user_info_act);
		nameView = (EditText) findViewById(R.id.complete_name);
		nameView.setText(getIntent().getStringExtra("name"));
		findViewById(R.id.complete_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The open id, account type (-1 when absent) and sex (0 when absent) come from the intent
		// that opened this screen; only the name is read from the edit field.
		final String openId = getIntent().getStringExtra("openId");
		final int accountType = getIntent().getIntExtra("accountType", -1);
		final int sex = getIntent().getIntExtra("sex", 0);
		final String name = nameView.getText().toString().trim();
		showProgressDialog(getString(R.string.fetch_account_info));
		new Thread() {
			@Override
			public void run() {
				try {
					UserBusiness ub = new UserBusiness(CompleteUserInfoAct.this);
					UserInfo user = ub.createThirdPartUser(openId, accountType, name, sex);
					// Saving runs only after creation has returned, so a failed create stores no
					// local user and no current id.
					ub.saveThirdPartUserInfo(user);
					handler.sendEmptyMessage(CREATE_SUCCESS);
				} catch (Exception e) {
					LogUtil.w(TAG, "createThirdPartUser " + e);
					handler.sendEmptyMessage(CREATE_FAILED);
				}
			}
		}.start();
	}

	@Override
	protected void handleMessage(Message msg) {
		// Any message other than success, CREATE_FAILED included, is treated as a failure.
		dismissProgressDialog();
		if (msg.what == CREATE_SUCCESS) {
			setResult(112);
			finish();
		} else {
			UplusUtils.showToast(this, getString(R.string.thirdpart_login_failed), Gravity.CENTER);
		}
	}
}
