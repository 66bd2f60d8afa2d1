package com.midero.uplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midero.uplus.R;

/**
 * The tip shown on a first start or a new version; a tap goes on to the login screen, carrying a
 * third-party login forward.
 */
public class FirstTipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_tip_activity);
		findViewById(R.id.first_tip).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, LoginActivity.class);
		// Only a third-party login is carried on, with all its extras; otherwise the login screen
		// opens plain.
		if (LoginActivity.ACTION_THIRD_PARTY_LOGIN.equals(getIntent().getAction())) {
			intent.setAction(LoginActivity.ACTION_THIRD_PARTY_LOGIN);
			intent.putExtras(getIntent());
		}
		startActivity(intent);
		// Finished so back does not return to the tip.
		finish();
	}
}
