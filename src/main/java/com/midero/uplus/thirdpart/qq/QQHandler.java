/*
 * QQ sign-in runs in two asynchronous steps. doOauthVerify authorizes and hands back a uid.
 * getQQUserInfo then fetches the profile and calls LoginManager.thirdPartyLogin with that uid,
 * AccountType.QQ and the screen name. An error, a cancel or a failed profile fetch ends with a
 * centered toast and no login.
 */
package com.midero.uplus.thirdpart.qq;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.midero.uplus.R;
import com.midero.uplus.login.LoginManager;
import com.midero.uplus.thirdpart.AccountType;
import com.midero.uplus.utils.UplusUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Signs in with QQ through the social service, then logs in with the QQ uid and name.
 */
public class QQHandler {
	private Activity mActivity;
	private UMSocialService mController;

	public QQHandler(Activity activity) {
		this.mActivity = activity;
		// The controller is looked up by the descriptor string; it is used for both steps.
		mController = UMServiceFactory.getUMSocialService("com.midero.login");
	}

	public void login() {
		mController.doOauthVerify(mActivity, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				showToast(R.string.get_auth_failed);
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// The uid from the authorization bundle is kept for the second step, because the
				// profile callback does not pass it.
				getQQUserInfo(value.getString("uid"));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				showToast(R.string.get_auth_canceled);
			}
		});
	}

	private void getQQUserInfo(final String uid) {
		mController.getPlatformInfo(mActivity, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 with a non-null map counts as success.
				if (status == 200 && info != null) {
					LoginManager.getInstance().thirdPartyLogin(mActivity, uid, AccountType.QQ,
							String.valueOf(info.get("screen_name")));
				} else {
					showToast(R.string.get_auth_failed);
				}
			}
		});
	}

	private void showToast(int resId) {
		UplusUtils.showToast(mActivity, mActivity.getString(resId), Gravity.CENTER);
	}
}
