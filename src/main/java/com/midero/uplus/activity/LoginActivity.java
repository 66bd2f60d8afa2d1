/*
 * Runs the account login screen: it restores up to two saved account names into a drop-down list,
 * routes the launching intent to prefill, auto-login or third-party login, and validates phone or
 * email credentials before logging in. Password login runs on a worker thread, which sends result
 * codes through handler; handleMessage turns them into a main-screen jump or an error toast. QQ
 * and Sina Weibo buttons go through thirdPartLogin, guarded by clickEnable and a short timer. The
 * popup list is built lazily and discarded whenever it is dismissed, so it is rebuilt on the next
 * open.
 */
package com.midero.uplus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.midero.uplus.R;
import com.midero.uplus.business.UserBusiness;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.datecollection.DataCollectionHelper;
import com.midero.uplus.exception.JsondataException;
import com.midero.uplus.exception.NetworkConnectException;
import com.midero.uplus.exception.NetworkException;
import com.midero.uplus.httpservice.NetworkStatus;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.service.UserInfoManager;
import com.midero.uplus.thirdpart.AccountType;
import com.midero.uplus.thirdpart.qq.QQHandler;
import com.midero.uplus.thirdpart.sina.SinaHandler;
import com.midero.uplus.utils.LogUtil;
import com.midero.uplus.utils.UplusConfig;
import com.midero.uplus.utils.UplusUtils;
import com.midero.uplus.widget.CleanableEditText;
import com.midero.uplus.widget.ProgressDialog;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements OnClickListener {
	public static final int REQUESTCODE = 101;
	/**
	 * Message codes sent by LoginRunnable and switched on in handleMessage, alongside the literal
	 * codes 222 (server error) and 333 (no network).
	 */
	private final int LOGIN_SUCCESS = 0;
	private final int ERROR = 1;
	private final int LOGIN_FALSE = 2;
	private Button login_begin;
	private TextView login_register;
	private TextView login_forgetpwd;
	private RelativeLayout login_rootname;
	private LinearLayout scrol_inner;
	private ScrollView scroll_longin;
	private UserInfo userInfo;
	private UserBusiness ub;
	private String userName, password;
	private ProgressDialog cpd;
	private CleanableEditText input_username, input_sercet;
	/**
	 * Set by login() to AccountType.PHONE or AccountType.EMAIL just before LoginRunnable copies it
	 * into userInfo.
	 */
	private int USERTYPE = 0;
	private PreferStore ps;
	
	private ListView listview;
	private List<String> allUserList = new ArrayList<String>();
	private UserLoginAdapter ulAdapter;
	/**
	 * Created on first tap of the pull arrow and set back to null on each dismiss, so a null value
	 * means the list is closed.
	 */
	public PopupWindow pop;
	private View loginListParent;
	private LinearLayout qqLoginBtn;
	private LinearLayout sinaLoginBtn;
	
	private SinaHandler sinaHandler;

	/**
	 * Blocks repeat third-party login taps; cleared by thirdPartLogin, set back by the timer after
	 * 1500 ms or by onResume.
	 */
	private boolean clickEnable = true;
	
	public static final String ACTION_THIRD_PARTY_LOGIN = "com.midero.uplus.action.THIRD_PARTY_LOGIN";
	public static final String EXTRA_OPEN_ID = "com.midero.uplus.extra.OPEN_ID";
	public static final String EXTRA_ACOUNT_TYPE = "com.midero.uplus.extra.ACCOUNT_TYPE";
	public static final String EXTRA_NICK_NAME = "com.midero.uplus.extra.NICK_NAME";
	public static final String EXTRA_APP_NAME = "com.midero.uplus.extra.APP_NAME";
	
	private View usernameParent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		ps = new PreferStore(LoginActivity.this);
		initview();
		// initview must run first, since start writes into the input fields it looks up.
		start(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// start runs only when dispatchNewIntent returns false for the new intent.
		if(!dispatchNewIntent(intent)){
			LogUtil.i(TAG, "onNewIntent");
			start(intent);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		initDebugView();
		String ps_account = ps.getFirestAccount();
		String ps_account2 = ps.getSecondAccount();
		// The first saved account must be present for any name to be listed. Both present gives
		// two entries, the first alone gives one, and a second account without a first gives none.
		if (!ps_account.equals(ps.NOACCOUNT) && ps_account2.equals(ps.NOACCOUNT)) {
			allUserList.add(ps_account);
		} else if (!ps_account2.equals(ps.NOACCOUNT) && !ps_account.equals(ps.NOACCOUNT)) {
			allUserList.add(ps_account);
			allUserList.add(ps_account2);
		}
		
		loginListParent = getLayoutInflater().inflate(R.layout.login_user_name_listview, null);
		listview = (ListView) loginListParent.findViewById(R.id.user_name_list);
		ulAdapter = new UserLoginAdapter(allUserList);
		listview.setAdapter(ulAdapter);
		// 用户操作
		userInfo = new UserInfo();
		ub = new UserBusiness(this);
		// 进度条
		cpd = new ProgressDialog(this, 111);
		// 控件的初始化和赋值
		login_begin = (Button) findViewById(R.id.login_begin);
		login_register = (TextView) findViewById(R.id.login_register);
		login_forgetpwd = (TextView) findViewById(R.id.login_forgetpwd);
		login_rootname = (RelativeLayout) findViewById(R.id.login_rootname);
		scrol_inner = (LinearLayout) findViewById(R.id.scrol_inner);
		scroll_longin = (ScrollView) findViewById(R.id.scroll_longin);
		scroll_longin.setVerticalScrollBarEnabled(false);
		input_username = (CleanableEditText) findViewById(R.id.input_username);
		input_sercet = (CleanableEditText) findViewById(R.id.input_sercet);
		usernameParent = findViewById(R.id.username_parent);
		// 设置监听器和初始化
		login_begin.setOnClickListener(LoginActivity.this);
		login_register.setOnClickListener(LoginActivity.this);
		login_forgetpwd.setOnClickListener(LoginActivity.this);
		login_rootname.setOnClickListener(LoginActivity.this);
		scrol_inner.setOnClickListener(LoginActivity.this);
		input_username.setFocusListener(focusChangeListener);
		input_sercet.setFocusListener(focusChangeListener);
		
		qqLoginBtn = (LinearLayout) findViewById(R.id.qq_login);
		qqLoginBtn.setOnClickListener(LoginActivity.this);
		sinaLoginBtn = (LinearLayout) findViewById(R.id.sinaweibo_login);
		sinaLoginBtn.setOnClickListener(LoginActivity.this);
		
		
		// The pull arrow is hidden when no saved account exists, so the popup can only be opened
		// with at least one entry.
		View userNamPull = findViewById(R.id.user_name_pull);
		if(allUserList.size() == 0){
			userNamPull.setVisibility(View.GONE);
		}else{
			userNamPull.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The popup is sized when first opened, because usernameParent has a real
					// width only after layout.
					if(pop == null){
						int height = getListHeight();
						pop = new PopupWindow(loginListParent, usernameParent.getWidth(), height);
						// Gives the popup a background so setOutsideTouchable lets a tap outside
						// close it.
						pop.setBackgroundDrawable(new BitmapDrawable());
						pop.setOutsideTouchable(true);
					}
					pop.showAsDropDown(usernameParent);
				}
			});
		}
		
		input_username.setSelection(input_username.getText().toString().length());
	}

	private void start(Intent intent){
		UplusUtils.printIntent(intent);
		String action = intent.getAction();
		// Cancel and delete actions only reset the fields and return before the auto-login check,
		// so these intents never jump to the main screen.
		if("com.midero.uplus.CancleAccount".equals(action)){
			String account = intent.getStringExtra("account");
			input_username.setText(account);
			input_sercet.setText(null);
			return ;
		}
		
		if("com.midero.uplus.DeleteAccount".equals(action)){
			input_username.setText(null);
			input_sercet.setText(null);
			return ;
		}
		
		String accountId = ps.getCurrentUserId();
		boolean isAutoLogin = false;
		// Auto-login needs a stored user id, a not-cancelled flag and a current UserInfo. When the
		// flag says cancelled, the first saved account is prefilled with the cursor placed at its
		// end.
		if (!TextUtils.isEmpty(accountId)) {
			if(!ps.getIscancel()){
				UserInfo user = UserInfoManager.getInstance().getCurrentUserInfo();
				if(user == null){
					input_username.setText("");
					input_sercet.setText("");
				}else{
					isAutoLogin = true;
				}
			}else{
				if(allUserList.size()>0){
					input_username.setText(allUserList.get(0));
					input_username.setSelection(allUserList.get(0).length());
				}
			}
		}
		
		if (isAutoLogin) {
			toMainActivity();
			return ;
		} 
		
		// Third-party login is reached only when auto-login did not happen. It needs a non-empty
		// open id and an account type of zero or more, because a missing type extra reads as -1.
		if(ACTION_THIRD_PARTY_LOGIN.equals(action)){
			input_username.setText(null);
			input_sercet.setText(null);
			String openId = intent.getStringExtra(EXTRA_OPEN_ID);
			int accountType = intent.getIntExtra(EXTRA_ACOUNT_TYPE, -1);
			String nickName = intent.getStringExtra(EXTRA_NICK_NAME);
			String appName = intent.getStringExtra(EXTRA_APP_NAME);
			LogUtil.i(TAG, "openId:" + openId);
			LogUtil.i(TAG, "accountType:" + accountType);
			LogUtil.i(TAG, "nickName:" + nickName);
			LogUtil.i(TAG, "appName:" + appName);
			
			if(!TextUtils.isEmpty(openId) && accountType >= 0){
				PreferStore store = new PreferStore(this);
				store.setThiradPartAppName(accountType, appName);
				
				LoginManager.getInstance().thirdPartyLogin(this, openId, accountType, nickName);
			}
		}
	}
	
	private void initDebugView() {
		View debugLL = findViewById(R.id.debug_ll);
		View debugSettingsBtn = findViewById(R.id.debug_settings_btn);
		debugSettingsBtn.setOnClickListener(this);
		View debugPro = findViewById(R.id.debug_show_problem);
		debugPro.setOnClickListener(this);
		
		// The debug row's buttons get listeners either way, but the row is shown only when
		// UplusConfig.isDebug is set.
		if (UplusConfig.isDebug) {
			debugLL.setVisibility(View.VISIBLE);
		} else {
			debugLL.setVisibility(View.GONE);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Every message first closes the progress dialog opened by login(). An exception from
		// dismiss is printed so the message is still handled.
		try {
			cpd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String errorMsg;
		switch (msg.what) {
		case LOGIN_SUCCESS:
			toMainActivity();
			break;
		case ERROR:
			// For ERROR, msg.obj carries the server's errorMsg text as a String, which is shown
			// unchanged.
			String errormsg = (String) msg.obj;
			UplusUtils.showToast(LoginActivity.this, errormsg,Gravity.CENTER);
			break;
		case 222:
			// 服务器端出错
			errorMsg = getString(R.string.toakt_net_error2);
			UplusUtils.showToast(LoginActivity.this, errorMsg, Gravity.CENTER);
			break;
		case 333:
			// 无网络
			errorMsg = getString(R.string.nonet_desc);
			UplusUtils.showToast(LoginActivity.this, errorMsg, Gravity.CENTER);
			break;
		case LOGIN_FALSE:
			// 账户名或密码错误
			errorMsg = getString(R.string.login_failed);
			UplusUtils.showToast(LoginActivity.this, errorMsg, Gravity.CENTER);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_begin:
			DataCollectionHelper.onEvent("6","click_login", "");
			login();
			break;
		case R.id.login_forgetpwd:
			DataCollectionHelper.onEvent("8","click_forgot_password", "");
			toFindPwdActivity();
			break;
		case R.id.login_register:
			DataCollectionHelper.onEvent("7","click_register", "");
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivityForResult(intent,REQUESTCODE);
			break;
		// Tapping empty space moves focus from the input fields onto the tapped container.
		case R.id.login_rootname:
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			break;
		case R.id.scrol_inner:
			v.setFocusable(true);
			v.setFocusableInTouchMode(true);
			v.requestFocus();
			break;
		case R.id.qq_login:
			thirdPartLogin(AccountType.QQ);
			break;
		case R.id.sinaweibo_login:
			thirdPartLogin(AccountType.SINA_WEIBO);
			break;
		case R.id.debug_settings_btn:
			Intent intentpageTest = new Intent(this, DebugSettingsAct.class);
			startActivity(intentpageTest);
			break;
		case R.id.debug_show_problem:
			startActivity(new Intent(this, CheckProblemsAct.class));
			break;
		}
	}
	
	private void thirdPartLogin(int type){
		// The network check runs before the clickEnable guard, so an offline tap shows a toast and
		// leaves the guard untouched.
		if(!NetworkStatus.getInstance(this).isNetWorkEnable()){
			UplusUtils.showToast(LoginActivity.this, getString(R.string.toakt_net_error),Gravity.CENTER);
			return ;
		}
		if(clickEnable){
			clickEnable = false;
			if(type == AccountType.QQ){
				DataCollectionHelper.onEvent("10","c_openid_qq_login","");
				QQHandler qq = new QQHandler(this);
				qq.login();
			}else if(type == AccountType.SINA_WEIBO){
				DataCollectionHelper.onEvent("9","c_openid_sina_login","");
				sinaHandler = new SinaHandler(this);
				sinaHandler.login();
			}
			// The timer starts after the SDK login call returns, so another tap is accepted 1500
			// ms after that point at the earliest.
			startButtonEnbaleTimer();
		}
	}
	
	private void startButtonEnbaleTimer(){
		// The task cancels its own Timer after one run, so the timer's thread does not stay alive.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				clickEnable = true;
				timer.cancel();
			}
		}, 1500);
	}
	
	@Override
	protected void onResume() {
		// Reopens the guard when the screen returns, for example after a third-party login screen
		// closes before the 1500 ms pass.
		clickEnable = true;
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 120 is checked first and finishes the screen whatever the request code.
		if(resultCode == 120){
			this.finish();
		}else if(requestCode == 32973){
		}else if(requestCode == 1100){
			// For request 1100, result 112 opens the main screen and closes this one; any other
			// result shows the third-party failure toast.
			if(resultCode == 112){
				toMainActivity();
				this.finish();
			}else{
				UplusUtils.showToast(this, getString(R.string.thirdpart_login_failed), Gravity.CENTER);
			}
		}else {
			// Any other result is passed to sinaHandler, but only after a Sina login has created
			// it.
			if(sinaHandler != null){
				sinaHandler.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}
	
	private void login() {
		if (ValidateForm()) {
			cpd.show();
			// ValidateForm has already required a phone or email match, so one of these branches
			// always sets USERTYPE: phone or email.
			if (UplusUtils.matchPhone(userName)) {
				USERTYPE = AccountType.PHONE;
			} else if (UplusUtils.matchEmail(userName)) {
				USERTYPE = AccountType.EMAIL;
			}
			DataCollectionHelper.onEvent("147","e_login","");
			// userName and password, set by ValidateForm, are read on the worker thread, so they
			// must be filled in before the thread starts.
			new Thread(LoginRunnable).start();
		}
	}
	private CleanableEditText.FocusListener focusChangeListener = new CleanableEditText.FocusListener() {
		@Override
		public void onFocusChanged(View v) {
			popWindowDismiss();
		}
	};
	/**
	 * Nulling pop after dismissing it makes the next pull-arrow tap build a new popup with a fresh
	 * width and height.
	 */
	private void popWindowDismiss() {
		if(pop != null){
			pop.dismiss();
			pop = null;
		}
	}
	private boolean ValidateForm() {
		boolean isValidate = false;
		// Both fields are trimmed, so input made only of spaces counts as empty. The checks run in
		// order: empty account, then phone-or-email format, then empty password, each showing its
		// own toast.
		userName = input_username.getText().toString().trim();
		password = input_sercet.getText().toString().trim();
		if (userName == null || userName.length() == 0) {
			UplusUtils.showToast(LoginActivity.this, getString(R.string.toakt_input_account),Gravity.CENTER);
		} else {
			if (UplusUtils.matchPhone(userName) || UplusUtils.matchEmail(userName)) {
				if (password == null || password.length() == 0) {
					UplusUtils.showToast(LoginActivity.this, getString(R.string.toakt_input_pwd),Gravity.CENTER);
				}else {
					isValidate = true;
				}
			} else {
				UplusUtils.showToast(LoginActivity.this,getString(R.string.toakt_input_true_account),Gravity.CENTER);
			}
		}
		return isValidate;
	}
	
	private Runnable LoginRunnable = new Runnable() {
		public void run() {
			try {
				userInfo.setAccount(userName);
				userInfo.setPwd(password);
				userInfo.setAccountType(USERTYPE);
				// ub.login runs on this worker thread; the outcome reaches the UI only as a
				// handler message.
				Map<String, String> result = ub.login(userInfo);
				String resultCode = result.get("resultCode");
				// An empty map means wrong credentials (LOGIN_FALSE). The result code "110" means
				// success, and any other map forwards its errorMsg text as an ERROR message.
				if (result.isEmpty()) {
					handler.sendEmptyMessage(LOGIN_FALSE);
				} else if ("110".equals(resultCode)) {
					handler.sendEmptyMessage(LOGIN_SUCCESS);
				} else {
					String msg = result.get("errorMsg");
					DataCollectionHelper.onEvent("148","e_login_failed",msg, msg );
					Message enMsg = new Message();
					enMsg.what = ERROR;
					enMsg.obj = msg;
					handler.sendMessage(enMsg);
				}
			} catch (JsondataException e) {
				DataCollectionHelper.onEvent("148","e_login_failed","JE");
				e.printStackTrace();
				handler.sendEmptyMessage(222);
			} catch (NetworkException e) {
				DataCollectionHelper.onEvent("148","e_login_failed","NE");
				handler.sendEmptyMessage(222);
			} catch (NetworkConnectException e) {
				DataCollectionHelper.onEvent("148","e_login_failed","NCE");
				handler.sendEmptyMessage(333);
			} catch (NoSuchAlgorithmException e) {
				DataCollectionHelper.onEvent("148","e_login_failed","NAE");
				e.printStackTrace();
			}
		}
	};

	private void toMainActivity() {
		DataCollectionHelper.onEvent("142", "e_login_ok", "");
		UplusUtils.toMainActivity(LoginActivity.this);
	}

	/**
	 * Returns the name captured by the last ValidateForm; the field is read only if no login was
	 * tried yet, so later edits are not reflected once userName is set.
	 */
	public String getUserName() {
		if(userName == null){
			userName = input_username.getText().toString().trim();
		}
		return userName;
	}

	private void toFindPwdActivity() {
		Intent intent = new Intent(LoginActivity.this, FindPwdTabsActivity.class);
		intent.putExtra("type", "phone");
		startActivity(intent);
	}

	class UserLoginAdapter extends BaseAdapter {
		private List<String> loginlist = new ArrayList<String>();
		private List<String> filteredAccountList = new ArrayList<String>();

		/**
		 * filteredAccountList is the caller's list itself, not a copy, while loginlist is a
		 * separate copy. getCount and getView read only the filtered list.
		 */
		public UserLoginAdapter(List<String> data) {
			filteredAccountList = data;
			this.loginlist = new ArrayList<String>(filteredAccountList);
		}

		public List<String> getLoginlist() {
			return loginlist;
		}

		public List<String> getFilteredAccountList() {
			return filteredAccountList;
		}

		public void setFilteredAccountList(List<String> filteredAccountList) {
			this.filteredAccountList = filteredAccountList;
		}

		public void setLoginlist(List<String> loginlist) {
			this.loginlist = loginlist;
		}

		public int getCount() {
			return filteredAccountList.size();
		}

		public Object getItem(int position) {
			return filteredAccountList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are inflated once and reused through the ViewHolder tag; only the text, click
		 * listener and background are reset for each position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater factory = (LayoutInflater) LoginActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = factory.inflate(R.layout.simple_list_item_for_autocomplete, null);
				holder.tv = (TextView) convertView.findViewById(R.id.list_account);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String value = filteredAccountList.get(position);
			holder.tv.setText(value);
			holder.tv.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Picking an account closes and discards the popup before copying that account
					// name into the username field.
					pop.dismiss();
					pop = null;
					input_username.setText(filteredAccountList.get(position));
				}
			});
			// The last row gets a background with rounded bottom corners to close off the list,
			// while the other rows use the plain item background.
			if(position == this.getCount()-1){
				holder.tv.setBackgroundResource(R.drawable.rounded_rect_white_bottom_bg);
			}else{
				holder.tv.setBackgroundResource(R.drawable.white_item_bg1);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	@Override
	protected void onDestroy() {
		// Data collection is shut down before the base class is destroyed.
		DataCollectionHelper.exit();
		super.onDestroy();
	}
	
	private int getListHeight(){
		// The row count is clamped to between 2 and 3.5 rows before being multiplied by the row
		// height. For example, one saved account with a 48-pixel row gives 2 × 48 = 96 pixels, so
		// the popup never shows as a single short row.
		float lines = ulAdapter.getCount();
		if(lines < 2){
			lines = 2;
		}else if(lines > 3.5){
			lines = 3.5f;
		}
		// The float product is cut down to an int, so a fractional pixel is dropped.
		int height = (int) (getResources().getDimension(R.dimen.user_name_list_item_height)*lines);
		LogUtil.d(TAG, " lines = "+ lines);
		LogUtil.d(TAG, " height = "+ height);
		return height;
	}
	
}
