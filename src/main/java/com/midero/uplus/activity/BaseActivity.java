/*
 * Base class for the app's screens: it applies the background theme, registers each instance with
 * UplusActivityManager, and reports lifecycle events to analytics. While a screen is in the
 * foreground it also runs the update flow. A broadcast or a VersionManager check on resume picks
 * one of three dialogs: a forced app update, an optional app update, or an overwrite of the
 * question-bank data. A chosen app update downloads the APK through DownloadAsyncTask and opens
 * the installer. The isDoing* flags keep these dialogs from stacking, and a static flag carries a
 * pending data update to whichever later screen can show it.
 */
package com.midero.uplus.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.midero.uplus.R;
import com.midero.uplus.asynctask.DownloadAsyncTask;
import com.midero.uplus.business.BgThemeManager;
import com.midero.uplus.business.UserDirHelper;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.dao.PreferStoreManager;
import com.midero.uplus.datecollection.DataCollectionHelper;
import com.midero.uplus.update.TaskInfo;
import com.midero.uplus.update.VersionManager;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusActivityManager;
import com.midero.uplus.utils.UplusConfig;
import com.midero.uplus.utils.UplusUtils;
import com.midero.uplus.widget.CommonDialog;
import com.midero.uplus.widget.DownloadInfoDialog;
import com.midero.uplus.widget.OnDialogButtonClickListener;
import com.midero.uplus.widget.ProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 基础Activity
 * <br>类描述: 所有Activity均继承此父类
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Derived from the runtime class, so log lines carry the subclass name rather than
	 * BaseActivity.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Subclasses post to this handler and receive the messages in the protected handleMessage hook
	 * below.
	 */
	protected Handler handler = new InnerHandler(this);
	private PreferStore ps;
	
	public static final String ACTION_FROM_BACKGROUND = "com.midero.teaching.action.FROM_BACKGROUND";
	
	/**
	 * Set in onResume and cleared in onPause; the showToast overloads check it, so toasts from a
	 * paused screen are dropped.
	 */
	private boolean isForeground;

	private ProgressDialog progressDialog;
	
	private DownloadAsyncTask downloadAsyncTask;

	/**
	 * The download passed to the running task; on success getViewAppIntent reads its storage
	 * location to open the file.
	 */
	private TaskInfo mTask;

	private DownloadInfoDialog downloadInfoDialog;
	
	private String appName;
	
	/**
	 * The next three flags stop the update dialogs from stacking. Force is set once its dialog
	 * shows, optional once its download starts, and data once its dialog shows.
	 */
	private boolean isDoingForceUpdate = false;
	
	private boolean isDoingOptionalUpdate = false;
	
	private boolean isDoingUpdate = false ;
	
	/**
	 * Set after a failed download so that the next showing of that dialog reads as a failure with
	 * a retry button; a successful download clears it.
	 */
	private boolean forceUpdateFalse = false,optionalUpdateFalse = false;
	
	
	/**
	 * Static, so every screen shares it. A ResUpdate broadcast sets it, and only doUpdate clears
	 * it, when it actually shows the dialog. A screen that cannot show the dialog leaves it set,
	 * and checkUpdate in the next screen's onResume picks it up.
	 */
	public static boolean needShowUpdateDialog = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before any subclass calls setContentView, so layouts inflate with the chosen
		// theme.
		this.setTheme(BgThemeManager.getInstance().getThemeId());
		LogUtil.i(TAG, "onCreate taskId : " + this.getTaskId());
		// Must come before setContentView; subclasses such as the settings screen inflate only
		// after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		UplusActivityManager.getInstance().addActivity(this);
        ps = new PreferStore(BaseActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.i(TAG, "onStart");
		DataCollectionHelper.onStart();
		
        NotificationManager notificationManager =
            (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears the notification with id 272 each time any screen becomes visible.
        notificationManager.cancel(272);
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.i(TAG, "onStop");
		DataCollectionHelper.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume");
		isForeground = true;
		StatService.onResume(this);
		DataCollectionHelper.onResume(this);
        // Registered here and unregistered in onPause, so broadcasts reach only the screen
        // currently in the foreground.
        registerDataChangedReceiver();
        // Order matters: a pending data update is shown first and sets isDoingUpdate, which then
        // keeps the forced and optional dialogs from opening on top of it.
        checkUpdate();
		checkForceUpdate();
		checkOptionalUpdate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtil.i(TAG, "onPause");
		isForeground = false;
		StatService.onPause(this);
		DataCollectionHelper.onPause(this);
		if (dataChangedReceiver != null) {
			unregisterReceiver(dataChangedReceiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		LogUtil.i(TAG, "onDestroy");
		UplusActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
	/**
	 * Hook for subclasses; InnerHandler forwards each message here while the activity is still
	 * reachable.
	 */
	protected void handleMessage(Message msg) {
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep a finished
	 * screen in memory. Messages that arrive after it is collected are dropped.
	 */
	private static class InnerHandler extends  Handler {
		private WeakReference<BaseActivity> activityRef;
		public InnerHandler(BaseActivity activity) {
			this.activityRef = new WeakReference<BaseActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			BaseActivity activity = activityRef.get();
			if (null != activity) {
				activity.handleMessage(msg);
			}
		}
	}
	
	protected void sendBaiduStat() {
		
	}
	
	/**
	 * 屏蔽长按Menu键产生的重复按键事件
	 * @param event
	 */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows the auto-repeat events from a held Menu key; the first press still passes
        // through.
        if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
        	return true;
        }
        return super.dispatchKeyEvent(event);
    }
    
    private void registerDataChangedReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.midero.uplus.datachanged");
        filter.addAction("com.midero.uplus.forceupdate");
        filter.addAction("com.midero.uplus.optionalupdate");
        filter.addAction("com.midero.uplus.ResUpdate");
        registerReceiver(dataChangedReceiver, filter);
    }
    
    private BroadcastReceiver dataChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Data-changed goes to the subclass hook. Force and optional updates re-run their
        	// checks. ResUpdate marks a data update pending and tries to show it at once.
        	String action = intent.getAction();
        	if ("com.midero.uplus.datachanged".equals(action)) {
        		onDataChanged();
        	}else if("com.midero.uplus.forceupdate".equals(action)){
        		doForceUpdate();
        	}else if("com.midero.uplus.optionalupdate".equals(action)){
        		doOptionalUpdate();
        	}else if("com.midero.uplus.ResUpdate".equals(action)){
        		needShowUpdateDialog = true;
        		doUpdate();
        	}
        }
    };
    
	protected void onDataChanged() {
		
	}
	
	/**
	 * False for the entry, login, register, profile-completion and first-tip screens, so
	 * app-update prompts never appear before the user is in.
	 */
	private boolean afterLoginActivity(){
		boolean r = true ;
		if(getClass().equals(IndextActivity.class) || getClass().equals(LoginActivity.class) 
				|| getClass().equals(RegisterActivity.class) || getClass().equals(CompleteUserInfoAct.class)
				|| getClass().equals(FirstTipActivity.class)){
			r = false;
		}
		return r ;
	}
	
	/**
	 * Also false on the three detail screens, so a pending data update waits until the user
	 * reaches some other post-login screen.
	 */
	private boolean needShowUpdateDialog(){
		boolean r = true ;
		if(!afterLoginActivity() ||
				getClass().equals(ShowExaminationDetailActivity.class) || getClass().equals(ProblemDetailShowAct.class)
				||getClass().equals(ErrorTopicDetailAct.class)){
			r = false ;
		}
		return r ;
	}
	
	protected void checkForceUpdate(){
		if(new VersionManager(this).needForceUpdate()){
			doForceUpdate();
		}
	}
	
	protected void checkOptionalUpdate(){
		if(new VersionManager(this).needOptionalUpdate()){
			doOptionalUpdate();
		}
	}
	private void checkUpdate(){
		if(needShowUpdateDialog){
			doUpdate();
		}
	}
	
	private CommonDialog optionalUpdateDialog;
	private CommonDialog forceUpdateDialog;
	/**
	 * The dialog is built once and reused; each call re-applies the listener and chooses between
	 * the normal and the failed-download texts.
	 */
	protected void showOptionalUpdateDialog() {
		if (optionalUpdateDialog == null) {
			TextView textView = UplusUtils.getTextView(getString(R.string.optional_update_info), this);
			textView.setBackgroundResource(R.color.white);
			optionalUpdateDialog = new CommonDialog(BaseActivity.this, textView,
					new String[] { getString(R.string.cancel_btn), getString(R.string.download_update1) }, CommonDialog.NO_TITTLE_DIALOG);
		}
		optionalUpdateDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
		// Consumes every key, Back included, so the dialog closes only through its buttons.
		optionalUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		// Example: after a failed optional download, downloadFalse sets this flag and calls here,
		// so the dialog shows the failure text with a retry button.
		if (optionalUpdateFalse) {
			optionalUpdateDialog.updateContentMessage(getString(R.string.download_failed));
			optionalUpdateDialog.updateRightButtonText(getString(R.string.download_retry));
		} else {
			optionalUpdateDialog.updateContentMessage(getString(R.string.optional_update_info));
			optionalUpdateDialog.updateRightButtonText(getString(R.string.download_update1));
		}
		optionalUpdateDialog.showDialog();
		
		// 标记显示过版本更新提示
		PreferStoreManager.getInstance().getPreferStore().setIfOptionalUpdateDialoged(true) ;
		
		// Colours are applied after showDialog, once the dialog's views exist.
		optionalUpdateDialog.setLeftButtonTextColor(getResources().getColor(R.color.text_color_red));
		optionalUpdateDialog.setRightButtonColor(getResources().getColor(R.color.text_color0));
		optionalUpdateDialog.setLeftButtonBackgroudColor(getResources().getColor(R.color.white));
		optionalUpdateDialog.setRightButtonBackgroudColor(getResources().getColor(R.color.white));
		
	}
	private void showForceUpdateDialog() {
		if (forceUpdateDialog == null) {
			TextView textView = UplusUtils.getTextView(getString(R.string.force_update_info), this);
			textView.setBackgroundResource(R.color.popwindow_green);
			forceUpdateDialog = new CommonDialog(BaseActivity.this, textView,
					new String[] { getString(R.string.cancel_btn), getString(R.string.download_update1) }, CommonDialog.NO_TITTLE_DIALOG);
		}
		forceUpdateDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
		// Consuming all keys keeps Back from escaping the forced update; its only ways out are
		// downloading or the left button, which exits the app.
		forceUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		if (forceUpdateFalse) {
			forceUpdateDialog.updateContentMessage(getString(R.string.download_failed));
			forceUpdateDialog.updateRightButtonText(getString(R.string.download_retry));
		} else {
			forceUpdateDialog.updateContentMessage(getString(R.string.force_update_info));
			forceUpdateDialog.updateRightButtonText(getString(R.string.download_update1));
		}
		forceUpdateDialog.showDialog();
		forceUpdateDialog.setCanceledOnTouchOutside(false);
	}
	
	private void dismissForceUpdateDialog(){
		if (forceUpdateDialog != null) {
			forceUpdateDialog.dismiss();
		}
	}
	
	private void dismissOptionalUpdateDialog(){
		if (optionalUpdateDialog != null) {
			optionalUpdateDialog.dismiss();
		}
	}
	
	private void doUpdateApp(){
		showDownloadInfoDialog(getString(R.string.downloading_app));
		startDownloadAppThread();
	}
	
	/**
	 * One listener serves all three dialogs and tells them apart by identity. Right means proceed
	 * and left means cancel. Cancelling the forced update exits the whole app.
	 */
	private OnDialogButtonClickListener onDialogButtonClickListener = new OnDialogButtonClickListener() {

		@Override
		public void onRightButtonClick(Object dialog) {
			if(dialog == forceUpdateDialog){
				dismissForceUpdateDialog();
				doUpdateApp();
			}else if(dialog == updateDialog){
				dismissUpdateDialog();
				// The data-overwrite choice only opens the progress dialog and logs the event;
				// this listener starts no download.
				showDownloadInfoDialog(getString(R.string.data_updating));
				DataCollectionHelper.onEvent("137",
						"c_overwrite_lib_ok", "");
			}else if(dialog == optionalUpdateDialog){
				// Set before the download starts, so the download callbacks can tell an optional
				// download from a forced one.
				isDoingOptionalUpdate = true;
				dismissOptionalUpdateDialog();
				doUpdateApp();
			}
		}

		@Override
		public void onLeftButtonClick(Object dialog) {
			if(dialog == forceUpdateDialog){
				dismissForceUpdateDialog();
				UplusActivityManager.getInstance().exit();
			}else if(dialog == updateDialog){
				dismissUpdateDialog();
			}else if(dialog == optionalUpdateDialog){
				dismissOptionalUpdateDialog();
			}
		}

		@Override
		public void onDialogDismiss(Object dialog) {
			if(dialog == updateDialog){
				DataCollectionHelper.onEvent("136",
						"c_overwrite_lib_cancel", "");
				// Releases the data-update lock so forced and optional checks can show their
				// dialogs again.
				isDoingUpdate = false ;
			}
		}
	};
	private void showDownloadInfoDialog(String mess) {
		if (downloadInfoDialog == null) {
			downloadInfoDialog = new DownloadInfoDialog(this);
		}
		downloadInfoDialog.showDialog();
		downloadInfoDialog.updateMessage(mess);
	}

	private void updateProgress(int progressSize) {
		if (downloadInfoDialog != null) {
			downloadInfoDialog.updateProgressBar(progressSize);
		}
	}

	private void dismissDownlaodInfoDialog() {
		if (downloadInfoDialog != null) {
			downloadInfoDialog.dismiss();
		}
	}
	
	DownloadAsyncTask.CommonDownloadListener downloadListener = new DownloadAsyncTask.CommonDownloadListener() {

		@Override
		public void downloadSuccess(Object result, long serverTime) {
			dismissDownlaodInfoDialog();
			startActivity(getViewAppIntent());
			if(isDoingOptionalUpdate){
				optionalUpdateFalse = false;
				isDoingOptionalUpdate = false; 
			}else{
				forceUpdateFalse = false ;
				isDoingForceUpdate = false;
			}
			
		}

		@Override
		public void downloadFalse(Object result) {
			// Re-shows the dialog that started the download, now in its retry form, and releases
			// its lock so a retry can start.
			dismissDownlaodInfoDialog();
			if(isDoingOptionalUpdate){
				optionalUpdateFalse = true;
				showOptionalUpdateDialog();
				isDoingOptionalUpdate = false; 
			}else{
				forceUpdateFalse = true;
				showForceUpdateDialog();
				isDoingForceUpdate = false;
			}
		}

		@Override
		public void haveDownloadPercent(Object result, int percent) {
			updateProgress(percent);
			LogUtil.i(TAG, "downloadSize : " + percent);
		}
	};
	
	private Intent getViewAppIntent() {
		final Intent intent = new Intent();  
		// Started outside this task; the data is a file Uri with the APK MIME type, so the system
		// installer handles it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);   
		intent.setAction(Intent.ACTION_VIEW);
		File file = new File(mTask.getStorageLocation());
		intent.setDataAndType(Uri.fromFile(file)  ,              
		              "application/vnd.android.package-archive");
		return intent ;  
	}
	private void startDownloadAppThread(){
		// Cancels any earlier download first, so only the newest task drives the progress dialog
		// and mTask.
		if (downloadAsyncTask != null) {
			downloadAsyncTask.cancel(true);
			downloadAsyncTask = null;
		}
		downloadAsyncTask = new DownloadAsyncTask(downloadListener);
		downloadAsyncTask.setType(0);
		downloadAsyncTask.setCanBreakDown(true);
		mTask = getTask();
		downloadAsyncTask.execute(mTask);
	}
	
	/**
	 * Example: an appName of a.apk downloads from APP_UPDATE_URL followed by a.apk and is stored
	 * at the app directory plus /a.apk.
	 */
	private TaskInfo getTask(){
		TaskInfo task = new TaskInfo();
		task.setFileName(appName);
		task.setDownloadUrl(UplusConfig.APP_UPDATE_URL + appName);
		task.setStorageLocation(UserDirHelper.getAppDir() + "/" + task.getFileName());
		return task;
	}
	
	private CommonDialog updateDialog ;
	/**
	 * 提示覆盖更新题库数据
	 */
	private void showUpdateDialog() {
		if (updateDialog == null) {
			updateDialog = new CommonDialog(BaseActivity.this, UplusUtils.getTextView(getString(R.string.update_info), this),
					new String[] {getString(R.string.update_tittle), getString(R.string.cancel_btn), getString(R.string.data_cover)}, CommonDialog.DEFAULT_DIALOG);
		}
		updateDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
		updateDialog.showDialog();
		DataCollectionHelper.onEvent("135",
				"p_overwrite_lib", "");
	}
	
	private void dismissUpdateDialog(){
		if (updateDialog != null) {
			updateDialog.dismiss();
		}
	}
	
	private void doForceUpdate(){
		
		// With no remote version known, appName becomes empty and the check below does nothing.
		if(VersionManager.remoteVersion == null){
			appName = "";
		}else{
			appName = VersionManager.remoteVersion.getAppName();
		}
		if(!TextUtils.isEmpty(appName)){
			// Skipped if a forced or data update is already in progress, or on a pre-login screen.
			// The flag is set after showing, so later resumes and broadcasts do not open it again.
			if(!isDoingForceUpdate && !isDoingUpdate && afterLoginActivity()){
				LogUtil.i("uplus" , "force to update");
				showForceUpdateDialog();
				isDoingForceUpdate = true ;
			}
		}
	}
	
	private void doOptionalUpdate(){
		
		if(VersionManager.remoteVersion == null){
			appName = "";
		}else{
			appName = VersionManager.remoteVersion.getAppName();
		}
		if(!TextUtils.isEmpty(appName)){
			// Also skipped while an optional download runs. Nothing here sets a flag, so a
			// cancelled optional prompt can appear again on a later resume.
			if(!isDoingForceUpdate && !isDoingOptionalUpdate && !isDoingUpdate && afterLoginActivity()){
				LogUtil.i("uplus" , "optional to update");
				showOptionalUpdateDialog();
			}
		}
	}
	
	private void doUpdate(){
		// Skipped when the stored preference says a data update is forced. The static flag is
		// cleared only when the dialog is shown here.
		if(!ps.isForceUpdateData() && !isDoingUpdate && !isDoingForceUpdate && needShowUpdateDialog()){
			needShowUpdateDialog = false;
			showUpdateDialog();
			isDoingUpdate = true;
		}
	}
	
	protected void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(BaseActivity.this, 110);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	
	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	protected void showToast(String msg) {
		// Skips empty messages and any screen that is not in the foreground.
		if(isForeground && !TextUtils.isEmpty(msg)){
			UplusUtils.showToast(this, msg, Gravity.CENTER);
		}
	}
	
	protected void showToast (int resId) {
		// Non-positive ids are ignored before lookup, so a missing id of 0 never reaches
		// getString.
		if(isForeground && resId > 0){
			String msg = getString(resId);
			if ( !TextUtils.isEmpty(msg) ) {
				UplusUtils.showToast(this, msg, Gravity.CENTER);
			}
		}
	}
	
	public boolean isForeground() {
		return isForeground;
	}

	protected void showActivity( Class<?> clz ) {
		showActivity(this,clz);
	}
	
	protected void showActivity(Context contxt, Class<?> clz) {
		Intent intent = new Intent(contxt, clz);
		startActivity(intent);
	}

	
	/**
	 * Starts the new screen, then finishes this one, removing it from the back stack.
	 */
	protected void skipActivity( Class<?> clz ) {
		showActivity(clz);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "onActivityResult run");
	}
	
	/**
	 * 获取主题中定义的颜色值
	 * 
	 * @param attrId
	 *            属性ID
	 * @return
	 */
	public int getColorFromTheme(int attrId) {
		TypedValue typedValue = new TypedValue();
		// Resolving references returns the final value, such as a colour, rather than the id it
		// points to.
		getTheme().resolveAttribute(attrId, typedValue, true);
		return typedValue.data;
	}

	/**
	 * 获取主题中定义的资源ID
	 * 
	 * @param attrId
	 *            属性ID
	 * @return
	 */
	public int getResIdFromTheme(int attrId) {
		TypedValue typedValue = new TypedValue();
		// Without resolving, a reference attribute yields the resource id itself in data.
		getTheme().resolveAttribute(attrId, typedValue, false);
		return typedValue.data;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // An activity receives touches that no view consumed, so a press on empty space hides the
	    // keyboard.
	    if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    	onSpaceTouch();
	    }
		return super.onTouchEvent(event);
	}
	
	/**
	 * 当点击屏幕空白区域时调用此方法
	 */
	protected void onSpaceTouch() {
		hideSystemKeyBoard();
	}
	
	public void hideSystemKeyBoard() {
		View view = getWindow().peekDecorView();
		// peekDecorView returns null if the window has no decor yet, and the token is null until
		// the view is attached; both cases skip the call.
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
	}
	
	protected boolean dispatchNewIntent(Intent intent) {
		boolean handle = false;
		// Only the from-background action counts as handled; subclasses can check the result
		// before their own handling.
		if (ACTION_FROM_BACKGROUND.equals(intent.getAction())) {
			handle = true;
			LogUtil.i(TAG, "dispatchNewIntent " + intent);
		}
		return handle;
	}
	

}
