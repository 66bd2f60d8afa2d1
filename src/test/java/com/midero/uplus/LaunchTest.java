/*
 * Robolectric tests for start-up through the splash screen. They check which screen the splash
 * opens on first and later starts, the databases copied and the old folder's files carried over on
 * first start, bringing an open screen forward, passing a third-party login through, registering
 * the package receiver, and expiring old cache and log files. launch starts the splash as the
 * launcher does, takes the next started activity, checks the splash is finishing with its loading
 * image, then tears the splash down so the next launch starts fresh.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import com.midero.teaching.AppInstallReceiver;
import com.midero.uplus.activity.BaseActivity;
import com.midero.uplus.activity.FirstTipActivity;
import com.midero.uplus.activity.IndextActivity;
import com.midero.uplus.activity.LoginActivity;
import com.midero.uplus.business.UserDirHelper;
import com.midero.uplus.utils.FileManager;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	private ActivityController<IndextActivity> splash(Intent intent) {
		// setup runs create, start and resume on the splash.
		return Robolectric.buildActivity(IndextActivity.class, intent).setup();
	}

	/** Launches as the launcher does and returns the screen the splash opens. */
	private Intent launch() throws Exception {
		ActivityController<IndextActivity> splash = splash(new Intent(Intent.ACTION_MAIN));
		// Read right after setup, so this is the screen the splash opened.
		Intent next = TestSupport.nextStartedActivity();
		assertTrue(splash.get().isFinishing());
		ImageView loading = (ImageView) splash.get().findViewById(R.id.loading_view);
		assertEquals(R.drawable.loading, shadowOf(loading.getDrawable()).getCreatedFromResId());
		splash.pause().stop().destroy();
		return next;
	}

	@Test
	public void firstStartShowsTheTipThenLaterStartsOpenLogin() throws Exception {
		// A file in the old SD-card app folder, which the first start is expected to carry into
		// the app folder.
		File oldDir = UserDirHelper.getSDcardAppDir();
		FileUtils.writeStringToFile(new File(oldDir, "old.txt"), "kept", "UTF-8");

		assertEquals(FirstTipActivity.class.getName(), launch().getComponent().getClassName());
		File commonDb = app.getDatabasePath("common.db");
		// A nonzero length shows common.db was filled by the copy, not just created.
		assertTrue(commonDb.length() > 0);
		assertTrue(app.getDatabasePath("area.db").exists());
		assertTrue(new File(UserDirHelper.getAppDir(), "old.txt").exists());

		// a later start copies common.db again only when its copy mark is missing
		long copied = commonDb.length();
		// Example: if the copy was N bytes, the file drops to 0 bytes and the next launch must
		// bring it back to N.
		FileUtils.writeStringToFile(commonDb, "", "UTF-8");
		app.getSharedPreferences("uplus_prefer", 0).edit().remove("has_copy_common_db_10").commit();
		// The tip screen appears only on the first start, so this launch opens login.
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
		assertEquals(copied, commonDb.length());
	}

	@Test
	public void startAgainBringsTheOpenScreenForward() throws Exception {
		// An open login screen makes the next splash start bring it forward with
		// ACTION_FROM_BACKGROUND instead of starting afresh.
		Robolectric.buildActivity(LoginActivity.class).setup();

		ActivityController<IndextActivity> second = splash(new Intent(Intent.ACTION_MAIN));
		Intent next = TestSupport.nextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(BaseActivity.ACTION_FROM_BACKGROUND, next.getAction());
		assertTrue(second.get().isFinishing());

		// not logged in, a third-party start goes to the login screen with its extras
		Intent thirdParty = new Intent(LoginActivity.ACTION_THIRD_PARTY_LOGIN)
				.putExtra(LoginActivity.EXTRA_OPEN_ID, "13900139000");
		splash(thirdParty);
		next = TestSupport.nextStartedActivity();
		assertEquals(LoginActivity.ACTION_THIRD_PARTY_LOGIN, next.getAction());
		assertEquals("13900139000", next.getStringExtra(LoginActivity.EXTRA_OPEN_ID));
	}

	@Test
	public void startRegistersThePackageReceiverAndExpiresOnlyOldFiles() throws Exception {
		boolean registered = false;
		// The OR sets the flag if any registered receiver is an AppInstallReceiver.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			registered |= wrapper.getBroadcastReceiver() instanceof AppInstallReceiver;
		}
		assertTrue(registered);

		// 8 × 24 × 3600 × 1000 = 691,200,000 ms, the age the test expects expiry to remove.
		long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 3600 * 1000;
		File cache = UserDirHelper.getCacheDir();
		File old = new File(cache, "old.txt");
		File recent = new File(cache, "recent.txt");
		File oldFolder = new File(cache, "folder");
		FileUtils.writeStringToFile(old, "x", "UTF-8");
		FileUtils.writeStringToFile(recent, "x", "UTF-8");
		oldFolder.mkdirs();
		old.setLastModified(eightDaysAgo);
		oldFolder.setLastModified(eightDaysAgo);
		File oldLog = new File(UserDirHelper.getWorkLogDir(), "old.log");
		FileUtils.writeStringToFile(oldLog, "x", "UTF-8");
		oldLog.setLastModified(eightDaysAgo);

		FileManager.getInstance(app).deleteExpiredFiles();

		assertFalse(old.exists());
		assertFalse(oldLog.exists());
		assertTrue(recent.exists());
		// The old folder has the same age as the deleted files but must stay.
		assertTrue(oldFolder.exists());
	}
}
