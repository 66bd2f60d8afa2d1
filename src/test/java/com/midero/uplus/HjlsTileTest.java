/*
 * Robolectric tests for the main screen's teacher-app tile. On Wi-Fi the tile fetches an installer
 * APK in the background, opens the installer when tapped, shows a loading state while a download
 * runs, and opens the installed app after the package-added broadcast. Async tasks are queued in a
 * list instead of running, so each test chooses when a download runs. Network and external-storage
 * state are set through shadows before taps to reach the offline, no-storage and mobile-data
 * branches.
 */
package com.midero.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.midero.teaching.HjlsManager;
import com.midero.uplus.activity.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class HjlsTileTest {
	/**
	 * Package of the teacher app, used for the fake install and for the package-added broadcast.
	 */
	private static final String TEACHER = "com.midero.teaching";
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Runnable> downloads = new ArrayList<Runnable>();
	private UplusServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// a new process: the manager keeps the application it was first loaded with
		HjlsManager.getInstance().destroy();
		// The field is static, so the null target in set works; the manager then uses this test's
		// application.
		Field context = HjlsManager.class.getDeclaredField("mContext");
		context.setAccessible(true);
		context.set(null, app);
		// Downloads wait here until runDownload takes them, and an empty list later shows that no
		// download was started.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// HTTP requests are routed through this local proxy address while the test runs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "18080");
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		// Cleared so later test classes do not send requests through the proxy.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
		TestSupport.reset();
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type means no active network; any other value gives a connected network of
		// that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	private View tile() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tile is the parent of the tip_parent view, and clicks are sent to it.
		return (View) main.findViewById(R.id.tip_parent).getParent();
	}

	private String tileText() {
		// Idling the main looper first lets posted UI updates land before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) main.findViewById(R.id.tip_text_down)).getText().toString();
	}

	private void runDownload() throws Exception {
		// Runs the oldest queued task. With nothing queued this throws, which fails the test.
		downloads.remove(0).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File apk() {
		return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "hjlaoshi.apk");
	}

	private void assertInstaller(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the path of the data URI is compared.
		assertEquals(apk().getPath(), intent.getData().getPath());
	}

	@Test
	public void tileDownloadsInstallsAndOpensTheTeacherApp() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		View tile = tile();
		// Creating the tile on Wi-Fi queues the first download. No activity starts until the tile
		// is tapped.
		runDownload();
		assertNull(shadowOf(app).getNextStartedActivity());
		tile.performClick();
		assertInstaller(shadowOf(app).getNextStartedActivity());

		// With the APK gone, the first tap queues a new download and the second tap, while it is
		// loading, gets the loading toast.
		apk().delete();
		tile.performClick();
		tile.performClick();
		TestSupport.assertToast(main, R.string.hjls_is_loading_toast);
		assertEquals(main.getString(R.string.hjls_is_loading, ""), tileText());
		runDownload();
		assertInstaller(shadowOf(app).getNextStartedActivity());

		ComponentName launcher = TestSupport.installApp(TEACHER);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TEACHER)));
		assertEquals(main.getString(R.string.hjls_installed_sucess), tileText());
		tile.performClick();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(launcher, open.getComponent());
		assertEquals(app.getPackageName(), open.getStringExtra(HjlsManager.EXTRA_APP_PACKAGE_NAME_KEY));
	}

	@Test
	public void tapAsksOnMobileDataRefusesOfflineAndChecksTheDownloadedFile() throws Exception {
		network(-1);
		View tile = tile();
		// A bad file in place; the offline tap is expected to delete it before refusing.
		FileUtils.writeStringToFile(apk(), "not an apk", "UTF-8");
		tile.performClick();
		assertFalse(apk().exists());
		TestSupport.assertToast(main, R.string.hjls_is_network_unavailable);


		// With storage removed, the tap must only toast and queue nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		network(ConnectivityManager.TYPE_WIFI);
		tile.performClick();
		TestSupport.assertToast(main, R.string.hjls_sd_card_unavailable);
		assertTrue(downloads.isEmpty());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_MOBILE);
		tile.performClick();
		// On mobile data the tap asks first, and the right button confirms. The server is stopped
		// so the confirmed download fails.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		server.stop();
		runDownload();
		assertEquals(main.getString(R.string.hjls_load_failed), tileText());
		// Restarted so tearDown has a running server to stop.
		server = TestSupport.startServer();
	}
}
