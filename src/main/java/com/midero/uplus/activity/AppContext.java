/*
 * Application subclass that runs process-wide setup when each process of the app starts, before
 * any component runs. It first stores the application context in a static field and installs a
 * default uncaught exception handler. It then sets the statistics key from the debug flag and
 * initializes the DAO, resource, image loader and file singletons. Only in the main process does
 * it register a package install/remove receiver and start a background deletion of expired files.
 * It also provides exitApp, which closes activities and kills the process, and loginOut, which
 * tears down per-user managers and clears EventBus state while the process keeps running.
 */
package com.midero.uplus.activity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.baidu.mobstat.StatService;
import com.midero.teaching.AppInstallReceiver;
import com.midero.uplus.R;
import com.midero.uplus.business.EnglishWordManager;
import com.midero.uplus.business.OperationActionManager;
import com.midero.uplus.business.ProblemManager;
import com.midero.uplus.business.TipManager;
import com.midero.uplus.dao.DaoManager;
import com.midero.uplus.dao.PreferStoreManager;
import com.midero.uplus.datecollection.DataCollectionHelper;
import com.midero.uplus.datecollection.UploadStrategy;
import com.midero.uplus.knowledgeshare.KnowledgeShareManager;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.service.UserInfoManager;
import com.midero.uplus.utils.CustomExceptionHandler;
import com.midero.uplus.utils.FileManager;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.PhoneUtils;
import com.midero.uplus.utils.ResourceUtil;
import com.midero.uplus.utils.ThreadPoolUtil;
import com.midero.uplus.utils.UplusActivityManager;
import com.midero.uplus.utils.UplusConfig;
import com.midero.uplus.utils.UplusUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class AppContext extends Application {
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Assigned at the start of onCreate and null before it, so code that runs later can reach the
	 * application context without a reference.
	 */
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Done early so failures in the remaining setup already reach the custom handler.
		cacheAllException();

		UplusUtils.initScreen(this);
		if (UplusConfig.isDebug) {
			StatService.setAppKey("YOUR_BAIDU_STAT_DEBUG_APP_KEY");
		} else {
			StatService.setAppKey("YOUR_BAIDU_STAT_RELEASE_APP_KEY");
		}
		DaoManager.getInstance().init(this);
		// Must run before the ResourceUtil.getString calls below, which read from these resources.
		ResourceUtil.init(context.getResources());
		regToWx();
		DataCollectionHelper.setUploadStrategy(UploadStrategy.APP_START);
		initImageLoader();
		FileManager.getInstance(this);
		// onCreate runs once in every process of the app, so the receiver and file cleanup are
		// limited to the main process.
		if (UplusUtils.isMainProcess()) {
			registerReceiver();
			deleteExipiedFiles();
		}

		String chanelId = ResourceUtil.getString(R.string.channel_id);
		String chanelName = ResourceUtil.getString(R.string.channel_name);
		String versionName = PhoneUtils.getVersionName();
		int versionCode = PhoneUtils.getVersionCode();
		LogUtil.i(TAG, "chanelId:" + chanelId);
		LogUtil.i(TAG, "chanelName:" + chanelName);
		LogUtil.i(TAG, "versionName:" + versionName);
		LogUtil.i(TAG, "versionCode:" + versionCode);
		LogUtil.i("uplus", "app context create over");
	}

	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageForEmptyUri(R.drawable.default_head_pic)
				.showImageOnFail(R.drawable.default_head_pic)
				.showImageOnLoading(R.drawable.default_head_pic).build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Caps the disk cache at 50 MiB (52,428,800 bytes) and the memory cache at 2 MiB
		// (2,097,152 bytes).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.diskCacheSize(50 * 1024 * 1024)
				.memoryCacheSize(2 * 1024 * 1024)
				.writeDebugLogs().defaultDisplayImageOptions(options).build();
		imageLoader.init(config);
	}

	private void cacheAllException() {

		// Keeps an existing CustomExceptionHandler rather than replacing it with a fresh instance.
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
		}
	}

	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void exitApp() {
		// The log is flushed first because killProcess ends the process without further callbacks,
		// so unflushed lines would be lost.
		LogUtil.flushLog("exitApp");
		UplusActivityManager.getInstance().exit();
		Process.killProcess(Process.myPid());
	}

	public void loginOut() {
		LogUtil.flushLog("loginOut");
		ProblemManager.getInstance().destroy();
		OperationActionManager.getInstance().destroy();
		UserInfoManager.getInstance().destroy();
		EnglishWordManager.getInstance().destroy();
		EnglishWordManager.resetStatus();
		PreferStoreManager.getInstance().destroy();
		TipManager.getInstance().destroy();
		KnowledgeShareManager.destroySelf();
		EventBus.clearCaches();
		// Sticky events are removed so a later login does not receive events posted for the
		// previous user.
		EventBus.getDefault().removeAllStickyEvents();
		LoginManager.getInstance().destroy();
	}

	private void deleteExipiedFiles() {
		// Runs on the ThreadPoolUtil pool so the file scan does not block the main thread during
		// startup.
		Runnable deleteRunnable = new Runnable() {

			@Override
			public void run() {
				FileManager.getInstance(AppContext.this)
						.deleteExpiredFiles();
			}
		};
		ThreadPoolUtil.execute(deleteRunnable);
	}

	private void registerReceiver() {
		BroadcastReceiver appInstallReceiver = new AppInstallReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package added and removed broadcasts carry a package data URI, so the filter matches
		// them only with this scheme.
		filter.addDataScheme("package");
		registerReceiver(appInstallReceiver, filter);

	}

}
