/*
 * Holds static helpers used across the app. They show toasts from any thread, build dialog text,
 * record screen size, tell whether this is the main process, check input formats, parse numbers,
 * compute percentages and download a URL to a file.
 */
package com.midero.uplus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.uplus.R;
import com.midero.uplus.activity.AppContext;
import com.midero.uplus.activity.MainActivity;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.thirdpart.AccountType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class UplusUtils {
	private static final String TAG = "UplusUtils";
	/**
	 * Both stay 0 until initScreen runs.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public static void showToast(Context context, String msg, int gravity) {
		showToast(context, msg, gravity, Toast.LENGTH_SHORT);
	}

	/** May be called from any thread: the toast is shown on the main thread. */
	public static void showToast(final Context context, final String msg, final int gravity, final int duration) {
		// Off the main thread, the call posts itself to the main looper; the repeated call then
		// passes this check and shows the toast.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, msg, gravity, duration);
				}
			});
			return;
		}
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/** Marks the user logged in and opens the main screen; the caller finishes itself if it means to. */
	public static void toMainActivity(Activity activity) {
		// The login flag is set before the main screen starts, so that screen sees the user as
		// logged in.
		LoginManager.getInstance().setLogined(true);
		activity.startActivity(new Intent(activity, MainActivity.class));
	}

	/** The body of a dialog. */
	public static TextView getTextView(String text, Context context) {
		TextView textView = new TextView(context);
		// 20 dp becomes pixels for this screen: at density 2.0 the padding is 40 px.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				context.getResources().getDisplayMetrics());
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setTextColor(context.getResources().getColor(R.color.text_color0));
		textView.setText(text);
		return textView;
	}

	public static void initScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * True when this process's name equals the package name. It is also true when the process list
	 * is null or has no entry for this pid.
	 */
	public static boolean isMainProcess() {
		Context context = AppContext.context;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.pid == Process.myPid()) {
					return context.getPackageName().equals(info.processName);
				}
			}
		}
		return true;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isThirdPartyAccountType(int accountType) {
		// Only these four types count; any other value gives false.
		return accountType == AccountType.QQ || accountType == AccountType.SINA_WEIBO
				|| accountType == AccountType.YXT || accountType == AccountType.XXT;
	}

	/** An 11-digit mobile number. */
	public static boolean matchPhone(String text) {
		// The whole text must be "1" followed by ten digits: "12345678901" matches, while
		// "+8612345678901" and "1234" do not.
		return text != null && text.matches("1\\d{10}");
	}

	public static boolean matchEmail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** 0 when the text is not a number. */
	public static int parseInt(String text) {
		try {
			// Null, empty text, text such as "12a" and values outside the int range such as
			// "3000000000" all end here as RuntimeExceptions and give 0.
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static void printIntent(Intent intent) {
		// The keys are printed rather than the values; with no extras the text reads
		// "extras:null".
		LogUtil.i(TAG, "intent:" + intent + " extras:" + (intent.getExtras() == null ? null : intent.getExtras().keySet()));
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** done / total, 0 when the total is not known. */
	public static float getPercent(long done, long total) {
		// One byte of four gives 0.25; a total of zero or less gives 0.
		return total <= 0 ? 0 : (float) done / total;
	}

	/** Saves the URL's body to file; false when the server has no such file or cannot be reached. */
	public static boolean downloadFile(String url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// getResponseCode opens the connection, and a non-200 code returns false before the
			// file is touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				// If the copy fails part way, the IOException leads to false, but the partly
				// written file stays.
				FileUtils.copyInputStreamToFile(in, file);
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			LogUtil.w(TAG, "downloadFile " + url + " " + e);
			return false;
		} finally {
			// The connection is released on every return path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
