/*
 * Tests the version check and downloads: the splash's check broadcasting a forced or optional
 * update from the served update XML, the dialogs the main screen shows, a resumed APK download
 * ending in an install intent, and NetFileHolder keeping a local copy. Each test serves its own
 * copy of the server data from a temporary folder with the update XML rewritten. tearDown stops
 * that server and resets state. serve must run before launchAndCheck or the main screens, since
 * the check reads the server.
 */
package com.midero.uplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.midero.uplus.activity.MainActivity;
import com.midero.uplus.activity.ProblemDetailShowAct;
import com.midero.uplus.business.UserDirHelper;
import com.midero.uplus.update.VersionManager;
import com.midero.uplus.utils.NetFileHolder;
import com.midero.uplus.utils.UplusConfig;

import com.sun.net.httpserver.HttpServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubserver.UplusServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Gives each test a fresh folder that is removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null when no server runs; the NetFileHolder test stops its server and clears this field
	 * itself, so tearDown skips it.
	 */
	private UplusServer server;
	/**
	 * Root of the served copy, which tests edit or move files in while the server runs.
	 */
	private File data;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		TestSupport.reset();
	}

	/** Serves a copy of the stand-in's data whose update XML gives these codes. */
	private void serve(String force, String optional) throws Exception {
		// A new folder on each call lets a test serve twice once the first server is stopped; the
		// whole data tree is copied so other requests still get answers.
		data = folder.newFolder();
		FileUtils.copyDirectory(TestSupport.DATA, data);
		FileUtils.writeStringToFile(new File(data, "update/uplus_update_android.xml"), "<Update><Name>uplus.apk</Name>"
				+ "<VersionCode>2</VersionCode><ForceVersionCode>" + force + "</ForceVersionCode>"
				+ "<OptionalVersionCode>" + optional + "</OptionalVersionCode></Update>", "UTF-8");
		server = UplusServer.start(18080, data);
	}

	/** The update broadcast the splash's version check sends. */
	private List<String> launchAndCheck() throws Exception {
		// Broadcasts from earlier launches would otherwise be counted.
		shadowOf(app).clearBroadcastIntents();
		TestSupport.launch();
		TestSupport.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		// Another 300 ms and looper pass, so a second broadcast from the same check would also be
		// collected.
		TestSupport.startedActivityOrNull();
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	private static String message(Dialog dialog) {
		// The message is the first child of custom_dialog_viewgroup.
		return ((TextView) ((ViewGroup) dialog.findViewById(R.id.custom_dialog_viewgroup)).getChildAt(0)).getText().toString();
	}

	@Test
	public void forcedUpdateDownloadsAndInstallsTheApp() throws Exception {
		// ForceVersionCode 2 with OptionalVersionCode 0 gives a forceupdate broadcast.
		serve("2", "0");
		assertTrue(launchAndCheck().contains("com.midero.uplus.forceupdate"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.force_update_info), message(dialog));
		dialog.findViewById(R.id.left_button).performClick();
		// Declining the forced update with the left button closes the main screen.
		assertTrue(main.isFinishing());

		File apk = new File(data, "update/uplus.apk");
		byte[] bytes = FileUtils.readFileToByteArray(apk);
		File saved = new File(UserDirHelper.getAppDir(), "uplus.apk");
		// Leaves a two-byte .part file next to the target, then moves the served APK away so the
		// next download fails.
		FileUtils.writeByteArrayToFile(new File(saved.getPath() + ".part"), new byte[] { bytes[0], bytes[1] });
		File moved = new File(folder.getRoot(), "held.apk");
		FileUtils.moveFile(apk, moved);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		assertEquals(main.getString(R.string.downloading_app),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// Waits until a dialog with a right button replaces the progress dialog: the failure
		// dialog with a retry button.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.right_button) != null);
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.download_failed), message(dialog));
		assertEquals(main.getString(R.string.download_retry), ((Button) dialog.findViewById(R.id.right_button)).getText());

		// the retry continues the partial file
		FileUtils.moveFile(moved, apk);
		// With the APK back, the retry resumes from the two saved bytes; the finished file matches
		// the served APK byte for byte and goes to an ACTION_VIEW intent with the package archive
		// type.
		dialog.findViewById(R.id.right_button).performClick();
		Intent install = TestSupport.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());
		assertArrayEquals(bytes, FileUtils.readFileToByteArray(saved));

		// the installer was left: the next start downloads the whole file again and opens it again
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A later start offers the update again and downloads and opens the same file.
		ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
		assertEquals(saved.getPath(), TestSupport.nextStartedActivity().getData().getPath());
		assertArrayEquals(bytes, FileUtils.readFileToByteArray(saved));
	}

	@Test
	public void forceWinsOverOptionalWhichShowsOnceAndBadXmlGivesNoUpdate() throws Exception {
		// With force 2 and optional 3 only forceupdate is sent, so force wins even with a higher
		// optional code.
		serve("2", "3");
		assertEquals("[com.midero.uplus.forceupdate]", launchAndCheck().toString());
		// Stopped first because the next server binds the same port.
		server.stop();
		serve("0", "2");
		assertEquals("[com.midero.uplus.optionalupdate]", launchAndCheck().toString());
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		Dialog optional = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.optional_update_info), message(optional));
		// A second main screen shows no dialog of its own: after pausing both, the latest dialog
		// is still the first one's.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
		first.pause();
		assertSame(optional, ShadowDialog.getLatestDialog());

		// Truncated XML makes getRemoteAppVersion null and neither update needed.
		FileUtils.writeStringToFile(new File(data, "update/uplus_update_android.xml"), "<Update><VersionCode>x", "UTF-8");
		VersionManager versionManager = new VersionManager(app);
		assertNull(versionManager.getRemoteAppVersion());
		assertFalse(versionManager.needForceUpdate() || versionManager.needOptionalUpdate());

		// a resource update asks on an after-login screen, not on a problem's detail
		Robolectric.buildActivity(ProblemDetailShowAct.class).setup();
		// While a problem's detail screen is open, the ResUpdate broadcast shows no new dialog;
		// the main screen built next shows one titled update_tittle.
		app.sendBroadcast(new Intent("com.midero.uplus.ResUpdate"));
		TestSupport.startedActivityOrNull();
		assertSame(optional, ShadowDialog.getLatestDialog());
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(app.getString(R.string.update_tittle),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tittle_text)).getText());
	}

	@Test
	public void netFileHolderKeepsTheServersFileOnDisk() throws Exception {
		serve("0", "0");
		String localPath = folder.newFolder().getPath() + "/";
		final List<String> answers = new ArrayList<String>();
		// Records each answer as "ok" or "false" plus the file name, in order.
		NetFileHolder.FileDownlaodCallback callback = new NetFileHolder.FileDownlaodCallback() {
			@Override
			public void fileUpdateSuccess(String fileName) {
				answers.add("ok " + fileName);
			}

			@Override
			public void fileUpdateFalse(String fileName) {
				answers.add("false " + fileName);
			}
		};
		NetFileHolder holder = new NetFileHolder(app, localPath, UplusConfig.SERVER_URL + "/package/pkg1.json", "pkg1.json");
		holder.setFileDownloadCallback(callback);
		// With no local copy yet, getFile returns null and the download reports success, leaving a
		// copy identical to the served file.
		assertNull(holder.getFile());
		TestSupport.waitFor(() -> answers.size() == 1);
		assertEquals("ok pkg1.json", answers.get(0));
		byte[] pkg1 = FileUtils.readFileToByteArray(new File(data, "package/pkg1.json"));
		assertArrayEquals(pkg1, FileUtils.readFileToByteArray(holder.getFile()));

		// a download cut off before the announced length fails and keeps the earlier copy
		HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cut.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 1000);
			exchange.getResponseBody().write(new byte[10]);
			exchange.close();
		});
		cut.start();
		try {
			holder.changeInfo(localPath, "http://localhost:" + cut.getAddress().getPort() + "/pkg1.json", "pkg1.json");
			holder.getFile();
			// The cut download reports failure and the earlier local copy stays unchanged.
			TestSupport.waitFor(() -> answers.size() == 2);
		} finally {
			cut.stop(0);
		}
		assertEquals("false pkg1.json", answers.get(1));
		assertArrayEquals(pkg1, FileUtils.readFileToByteArray(new File(localPath, "pkg1.json")));

		NetFileHolder missing = new NetFileHolder(app, localPath, UplusConfig.SERVER_URL + "/package/none.json", "none.json");
		missing.setFileDownloadCallback(callback);
		// A path the server does not have gives null and a failure answer.
		assertNull(missing.getFile());
		TestSupport.waitFor(() -> answers.contains("false none.json"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		server.stop();
		// Cleared so tearDown does not stop it again.
		server = null;
		missing.getFile();
		// With no network and no server, the last answer is still a failure for none.json and no
		// local file exists.
		assertEquals("false none.json", answers.get(answers.size() - 1));
		assertFalse(new File(localPath, "none.json").exists());
	}
}
