/*
 * Serves as the launch screen. If UplusActivityManager already reports a top activity, it only
 * brings that screen (or login, for a pending third-party login) to the front and finishes.
 * Otherwise it shows a loading image chosen by channel, reads the installed package info and
 * stored preferences, and starts push. A worker thread imports the bundled databases, moves the
 * app directory and then calls goNext. goNext either opens FirstTipActivity on a first install or
 * version change, or opens login after a short delay. An update check thread, data collection and
 * HeartService are started alongside.
 */
package com.midero.uplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ImageView;

import com.midero.uplus.R;
import com.midero.uplus.business.UserDirHelper;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.datecollection.DataCollectionHelper;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.push.HeartService;
import com.midero.uplus.service.NewInfoManager;
import com.midero.uplus.update.VersionManager;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.TimeUtils;
import com.midero.uplus.utils.UplusActivityManager;
import com.midero.uplus.utils.UplusFileUtil;
import com.midero.uplus.utils.UplusUtils;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

/**
 * 启动页,执行初始化工作后跳转。
 *
 */
public class IndextActivity extends BaseActivity {

	/**
	 * Created in onCreate before the worker thread starts, because CheckFirstInstall, goNext,
	 * saveVersionCode and isUpdate all read or write it.
	 */
	PreferStore ps;
	
	/**
	 * Filled by getInfo in onCreate; its versionCode is compared with the stored version in
	 * isUpdate and saved by saveVersionCode.
	 */
	PackageInfo info;
	PackageManager manager;
	
	private PushAgent mPushAgent;
	
	private static final String ASSET_FILE_PACKAGE_CONTENTS = "file/packageContents.zip";
	/**
	 * Zip asset whose entries are matched against area.db and common.db by bare file name in
	 * importDbFile.
	 */
	private static final String ASSET_FILE_DB = "file/db.zip";
	
	/**
	 * Read once from preferences in CheckFirstInstall, before the worker thread calls goNext.
	 */
	private boolean FirstInstall = false;
	private int loadingTime = 1200;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		UplusUtils.printIntent(getIntent());
		boolean hasAppStarted = false;
		// A non-null top activity means a screen of the running app already exists, so this launch
		// forwards to it instead of initialising again.
		Activity topActivity = UplusActivityManager.getInstance().topActivity();
		if (topActivity != null) {
			LogUtil.i(TAG, "onCreate topActivity:"+topActivity.getClass().getSimpleName());
			hasAppStarted = true;
			LogUtil.i(TAG, "onCreate isLogined:"+LoginManager.getInstance().isLogined());
			// Not logged in and launched with the third-party login action: login is reopened with
			// the original extras, which getLoginIntent copies, and REORDER_TO_FRONT reuses an
			// existing login instance in the task.
			if (!LoginManager.getInstance().isLogined() 
					&& LoginActivity.ACTION_THIRD_PARTY_LOGIN.equals(getIntent().getAction())) {
				Intent intent = getLoginIntent();
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			} else {
				// When the top activity is hosted inside a parent, the parent's class is started
				// instead, so the container comes forward rather than the child.
				Activity parentActivity = topActivity.getParent();
				if (parentActivity != null) {
					LogUtil.i(TAG, "onCreate parentActivity:"+parentActivity.getClass().getSimpleName());
					topActivity = parentActivity;
				}
				Intent intent = new Intent(this, topActivity.getClass());
				intent.setAction(ACTION_FROM_BACKGROUND);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
		
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate hasAppStarted:"+hasAppStarted);
		
		// After forwarding, nothing else runs: no layout, no worker thread and no services.
		if (hasAppStarted) {
			finish();
			return ;
		}
		
		setContentView(R.layout.welcome_activity);
		setLoadingView();
		getInfo();
		ps = new PreferStore(this);

		CheckFirstInstall();
		initUmengPush();
		// goNext runs on this same worker thread right after the copies, so navigation waits until
		// the database import and directory move have finished.
		new Thread(new Runnable() {
            public void run() {
            	IndextActivity.this.initDataFromThread();
            	IndextActivity.this.initDataThreadFinish();
            }
        }).start();
		// 启动新版本更新提示
		getAppUpdateVersion();
		DataCollectionHelper.onAppStart();
		
		// Started on every fresh launch, but not when an existing screen was forwarded above.
		startService(new Intent(this, HeartService.class));
	}
	
	private void initDataFromThread() {
		// The databases are copied before the app directory is moved; both steps finish before
		// goNext.
		copyDbFile();
		changeAppDir();
	}
	
	private void initDataThreadFinish() {
		goNext();
	}

	private void initUmengPush() {
		// Any exception from the push SDK is swallowed, so startup continues without push.
		try {
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			mPushAgent.enable();
		} catch (Exception e) {
		}
	}
	
	private void setLoadingView() {
		ImageView loadingView = (ImageView) this.findViewById(R.id.loading_view);
		// The channel_id string resource picks the image; for example "014" gives loading_baidu,
		// and any id not listed falls back to the default loading image.
		String chanelId = this.getString(R.string.channel_id);
		if("002".equals(chanelId)){
			loadingView.setImageResource(R.drawable.loading_360);
		}else if("032".equals(chanelId)){
			loadingView.setImageResource(R.drawable.loading_52045);
		}else if("030".equals(chanelId)){
			loadingView.setImageResource(R.drawable.loading_math_page);
		}else if("029".equals(chanelId)){
			loadingView.setImageResource(R.drawable.loading_read);
		}else if("037".equals(chanelId)){
			loadingView.setImageResource(R.drawable.loading_bangde);
		}else if("014".equals(chanelId)){
			loadingView.setImageResource(R.drawable.loading_baidu);	
		}else{
			loadingView.setImageResource(R.drawable.loading);
		}
	}
	
	private void goNext(){
		// Taken on a first install, or when the installed versionCode differs from the stored one,
		// e.g. stored "41" with installed 42. The new version is saved and the first-install flag
		// cleared, so the next launch takes the timed-login path.
		if(FirstInstall || isUpdate()){ 
			saveVersionCode();
			ps.SaveisFirstInstall(false);
			Intent intent = new Intent(this,FirstTipActivity.class);
			Intent oldIntent = getIntent();
			// A pending third-party login action and its extras are passed on to FirstTipActivity.
			if (LoginActivity.ACTION_THIRD_PARTY_LOGIN.equals(oldIntent.getAction())) {
				intent.setAction(LoginActivity.ACTION_THIRD_PARTY_LOGIN);
				intent.putExtras(oldIntent);
			}
			startActivity(intent);
			finish();
		}else {
			initAnimal();
		}
		
	}
	
	/**
	 * The timer fires once after loadingTime milliseconds (1200), then opens login and finishes.
	 * onDestroy cancels the Timer, so leaving early stops the task.
	 */
	private void initAnimal(){
		timer=new Timer();
		TimerTask task=new TimerTask(){
			public void run(){
				LogUtil.i(TAG, "initAnimal to login");
				Intent intent = getLoginIntent();
				IndextActivity.this.startActivity(intent);
				IndextActivity.this.finish();
			}
		};
		timer.schedule(task,loadingTime); 
	}
	
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	private void getAppUpdateVersion() {
		// The remote version fetch runs off the launch path. A forced update takes precedence, so
		// at most one of the two broadcasts is sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				VersionManager vm = new VersionManager(
						IndextActivity.this.getApplicationContext());
				vm.getRemoteAppVersion();
				// Kept in the static NewInfoManager field whether or not a broadcast follows.
				NewInfoManager.haveNewVersion = vm.needUpdate();
				if (vm.needForceUpdate()) {
					LogUtil.i("uplus", "send force update broadcast");
					IndextActivity.this
							.sendBroadcast(new Intent(
									"com.midero.uplus.forceupdate"));
				} else if (vm.needOptionalUpdate()) {
					IndextActivity.this
							.sendBroadcast(new Intent(
									"com.midero.uplus.optionalupdate"));
				}
			}
		}).start();
	}

	private void CheckFirstInstall() {
		FirstInstall = ps.getFirstInstall();
	}

	private void saveVersionCode() {
		ps.saveVersion(String.valueOf(info.versionCode));
	}

	private boolean isUpdate() {
		String Version =String.valueOf(info.versionCode);
		// String comparison of the versionCode, so any difference counts as an update, whether
		// higher or lower.
		return !Version.equals(ps.getVersion());
	}

	public PackageInfo getInfo() {
		// 用于获取当前版本号信息
	    try {
			// Flags 0 asks only for the basic package info, which is enough for versionCode.
			manager = getPackageManager();
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    return info;
	}
	
	/**导入资源中db.zip里的数据库文件*/
	private void copyDbFile() {
		LogUtil.i(TAG, "copyDbFile");
		TimeUtils.startTime("copyDbFile");
		File areaDbFile = this.getDatabasePath("area.db");
		File commonDbFile = this.getDatabasePath("common.db");
		// area.db is imported only when it is missing; an existing copy is never overwritten here.
		if (!areaDbFile.exists()) {
			// 安装程序后,项目的DataBases文件目录不存在区域db
			importDbFile(areaDbFile);
		}
		
		PreferStore ps = new PreferStore(this);
		// common.db is imported when missing. If it already exists but the preference under key 10
		// is unset, it is re-imported over the existing file, and the flag is set only after a
		// successful import.
		if (!commonDbFile.exists()) {
			if (importDbFile(commonDbFile)) {
				ps.saveHasCopyCommonDb(10, true);
			}
			// The entity cache is cleared whenever common.db was missing, whether or not the
			// import succeeded.
			UplusFileUtil.deleteFiles(UserDirHelper.getEntityCacheDir());
		} else {
			boolean hasCopy = ps.isHasCopyCommonDb(10);
			if (!hasCopy && importDbFile(commonDbFile)) {
				ps.saveHasCopyCommonDb(10, true);
			}
		}
		
		TimeUtils.stopTime("copyDbFile");
		LogUtil.i(TAG, "copyDbFile");
	}
	
	/**从资源中的db.zip里导入指定的数据库文件; true once the whole file is written */
	private boolean importDbFile(final File dbFile) {
		LogUtil.i(TAG, "importDbFile "+dbFile.getPath());
		// Returns false when no zip entry matches or when any exception is caught; the stream is
		// closed in every case.
		boolean copied = false;
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(getAssets().open(ASSET_FILE_DB));
			ZipEntry entry;
			// Entries are scanned in zip order and the first name equal to the target's bare file
			// name wins. While positioned on an entry, ZipInputStream yields only that entry's
			// bytes, so the copy takes just that file.
			while ((entry = in.getNextEntry()) != null) {
				String name = entry.getName();
				if (dbFile.getName().equals(name)) {
					FileUtils.copyInputStreamToFile(in, dbFile);
					copied = true;
					break;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return copied;
	}
	
	/**判断是否需要升级db文件.<br>
	 * 内部会打开数据库读取版本信息,可能会影响速率.*/
	@SuppressWarnings("unused")
	private void checkUpdateDbFile() {
		LogUtil.i(TAG, "checkUpdateDbFile");
		TimeUtils.startTime("checkUpdateDbFile");
		checkUpdateDbFile("common.db",10);
		checkUpdateDbFile("area.db",4);
		TimeUtils.stopTime("checkUpdateDbFile");
	}
	
	/**判断是否需要升级db文件.<br>
	 * 内部会打开数据库读取版本信息,可能会影响速率.*/
	private void checkUpdateDbFile(String dbName, int newVersion) {
		LogUtil.i(TAG, "copyDbFile dbName = "+dbName);
		boolean needUpdate = true;
		final File dbFile = this.getDatabasePath(dbName);
		if (dbFile.exists()) {
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			if (db != null) {
				int nowVersion = db.getVersion();
				needUpdate = (nowVersion != newVersion);
				db.close();
				LogUtil.i(TAG, "nowVersion = "+nowVersion+", newVersion = "+newVersion);
			}
		}
		LogUtil.i(TAG, "copyDbFile needUpdate = "+needUpdate);
		if(needUpdate) {
			importDbFile(dbFile);
		}
	}
	
	@SuppressWarnings("unused")
	private void checkUpdatePackageContentsFile() {
		LogUtil.i(TAG, "checkUpdatePackageJsonFile");
		TimeUtils.startTime("checkUpdatePackageJsonFile");
		boolean needUpdate = true;
		File pkgContentDir = UserDirHelper.getInnerPkgContentDir();
		if (pkgContentDir.exists()) {
			String[] packageJsonFile = pkgContentDir.list();
			if (packageJsonFile != null && packageJsonFile.length > 0) {
				needUpdate = false;
			}
		}
		LogUtil.i(TAG, "checkUpdatePackageJsonFile needUpdate = " + needUpdate);
		if (needUpdate) {
			UplusFileUtil.copyAssetZipFilesToDir(this, ASSET_FILE_PACKAGE_CONTENTS, pkgContentDir);
		}
		TimeUtils.stopTime("checkUpdatePackageJsonFile");
	}
	
	/**改变应用存在的目录*/
	private void changeAppDir() {
		PreferStore preferStore = new PreferStore(this);
		// The preference is written before any file is moved.
		if (preferStore.isChangeAppDir()) {
			preferStore.saveChangeAppDir();
			File oldDir = UserDirHelper.getSDcardAppDir();
			File newDir = UserDirHelper.getAppDir();
			changeAppDir(oldDir, newDir);
		}
	}
	
	/**
	 * Moves only the top-level entries of oldDir by renameTo. renameTo returns false rather than
	 * throwing, for example across storage volumes; such entries stay where they were and the
	 * result is only logged.
	 */
	private void changeAppDir(File oldDir, File newDir) {
		LogUtil.d(TAG, "changeAppDir oldDir = "+oldDir.getAbsolutePath());
		LogUtil.d(TAG, "changeAppDir newDir = "+newDir.getAbsolutePath());
		File[] files = oldDir.listFiles();
		if (files != null && files.length > 0) {
			for (File file : files) {
				File newPath = new File(newDir, file.getName());
				boolean sucuss = file.renameTo(newPath);
				LogUtil.i(TAG, "changeAppDir newPath = "+newPath.getAbsolutePath());
				LogUtil.i(TAG, "changeAppDir sucuss = "+sucuss);
			}
		}
	}
	
	/**
	 * Used both when forwarding from onCreate and by the login timer; a third-party login action
	 * and its extras are carried over.
	 */
	private Intent getLoginIntent() {
		Intent intent = new Intent(this,LoginActivity.class);
		Intent oldIntent = getIntent();
		if (LoginActivity.ACTION_THIRD_PARTY_LOGIN.equals(oldIntent.getAction())) {
			intent.setAction(LoginActivity.ACTION_THIRD_PARTY_LOGIN);
			intent.putExtras(oldIntent);
		}
		return intent;
	}
}
