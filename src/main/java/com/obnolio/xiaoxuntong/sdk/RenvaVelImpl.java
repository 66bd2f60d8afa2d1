/*
 * Implements the API against one client-app variant chosen by province and version. The
 * constructor derives the package name and broadcast permission that later calls rely on.
 * isXXTAppInstalled gates registerApp and openXXTApp. lognInXXT and sendRequest start the app's
 * login activity by explicit component, and handleIntent decodes the returned intent into an
 * XXTResp for the callback.
 */
package com.obnolio.xiaoxuntong.sdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class RenvaVelImpl implements IXXTAPI {
		
	private String XXTPackName;
	
	private String mprovinceName = null;
	
	private String mversionName = null;

	private Context mContext = null;

	/**
	 * Receiver permission for the registration broadcast, set as a side effect of
	 * translateXxtPackageName.
	 */
	private String mpermission;

	/**
	 * 构造方法.
	 * 
	 * @param provinceName
	 *            省份代码.
	 * @param versionName
	 *            申请跟微课堂对接SDK的版本.
	 */
	protected RenvaVelImpl(Context mContext, String provinceName, String versionName) {
		this.mContext = mContext;
		// Throws NullPointerException on a null province. The lowercase code is what lognInXXT and
		// sendRequest put into the launch class name.
		this.mprovinceName = provinceName.toLowerCase();
		this.mversionName = versionName;
		XXTPackName = translateXxtPackageName(provinceName, versionName);
	}


	/**
	 * 把省份代码 版本解析成包名
	 * 
	 * @param provinceCode
	 *            省份代码 如：北京是 bj ; 重庆是 cq; 吉林是jl;辽宁是ln;云南是yn
	 * @param versionCode
	 *            家长是：Parent, 教师是：Teacher;
	 * @return 微课堂包名
	 */
	private String translateXxtPackageName(String provinceCode, String versionCode) {
		// Example: ("BJ", "parent") gives package "com.obnolio.xiaoxuntongParent.bj" and
		// permission "com.obnolio.xiaoxuntong.permission.bj.Parent.MM_MESSAGE"; ("yn", "Teacher")
		// gives package "com.obnolio.xiaoxuntongTeacher".
		String mprovinceCode = provinceCode.toLowerCase();
		String mversionCode = versionCode.toLowerCase();
		// Anything other than parent, in any case, becomes Teacher.
		if (ConstantsAPI.XXT_VERSION_PARENT.equalsIgnoreCase(mversionCode)) {
			versionCode = ConstantsAPI.XXT_VERSION_PARENT;
		} else {
			versionCode = ConstantsAPI.XXT_VERSION_TEACHER;
		}

		String packName = null;
		// Only the package name differs here; both branches build the same permission.
		if (ConstantsAPI.XXT_PROVINCE_YN.equalsIgnoreCase(mprovinceCode)) {
			packName = (String) TextUtils.concat(
					ConstantsAPI.XXT_APP_NAME_PREFX, versionCode);
			mpermission = (String) TextUtils.concat(
					ConstantsAPI.XXT_APP_PERMISSON_REGISTER_PREX, ".",
					mprovinceCode, ".", versionCode,
					ConstantsAPI.XXT_APP_PERMISSON_REGISTER_SUFFIX);
		} else {
			packName = (String) TextUtils.concat(
					ConstantsAPI.XXT_APP_NAME_PREFX, versionCode, ".",
					mprovinceCode);
			mpermission = (String) TextUtils.concat(
					ConstantsAPI.XXT_APP_PERMISSON_REGISTER_PREX, ".",
					mprovinceCode, ".", versionCode,
					ConstantsAPI.XXT_APP_PERMISSON_REGISTER_SUFFIX);

		}
		return packName;
	}
	
	@SuppressLint("InlinedApi")
	@Override
	public boolean registerApp() {
		boolean ret = false;
		// Returns false without broadcasting when the package is missing. Otherwise it returns
		// true once the broadcast is sent, whether or not a receiver got it.
		if (!isXXTAppInstalled())
			return ret;
		String contextPackName = mContext.getPackageName();
		Intent intent = new Intent();
		intent.setAction(ConstantsAPI.ACTION_HANDLE_APP_REGISTER);
		// FLAG_INCLUDE_STOPPED_PACKAGES also lets the broadcast reach the client app while it is
		// in the stopped state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // api12以上才有此方法
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		intent.putExtra("contextPackName", contextPackName);

		AppLogger.v("XXT.SDK registerApp contextPackName="
				+ contextPackName + ";mpermission=" + mpermission);

		mContext.sendBroadcast(intent, mpermission);

		ret = true;
		return ret;
	}

	@Override
	public boolean isXXTAppInstalled() {
		boolean ret = true;
		// Not cached: each call queries the PackageManager again.
		if (!checkValidy(XXTPackName)) {
			ret = false;
			AppLogger.e("XXT.SDK  XXTPackName=" + XXTPackName
					+ " is not's installed!!!");
		}

		return ret;
	}

	@Override
	public boolean openXXTApp() {
		boolean ret = false;
		if (isXXTAppInstalled())
			try {
				PackageManager packageManager = mContext.getPackageManager();
				Intent it = packageManager
						.getLaunchIntentForPackage(XXTPackName);
				mContext.startActivity(it);
				ret = true;
			} catch (Exception e) {
				AppLogger.e("XXT.SDK openXXTApp XXTPackName="
						+ XXTPackName + " startActivity fail, exception = "
						+ e.getMessage());
			}
		return ret;

	}

	private boolean checkValidy(String paramString) {
		boolean ret = false;
		try {
			// Only NameNotFoundException counts as not installed; other exceptions propagate.
			mContext.getPackageManager().getPackageInfo(paramString,
					PackageManager.GET_SIGNATURES);
			ret = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ret;
	}

	@Override
	public void lognInXXT() {
		String cls = "";
		// Launch class: yn gives "com.obnolio.xiaoxuntong.Microschool", bj gives
		// "com.obnolio.xiaoxuntong.bj.Microschool".
		if ( ConstantsAPI.XXT_PROVINCE_YN.equalsIgnoreCase(mprovinceName)){
			cls = (String) TextUtils.concat(ConstantsAPI.XXT_APP_NAME_PREFX, ConstantsAPI.XXT_APP_START_CLASS_NAME);
		}else{
			cls = (String) TextUtils.concat(ConstantsAPI.XXT_APP_NAME_PREFX, ".",
								mprovinceName, ConstantsAPI.XXT_APP_START_CLASS_NAME);
		}
		ComponentName toActivity = new ComponentName(XXTPackName, cls);
		String contextPackName = mContext.getPackageName();
		
		Intent intent = new Intent();
		intent.setComponent(toActivity);
		intent.setAction(ConstantsAPI.ACTION_START_XXT_LOGIN);
		intent.putExtra("contextPackName", contextPackName);

		
		AppLogger.v("XXT.SDK lognInXXT cls="+cls+";action=" + intent.getAction());

		// No install check precedes this; an absent component makes startActivity throw to the
		// caller.
		mContext.startActivity(intent);
	}

	@Override
	public void sendRequest(BaseReq req) {
		String cls = "";
		if ( ConstantsAPI.XXT_PROVINCE_YN.equalsIgnoreCase(mprovinceName)){
			cls = (String) TextUtils.concat(ConstantsAPI.XXT_APP_NAME_PREFX, ConstantsAPI.XXT_APP_START_CLASS_NAME);
		}else{
			cls = (String) TextUtils.concat(ConstantsAPI.XXT_APP_NAME_PREFX, ".",
								mprovinceName, ConstantsAPI.XXT_APP_START_CLASS_NAME);
		}
		ComponentName toActivity = new ComponentName(XXTPackName, cls);
		Intent intent = new Intent();
		intent.setComponent(toActivity);
		intent.setAction(ConstantsAPI.ACTION_START_XXT_LOGIN);
		Bundle bundle = new Bundle();
		// Replaces any componentName the caller set with this app's package before the request is
		// written into the bundle.
		req.componentName = mContext.getPackageName();
		req.toBundle(bundle);
		intent.putExtras(bundle);
		AppLogger.v("XXT.SDK sendRequest cls="+cls+";action=" + intent.getAction());

		mContext.startActivity(intent);
	}

	@Override
	public void handleIntent(Intent intent, IXXTHandleCallback handler) {
		// getIntExtra defaults to 0, so an intent without a positive "_type" is ignored and the
		// callback is not called.
		if (null == intent || intent.getIntExtra("_type", 0) <= 0) {
			AppLogger.i("dcc", "no need handle call back");
			return;
		}
		// Always decoded as XXTResp, since AHTHORIZE is the only type.
		RenvaVelProtocol.XXTResp resp = new RenvaVelProtocol.XXTResp();
		Bundle bundle = intent.getExtras();
		resp.fromBundle(bundle);
		
		if (handler != null)
			handler.onRes(resp);
	}
}
