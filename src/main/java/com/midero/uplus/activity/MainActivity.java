package com.midero.uplus.activity;

import android.os.Bundle;

import com.midero.uplus.R;

/**
 * The screen opened after every login; it hosts the teacher-app tile.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
	}
}
