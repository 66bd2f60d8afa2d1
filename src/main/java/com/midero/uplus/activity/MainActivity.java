package com.midero.uplus.activity;

import android.os.Bundle;
import android.view.View;

import com.midero.uplus.R;

/**
 * The screen opened after every login; it hosts the teacher-app tile and the entry to the settings.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// The activity is the click listener; onClick tells views apart by id.
		findViewById(R.id.setting_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the settings view is wired to this listener.
		if (v.getId() == R.id.setting_view) {
			showActivity(BaseSettingActivity.class);
		}
	}
}
