/*
 * Exercises the settings screen opened from the main screen: the medal switch stored per account,
 * changing the account, deleting it, and the refusal to change a third-party account. The single
 * test runs as one sequence. It first logs the phone account in against UplusServer only to store
 * that user's data, stops the server, and then works without it with the login flag set by hand.
 * Each step reopens the main screen and settings through settings(), which overwrites main, so
 * later checks on main refer to the newest main screen.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.midero.uplus.activity.BaseSettingActivity;
import com.midero.uplus.activity.ChangeUserIDActivity;
import com.midero.uplus.activity.DeleteUserIDActivity;
import com.midero.uplus.activity.LoginActivity;
import com.midero.uplus.activity.MainActivity;
import com.midero.uplus.business.UserBusiness;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.thirdpart.AccountType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		TestSupport.reset();
	}

	/**
	 * Rewritten on every settings() call; the change and delete steps check that this latest main
	 * screen is finishing.
	 */
	private MainActivity main;

	/** The settings screen, reached by tapping its entry on the main screen. */
	private BaseSettingActivity settings() {
		// Each call builds a new main screen and takes the intent its settings entry starts.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting_view).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(BaseSettingActivity.class, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void switchChangeAndDeleteAccount() throws Exception {
		// The server is needed only for the login call and is stopped in finally even if the
		// assertion fails.
		UplusServer server = TestSupport.startServer();
		try {
			UserInfo phone = new UserInfo();
			phone.setAccount("13800138000");
			phone.setPwd("123456");
			phone.setAccountType(AccountType.PHONE);
			// UserBusiness.login returns a map; the test expects resultCode "110" for this phone
			// and password.
			assertEquals("110", new UserBusiness(RuntimeEnvironment.getApplication()).login(phone).get("resultCode"));
		} finally {
			server.stop();
		}
		// Set directly because no login screen ran.
		LoginManager.getInstance().setLogined(true);

		BaseSettingActivity settings = settings();
		assertEquals(settings.getString(R.string.base_setting), text(settings, R.id.tittle_text));
		ToggleButton medal = (ToggleButton) settings.findViewById(R.id.medal_switch_btn);
		assertFalse(medal.isChecked());
		medal.performClick();
		SharedPreferences prefs = settings.getSharedPreferences("uplus_prefer", 0);
		// The key is "FLAG" plus the account id, here u1001, so each account has its own medal
		// setting.
		assertEquals("open", prefs.getString("FLAG" + "u1001", null));
		// A newly built settings screen reads the saved value and shows the switch on; this call
		// also replaces main.
		assertTrue(((ToggleButton) settings().findViewById(R.id.medal_switch_btn)).isChecked());
		// The first screen's switch still responds after the second one opened, and its tap writes
		// "close".
		medal.performClick();
		assertEquals("close", prefs.getString("FLAG" + "u1001", null));
		settings.findViewById(R.id.back_view).performClick();
		assertTrue(settings.isFinishing());

		settings = settings();
		settings.findViewById(R.id.change_user).performClick();
		Intent change = shadowOf(settings).getNextStartedActivity();
		assertEquals(ChangeUserIDActivity.class.getName(), change.getComponent().getClassName());
		// Just setting up the change screen logs out, finishes the main screen and starts the
		// login screen with the CancleAccount action.
		Robolectric.buildActivity(ChangeUserIDActivity.class, change).setup();
		assertFalse(LoginManager.getInstance().isLogined());
		assertTrue(main.isFinishing());
		Intent cancel = TestSupport.nextStartedActivity();
		assertEquals("com.midero.uplus.CancleAccount", cancel.getAction());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, cancel).setup().get();
		// That login screen refills the account but leaves the password empty.
		assertEquals("13800138000", text(login, R.id.input_username));
		assertEquals("", text(login, R.id.input_sercet));
		Robolectric.buildActivity(LoginActivity.class).setup();
		// A plain login screen built after logging out starts no other screen within the wait of
		// startedActivityOrNull.
		assertNull(TestSupport.startedActivityOrNull());

		settings = settings();
		settings.findViewById(R.id.delete_user).performClick();
		Intent delete = shadowOf(settings).getNextStartedActivity();
		Activity deleter = Robolectric.buildActivity(DeleteUserIDActivity.class, delete).setup().get();
		// The delete screen sets result code 102 during setup.
		assertEquals(102, shadowOf(deleter).getResultCode());
		assertTrue(main.isFinishing());
		Intent deleted = TestSupport.nextStartedActivity();
		assertEquals("com.midero.uplus.DeleteAccount", deleted.getAction());
		login = Robolectric.buildActivity(LoginActivity.class, deleted).setup().get();
		assertEquals("", text(login, R.id.input_username));
		// After deletion, the login screen shows no account and the first stored account reads as
		// PreferStore.NOACCOUNT.
		assertEquals(PreferStore.NOACCOUNT, new PreferStore(login).getFirestAccount());
		// Handing result 102 back to settings makes it answer RESULT_OK and finish.
		shadowOf(settings).receiveResult(delete, 102, null);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());

		// a third-party account cannot be changed
		UserInfo xxt = new UserInfo();
		xxt.setAccountId("u1003");
		xxt.setAccount("13900139000");
		xxt.setAccountType(AccountType.XXT);
		// Saved with type XXT, this becomes the current account seen by the next settings screen.
		new UserBusiness(login).saveThirdPartUserInfo(xxt);
		settings = settings();
		settings.findViewById(R.id.change_user).performClick();
		TestSupport.assertToast(settings, R.string.userinfo_cannot_be_changed);
		// The refusal starts no screen.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}
}
