package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.midero.uplus.activity.FirstTipActivity;
import com.midero.uplus.activity.IndextActivity;
import com.midero.uplus.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	private Intent launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<IndextActivity> splash = Robolectric.buildActivity(IndextActivity.class, launcher).setup();
		Intent next = TestSupport.nextStartedActivity();
		assertTrue(splash.get().isFinishing());
		splash.pause().stop().destroy();
		return next;
	}

	@Test
	public void firstStartShowsTheTipThenLaterStartsOpenLogin() throws Exception {
		assertEquals(FirstTipActivity.class.getName(), launch().getComponent().getClassName());
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("common.db").exists());
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("area.db").exists());

		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}
}
