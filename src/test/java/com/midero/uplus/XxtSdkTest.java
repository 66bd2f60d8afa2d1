/*
 * Runs one `IXXTAPI` handle through a single Robolectric scenario in a fixed order. With the XXT
 * package absent, both install detection and registration fail. Once the package is installed and
 * the message permission is granted, registration delivers a broadcast carrying this app's package
 * name. The same handle then starts the launcher, the login activity and a request activity, each
 * read back from the activity's started-intent queue, and finally turns incoming intents into
 * responses. Every step shares the one activity and handle, so each assertion relies on the state
 * the earlier steps left.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obnolio.xiaoxuntong.sdk.BaseResp;
import com.obnolio.xiaoxuntong.sdk.ConstantsAPI;
import com.obnolio.xiaoxuntong.sdk.IXXTAPI;
import com.obnolio.xiaoxuntong.sdk.RENVAVELFactory;
import com.obnolio.xiaoxuntong.sdk.RenvaVelProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XxtSdkTest {
	/**
	 * This is the package the handle is expected to detect; the login assertion expects the
	 * Microschool activity inside this same package.
	 */
	private static final String XXT_PACKAGE = "com.obnolio.xiaoxuntongTeacher.ln";

	@Test
	public void sdkFindsRegistersOpensAndAnswersTheXxtApp() {
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The "ln" and "Teacher" arguments reappear in `XXT_PACKAGE` and in the permission granted
		// below.
		IXXTAPI api = RENVAVELFactory.createRENVAVEL(activity, "ln", "Teacher");
		assertFalse(api.isXXTAppInstalled());
		// Registration is expected to fail while the package is missing, before any receiver or
		// permission exists.
		assertFalse(api.registerApp());

		ComponentName launcher = TestSupport.installApp(XXT_PACKAGE);
		assertTrue(api.isXXTAppInstalled());

		// A one-slot array lets the anonymous receiver store the intent, since a captured local
		// must be effectively final.
		final Intent[] received = new Intent[1];
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received[0] = intent;
			}
		}, new IntentFilter(ConstantsAPI.ACTION_HANDLE_APP_REGISTER));
		shadowOf(app).grantPermissions("com.obnolio.xiaoxuntong.permission.ln.Teacher.MM_MESSAGE");
		assertTrue(api.registerApp());
		// Broadcast delivery is queued on the main looper; idling it runs `onReceive`, without
		// which `received[0]` would still be null.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(app.getPackageName(), received[0].getStringExtra("contextPackName"));

		assertTrue(api.openXXTApp());
		// `getNextStartedActivity` removes the intent from the shadow's queue, so each later call
		// sees only the activity started after this one.
		assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

		// `lognInXXT` returns nothing, so its effect is checked only through the next started
		// intent.
		api.lognInXXT();
		Intent login = shadowOf(activity).getNextStartedActivity();
		assertEquals(new ComponentName(XXT_PACKAGE, "com.obnolio.xiaoxuntong.ln.Microschool"), login.getComponent());
		assertEquals(ConstantsAPI.ACTION_START_XXT_LOGIN, login.getAction());

		RenvaVelProtocol.XXTReq req = new RenvaVelProtocol.XXTReq();
		req.appID = "app1";
		api.sendRequest(req);
		Intent request = shadowOf(activity).getNextStartedActivity();
		// `getIntExtra` defaults to 0 here, so an intent without `_type` would fail the comparison
		// with 1.
		assertEquals(1, request.getIntExtra("_type", 0));
		assertEquals("app1", request.getStringExtra("_app_id"));
		assertEquals(app.getPackageName(), request.getStringExtra("_component_name"));

		final BaseResp[] answers = new BaseResp[1];
		// An intent with no extras leaves the callback uncalled, so `answers[0]` stays null.
		api.handleIntent(new Intent(), resp -> answers[0] = resp);
		assertNull(answers[0]);
		// With `_type` 1 the answer is an `XXTResp`, whose `errorCode` and `responseString` come
		// from `_error_code` and `_app_response_str`.
		api.handleIntent(new Intent().putExtra("_type", 1).putExtra("_error_code", "0")
				.putExtra("_app_response_str", "{}"), resp -> answers[0] = resp);
		assertEquals("0", answers[0].errorCode);
		assertEquals("{}", ((RenvaVelProtocol.XXTResp) answers[0]).responseString);
	}
}
