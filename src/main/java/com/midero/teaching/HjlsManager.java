/*
 * Process-wide singleton that tracks a companion app through download, install and launch, and
 * broadcasts each change as an HjlsAppInfo on the default EventBus. downloadApp starts a
 * FileDownloadTask whose listener updates the shared status, percent and task fields. On success
 * with autoInstall set, the listener opens the system package installer on the saved file. The
 * target path comes from external cache storage and is rechecked before use, and a file on disk
 * counts only if it parses as a package with the expected name. Install checks and launches go
 * through a ThirdPartyAppHandler for the same package.
 */
package com.midero.teaching;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;

import com.midero.IManager;
import com.midero.uplus.R;
import com.midero.uplus.activity.AppContext;
import com.midero.uplus.business.UserDirHelper;
import com.midero.uplus.httpservice.NetworkStatus;
import com.midero.uplus.update.TaskInfo;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.ResourceUtil;
import com.midero.uplus.utils.UplusUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

public class HjlsManager implements IManager {
	private static final String TAG = HjlsManager.class.getSimpleName();
	private static HjlsManager instance;
	public static final String HJLS_PACKAGE_NAME = "com.midero.teaching";
	public static final String EXTRA_APP_PACKAGE_NAME_KEY = "source_app_package_name";
	public static final String EXTRA_APP_LABEL_KEY = "source_app_label";
	/**apk下载地址*/
	private static final String HJLS_LOAD_URL = "http://downloads.example/app/android/061/teacher.apk";
	private static final String APP_NAME = "hjlaoshi.apk";

	/**
	 * Captured once, when the class is initialised, from AppContext.
	 */
	private static Context mContext = AppContext.context;

	private HjlsAppStatus mAppStatus = HjlsAppStatus.NOT_INSTALLED;

	private FileDownloadTask mDownloadAsyncTask;

	/*是否自动安装*/
	private boolean autoInstall;
	/*下载百分比*/
	private float mDownloadPercent;

	/**
	 * Each callback updates the shared fields and then posts the new state.
	 */
	private FileDownloadTask.FileDownloadListener downloadListener = new FileDownloadTask.FileDownloadListener() {

		@Override
		public void onSuccess(TaskInfo taskInfo) {
			LogUtil.i(TAG, "onSuccess" + " autoInstall:" + autoInstall);
			// Cleared first so that isDownloading turns false and a later downloadApp call can
			// start a new task.
			mDownloadAsyncTask = null;
			mAppStatus = HjlsAppStatus.DOWNLOAD_SUCCESS;
			mDownloadPercent = 1;
			// The flag is consumed here, so a later success does not reopen the installer unless
			// it is set again.
			if (autoInstall) {
				autoInstall = false;
				startInstall();
			}
			updateStatus();
		}

		@Override
		public void onFailure(TaskInfo taskInfo) {
			LogUtil.i(TAG, "onFailure");
			mDownloadAsyncTask = null;
			mAppStatus = HjlsAppStatus.DOWNLOAD_FAILED;
			updateStatus();
		}

		@Override
		public void onProgress(TaskInfo taskInfo) {
			float persent = UplusUtils.getPercent(taskInfo.getProgress(), taskInfo.getTotalSize());
			// A post happens only when progress rises by at least one point, for example from 0.42
			// to 0.43. mDownloadPercent is reset to 0 on each new download so the comparison
			// restarts.
			if (persent - mDownloadPercent >= 0.01F) {
				mDownloadPercent = persent;
				updateStatus();
			}
		}
	};
	private TaskInfo mTaskInfo = initTaskInfo();
	/**
	 * Field initialisers run before the constructor body, so mTaskInfo and mHjlsHandler already
	 * exist when the constructor calls isAppInstalled.
	 */
	private ThirdPartyAppHandler mHjlsHandler = new ThirdPartyAppHandler(mContext, HJLS_PACKAGE_NAME);

	/**
	 * Creation is lazy and synchronized. After destroy clears instance, the next call builds a
	 * fresh manager that rechecks installation.
	 */
	public static synchronized HjlsManager getInstance() {
		if (instance == null) {
			instance = new HjlsManager();
		}
		return instance;
	}

	private HjlsManager() {
		if (isAppInstalled()) {
			mAppStatus = HjlsAppStatus.INSTALLED;
		} else {
			mAppStatus = HjlsAppStatus.NOT_INSTALLED;
		}
	}

	@Override
	public synchronized void destroy() {
		instance = null;
	}

	private TaskInfo initTaskInfo() {
		TaskInfo taskInfo = new TaskInfo();
		taskInfo.setFileName(APP_NAME);
		taskInfo.setDownloadUrl(HJLS_LOAD_URL);
		taskInfo.setStorageLocation(getStorageLocation());
		LogUtil.i(TAG, "initTaskInfo:" + taskInfo);
		return taskInfo;
	}

	/**
	 * 安装文件存储路径
	 */
	private String getStorageLocation() {
		// Returns null when no SD card is reported or when neither the external cache dir nor the
		// fallback dir is available. Callers treat null as having no location.
		String localPath = null;
		if (UplusUtils.existSDCard()) {
			File sdDir = mContext.getExternalCacheDir();
			if (sdDir == null) {
				sdDir = UserDirHelper.getSDcardCacheDir();
			}
			if (sdDir != null) {
				localPath = sdDir.getAbsolutePath() + "/" + APP_NAME;
			}
		}
		return localPath;
	}

	/**
	 * 防止存储路径无效
	 */
	private void checkStorageLocation() {
		// The path is resolved again only when it is null, for example when storage was missing as
		// the TaskInfo was built.
		if (mTaskInfo.getStorageLocation() == null) {
			mTaskInfo.setStorageLocation(getStorageLocation());
		}
	}

	public void downloadApp() {
		// A call during a running download is ignored, so only one task and listener are active at
		// a time.
		if (isDownloading()) {
			return;
		}
		if (!UplusUtils.existSDCard()) {
			UplusUtils.showToast(mContext, ResourceUtil.getString(R.string.hjls_sd_card_unavailable), Gravity.CENTER);
		} else {
			// The path is refreshed on each start, since storage may have become available or
			// changed after initialisation.
			mTaskInfo.setStorageLocation(getStorageLocation());
			LogUtil.i(TAG, "downloadApp");
			mDownloadAsyncTask = new FileDownloadTask(downloadListener);
			mDownloadAsyncTask.startDownload(mTaskInfo);
			// Setting the state and posting it lets the fragment switch to progress text.
			mAppStatus = HjlsAppStatus.DOWNLOAD_PROGRESS;
			mDownloadPercent = 0;
			updateStatus();
		}
	}

	public void stopDownloadApp() {
		if (isDownloading()) {
			mDownloadAsyncTask.stopDownload();
			mDownloadAsyncTask = null;
		}
	}

	public void startInstall() {
		LogUtil.i(TAG, "startInstall");
		// The intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
		// started from a context that is not an activity.
		mContext.startActivity(getViewAppIntent());
	}

	private Intent getViewAppIntent() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Passes a file URI with the package-archive MIME type so the system installer handles it.
		// The stored path must be non-null here, or new File throws.
		intent.setDataAndType(Uri.fromFile(new File(
				mTaskInfo.getStorageLocation())),
				"application/vnd.android.package-archive");
		return intent;
	}

	/**
	 * 文件是否正在下载
	 */
	public boolean isDownloading() {
		boolean isDownloading = false;
		// A cancelled task counts as not running, even while the field still holds it.
		if (mDownloadAsyncTask != null
				&& !mDownloadAsyncTask.isCancelled()) {
			isDownloading = true;
		}
		return isDownloading;
	}

	/**
	 * 文件是否已经下载
	 */
	public boolean isDownloaded() {
		boolean isDownload = false;
		checkStorageLocation();
		if (mTaskInfo.getStorageLocation() != null) {
			File file = new File(mTaskInfo.getStorageLocation());
			if (file.exists() && file.length() > 0) {
				// A non-empty file that fails the package check is deleted, so the next download
				// starts from an empty path.
				isDownload = isApkValid(file);
				if (!isDownload) {
					file.delete();
				}
			}
		}
		return isDownload;
	}

	public HjlsAppInfo getAppInfo() {
		// Returns a new snapshot each call, so callers see the state at that moment and cannot
		// alter the manager through it.
		HjlsAppInfo appInfo = new HjlsAppInfo();
		appInfo.setAppStatus(mAppStatus);
		appInfo.setDownloadPercent(mDownloadPercent);
		return appInfo;
	}

	public void openApp() {
		mHjlsHandler.openApp();
		// Opening the app turns the first-install state into plain INSTALLED, which hides the
		// fragment's success note.
		if (mAppStatus == HjlsAppStatus.FIRST_INSTALLED) {
			mAppStatus = HjlsAppStatus.INSTALLED;
		}
	}

	public boolean isAppInstalled() {
		return mHjlsHandler.isAppInstalled();
	}

	private void updateStatus() {
		updateStatus(mAppStatus, mDownloadPercent);
	}

	private void updateStatus(HjlsAppStatus status, float progress) {
		HjlsAppInfo appInfo = new HjlsAppInfo();
		appInfo.setAppStatus(status);
		appInfo.setDownloadPercent(progress);
		EventBus.getDefault().post(appInfo);
	}

	public void setAutoInstall(boolean autoInstall) {
		this.autoInstall = autoInstall;
	}

	public boolean isAutoInstall() {
		return autoInstall;
	}

	public void setStatus(HjlsAppStatus appstatus) {
		this.mAppStatus = appstatus;
	}

	public boolean isApkValid(File file) {
		PackageManager pm = mContext.getPackageManager();
		// getPackageArchiveInfo returns null when the file is not a parsable package. Only the
		// package name decides validity; the version is only logged.
		PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
		boolean isValid = false;
		if (info != null) {
			String versionName = info.versionName;
			LogUtil.i(TAG, "isApkValid packageInfo.versionName:" + versionName);
			isValid = HJLS_PACKAGE_NAME.equals(info.packageName);
		}
		return isValid;
	}

	public boolean isAutoDownload() {
		// All four conditions must hold: not installed, no task running, no valid file on disk,
		// and Wi-Fi connected. The isDownloaded check may delete an invalid file along the way.
		if (!isAppInstalled() && !isDownloading() && !isDownloaded() && NetworkStatus.isWifiConnected()) {
			return true;
		}
		return false;
	}
}
