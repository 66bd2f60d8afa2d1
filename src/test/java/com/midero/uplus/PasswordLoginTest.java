/*
 * Drives the login screen under Robolectric against a local UplusServer to check password login
 * from start to end. One server runs for the whole class, and TestSupport.reset clears
 * process-wide state after each test so that no login carries over. The first test covers a good
 * login and the automatic login on the next start. The second covers form checks, a refused
 * password, the list of earlier accounts and two network failures, and it restarts the server at
 * the end so the class-level stop still finds one.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.midero.uplus.activity.LoginActivity;
import com.midero.uplus.activity.MainActivity;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.service.UserInfoManager;
import com.midero.uplus.widget.ProgressDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import stubserver.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
	/**
	 * Shared by both tests; formChecksWrongPasswordAndServerDown stops it and stores a freshly
	 * started instance in its place.
	 */
	private static UplusServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		// Stops whichever instance the field holds last, which may be the one restarted inside a
		// test.
		server.stop();
	}

	@After
	public void tearDown() {
		// Drops open screens, login state and cached preferences, but leaves saved preferences,
		// which the first test relies on.
		TestSupport.reset();
	}

	/**
	 * Returns the screen so callers can wait for its toast or check whether it is finishing; the
	 * request itself finishes later, so callers wait through TestSupport.
	 */
	private LoginActivity login(String account, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.input_username)).setText(account);
		((EditText) activity.findViewById(R.id.input_sercet)).setText(password);
		activity.findViewById(R.id.login_begin).performClick();
		return activity;
	}

	@Test
	public void rightPasswordOpensTheMainScreenAndLaterStartsLogInByThemselves() throws Exception {
		login("13800138000", "123456");
		// While the request runs, the app shows its own ProgressDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Intent next = TestSupport.nextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(main.findViewById(R.id.tip_parent));
		assertTrue(LoginManager.getInstance().isLogined());
		// The server's data maps this phone number to account id u1001.
		assertEquals("u1001", UserInfoManager.getInstance().getCurrentUserInfo().getAccountId());

		// Acts as a restart: with saved preferences kept, a plain new login screen logs in by
		// itself and goes straight to the main screen.
		TestSupport.reset();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
		assertTrue(LoginManager.getInstance().isLogined());
		assertEquals(View.VISIBLE, again.findViewById(R.id.user_name_pull).getVisibility());
	}

	@Test
	public void formChecksWrongPasswordAndServerDown() throws Exception {
		// An empty form, a five-digit account and an email without a password each give their own
		// validation toast.
		TestSupport.assertToast(login("", ""), R.string.toakt_input_account);
		TestSupport.assertToast(login("12345", "123456"), R.string.toakt_input_true_account);
		TestSupport.assertToast(login("test@example.com", ""), R.string.toakt_input_pwd);
		LoginActivity wrong = login("13800138000", "654321");
		TestSupport.assertToast("密码错误");
		// After the refusal the user stays logged out and the login screen stays open.
		assertTrue(!LoginManager.getInstance().isLogined() && !wrong.isFinishing());

		// two accounts used before: the arrow lists both and picking one fills the field
		login("13800138000", "123456");
		// The started screen is taken from the queue so the next wait sees only the following
		// login's screen.
		TestSupport.nextStartedActivity();
		login("test@example.com", "abc123");
		TestSupport.nextStartedActivity();
		new PreferStore(wrong).setIscancel(true);
		LoginActivity picker = Robolectric.buildActivity(LoginActivity.class).setup().get();
		picker.findViewById(R.id.user_name_pull).performClick();
		ListView list = (ListView) picker.pop.getContentView().findViewById(R.id.user_name_list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 holds the phone account, the one used first, so the later email account is
		// listed ahead of it.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("13800138000", ((EditText) picker.findViewById(R.id.input_username)).getText().toString());

		server.stop();
		// Binds the same port 18080 the app calls, so its requests reach this server, which
		// answers every path with status 200 and a six-byte HTML body the app cannot read as a
		// login reply.
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18080), 0);
		broken.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 6);
			exchange.getResponseBody().write("<html>".getBytes());
			exchange.close();
		});
		broken.start();
		try {
			TestSupport.assertToast(login("test@example.com", "abc123"), R.string.toakt_net_error2);
			// On that unreadable reply the progress dialog is closed, not left showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// A delay of 0 releases the port at once for the next step.
			broken.stop(0);
		}
		// Nothing listens on the port now, so the login fails with nonet_desc; the finally block
		// restarts the server for stopServer and later tests.
		try {
			TestSupport.assertToast(login("test@example.com", "abc123"), R.string.nonet_desc);
		} finally {
			server = TestSupport.startServer();
		}
	}
}
