/*
 * Tests login through other platforms: the XXT app handing its user over to XXTEntryActivity, and
 * the SINA and QQ buttons, whose platform user the test sets on UMSocialService. One UplusServer
 * serves the whole class. After each test, reset runs and both platform users are cleared, so one
 * test's user cannot reach the next. An open id the server knows leads straight to the main
 * screen; an unknown one leads to CompleteUserInfoAct, whose result sends the login screen on.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.midero.uplus.activity.CompleteUserInfoAct;
import com.midero.uplus.activity.FirstTipActivity;
import com.midero.uplus.activity.IndextActivity;
import com.midero.uplus.activity.LoginActivity;
import com.midero.uplus.activity.MainActivity;
import com.midero.uplus.business.UserBusiness;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.service.UserInfoManager;
import com.midero.uplus.thirdpart.AccountType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import renvavel.XXTEntryActivity;
import stubserver.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	private static UplusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@After
	public void tearDown() {
		TestSupport.reset();
		// A null user is how the first step of qqAndSinaButtonsSignInThroughThePlatform gets a
		// cancelled sign-in.
		UMSocialService.setPlatformUser(SHARE_MEDIA.SINA, null);
		UMSocialService.setPlatformUser(SHARE_MEDIA.QQ, null);
	}

	/**
	 * Class name of the screen an intent targets.
	 */
	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** The XXT app hands its user over; the splash and the first-use tip lead to the login screen. */
	private LoginActivity xxtLogin(String mobile, String errorCode) throws Exception {
		// The reply carries type 1, the error code and message, and a JSON body whose mobile
		// becomes the open id and whose user_name later prefills the name field.
		Intent reply = new Intent().putExtra("_type", 1).putExtra("_error_code", errorCode)
				.putExtra("_error_message", "授权失败")
				.putExtra("_app_response_str", "{\"mobile\":\"" + mobile + "\",\"user_name\":\"小明\",\"xxx_app_name\":\"XXT\"}");
		XXTEntryActivity entry = Robolectric.buildActivity(XXTEntryActivity.class, reply).setup().get();
		// The entry screen finishes for every error code.
		assertTrue(entry.isFinishing());
		// Any code other than "0" counts as a failure: no screen follows, the helper returns null
		// and the caller waits for the toast.
		if (!"0".equals(errorCode)) {
			return null;
		}
		Intent splash = TestSupport.nextStartedActivity();
		// On success the entry starts the splash with account type XXT in the extras.
		assertEquals(IndextActivity.class.getName(), screen(splash));
		assertEquals(AccountType.XXT, splash.getIntExtra(LoginActivity.EXTRA_ACOUNT_TYPE, -1));
		Robolectric.buildActivity(IndextActivity.class, splash).setup();
		Intent tip = TestSupport.nextStartedActivity();
		assertEquals(FirstTipActivity.class.getName(), screen(tip));
		// The splash leads to the first-use tip, and tapping it opens login with
		// ACTION_THIRD_PARTY_LOGIN and the mobile as open id.
		Robolectric.buildActivity(FirstTipActivity.class, tip).setup().get().findViewById(R.id.first_tip).performClick();
		Intent login = TestSupport.nextStartedActivity();
		assertEquals(LoginActivity.ACTION_THIRD_PARTY_LOGIN, login.getAction());
		assertEquals(mobile, login.getStringExtra(LoginActivity.EXTRA_OPEN_ID));
		return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
	}

	@Test
	public void xxtUserWithAnAccountReachesTheMainScreen() throws Exception {
		xxtLogin("13900139000", "0");
		// 13900139000 has account u1003 in the server's data, so login moves on to the main
		// screen.
		assertEquals(MainActivity.class.getName(), screen(TestSupport.nextStartedActivity()));
		assertEquals("u1003", UserInfoManager.getInstance().getCurrentUserInfo().getAccountId());
		// The app name from the reply is saved under third_part_app_name_5.
		assertEquals("XXT", RuntimeEnvironment.getApplication().getSharedPreferences("uplus_prefer", 0)
				.getString("third_part_app_name_5", null));

		assertEquals(null, xxtLogin("13900139000", "7"));
		// With error code "7" the toast shows the _error_message text from the reply.
		TestSupport.assertToast("授权失败");
	}

	@Test
	public void xxtUserWithoutAccountCompletesItsInfo() throws Exception {
		LoginActivity login = xxtLogin("13700137000", "0");
		// 13700137000 has no account, so login starts CompleteUserInfoAct for a result, with the
		// mobile as openId.
		Intent complete = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(CompleteUserInfoAct.class.getName(), screen(complete));
		assertEquals("13700137000", complete.getStringExtra("openId"));
		CompleteUserInfoAct act = Robolectric.buildActivity(CompleteUserInfoAct.class, complete).setup().get();
		assertEquals("小明", ((EditText) act.findViewById(R.id.complete_name)).getText().toString());
		act.findViewById(R.id.complete_confirm).performClick();
		// Confirming runs asynchronously; the screen finishes with result code 112.
		TestSupport.waitFor(act::isFinishing);
		assertEquals(112, shadowOf(act).getResultCode());

		// Handing 112 back finishes login and opens the main screen.
		shadowOf(login).receiveResult(complete, 112, null);
		assertEquals(MainActivity.class.getName(), screen(TestSupport.nextStartedActivity()));
		assertTrue(login.isFinishing());
		String created = UserInfoManager.getInstance().getCurrentUserInfo().getAccountId();
		// The new account is now linked to this open id under type XXT.
		assertEquals(created, new UserBusiness(login).getUserInfoByOpenId("13700137000", AccountType.XXT).getAccountId());
	}

	/**
	 * Shaped like the platform's user info: uid, screen_name and gender 1.
	 */
	private static Map<String, Object> platformUser(String uid, String name) {
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid);
		info.put("screen_name", name);
		info.put("gender", 1);
		return info;
	}

	@Test
	public void qqAndSinaButtonsSignInThroughThePlatform() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sinaweibo_login).performClick();
		TestSupport.assertToast(login, R.string.get_auth_canceled);

		// A user with a null uid gives get_auth_failed and the progress dialog is closed.
		UMSocialService.setPlatformUser(SHARE_MEDIA.SINA, platformUser(null, "无号"));
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sinaweibo_login).performClick();
		TestSupport.assertToast(login, R.string.get_auth_failed);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		UMSocialService.setPlatformUser(SHARE_MEDIA.SINA, platformUser("sina_uid_1", "微博用户"));
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sinaweibo_login).performClick();
		// The second tap starts no second login: only one main screen follows, as the null check
		// below confirms.
		login.findViewById(R.id.sinaweibo_login).performClick();
		assertEquals(MainActivity.class.getName(), screen(TestSupport.nextStartedActivity()));
		assertTrue(login.isFinishing());
		// sina_uid_1 maps to account u1004 in the server's data.
		assertEquals("u1004", UserInfoManager.getInstance().getCurrentUserInfo().getAccountId());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		new PreferStore(login).saveCurrentUserId("");

		UMSocialService.setPlatformUser(SHARE_MEDIA.SINA, platformUser("sina_uid_new", "新用户"));
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.sinaweibo_login).performClick();
		// An unknown uid opens the completion screen with the account type, the screen_name as
		// name and the gender as sex.
		Intent complete = TestSupport.nextStartedActivity();
		assertEquals(CompleteUserInfoAct.class.getName(), screen(complete));
		assertEquals(AccountType.SINA_WEIBO, complete.getIntExtra("accountType", -1));
		assertEquals("新用户", complete.getStringExtra("name"));
		assertEquals(1, complete.getIntExtra("sex", -1));

		UMSocialService.setPlatformUser(SHARE_MEDIA.QQ, platformUser("qq_uid_new", "企鹅"));
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		complete = TestSupport.nextStartedActivity();
		assertEquals(AccountType.QQ, complete.getIntExtra("accountType", -1));
		// QQ takes the same path, passing the uid as openId.
		assertEquals("qq_uid_new", complete.getStringExtra("openId"));

		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the QQ button toasts toakt_net_error and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qq_login).performClick();
		TestSupport.assertToast(login, R.string.toakt_net_error);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
