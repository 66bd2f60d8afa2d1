package com.midero.uplus;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.midero.uplus.activity.IndextActivity;
import com.midero.uplus.dao.PreferStoreManager;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.update.VersionManager;
import com.midero.uplus.utils.UplusActivityManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.UplusServer;

/** Shared steps of the tests: the server stand-in, waiting for screens, clean state. */
public final class TestSupport {
	/**
	 * A relative path, resolved against the working directory the tests run in.
	 */
	public static final File DATA = new File("stubs/server/data");

	private TestSupport() {
	}

	public static UplusServer startServer() throws Exception {
		// Fixed port 18080. PasswordLoginTest and UpdateTest bind the same port to put another
		// server in its place.
		return UplusServer.start(18080, DATA);
	}

	/** Runs the main looper until the condition holds or 10 s pass. */
	public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// The main looper runs each round, so callbacks posted by background work execute. A
			// condition that depends on them would otherwise never hold.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// The short pause lets background threads make progress between checks.
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The next screen the app starts, waiting for it. */
	public static Intent nextStartedActivity() throws Exception {
		final Intent[] found = new Intent[1];
		// The value goes into an array cell because the lambda can only capture effectively final
		// locals. The intent is removed from the queue, so the next call returns the following
		// one.
		waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	public static void assertToast(Context context, int resId) throws Exception {
		assertToast(context.getString(resId));
	}

	public static void assertToast(final String text) throws Exception {
		// Only the latest toast is compared. A matching toast that a later one replaced does not
		// count.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Installs an app on the host with a launcher screen; returns that screen. */
	public static ComponentName installApp(String packageName) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		pm.installPackage(info);
		ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
		pm.addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(launcher, filter);
		return launcher;
	}

	/** Starts the app once, so that the splash copies its databases. */
	public static void launch() throws Exception {
		ActivityController<IndextActivity> splash = Robolectric.buildActivity(IndextActivity.class).setup();
		// Returns once the splash has started its next screen. The splash is then torn down so it
		// does not stay open.
		nextStartedActivity();
		splash.pause().stop().destroy();
	}

	/** A screen started by now, after the main looper ran, or null. */
	public static Intent startedActivityOrNull() throws Exception {
		// A fixed 300 ms lets background work post before the looper runs once. A screen started
		// after that is not seen.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** What a new process would start without: open screens and the login state. */
	public static void reset() {
		UplusActivityManager.getInstance().exit();
		LoginManager.getInstance().destroy();
		PreferStoreManager.getInstance().destroy();
		// Static fields outlive a test in the same JVM, so this one is cleared to keep a remote
		// version from carrying over.
		VersionManager.remoteVersion = null;
	}
}
