/*
 * Signs a user in through Sina Weibo with the Umeng social SDK, then sends them on. login asks the
 * SDK for authorization, and the returned uid goes to getUserInfo. That method shows a progress
 * dialog and starts UserInfoThread to look up a local account by that uid. When the lookup
 * succeeds, getSINAUserInfo fetches the Weibo profile: a found account is saved and the main
 * screen opened, otherwise CompleteUserInfoAct is started with the profile. The info field carries
 * the lookup result between these two asynchronous steps, and the host Activity must forward its
 * onActivityResult here for SSO authorization to finish.
 */
package com.midero.uplus.thirdpart.sina;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.midero.uplus.R;
import com.midero.uplus.activity.CompleteUserInfoAct;
import com.midero.uplus.business.UserBusiness;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.exception.JsondataException;
import com.midero.uplus.exception.NetworkConnectException;
import com.midero.uplus.exception.NetworkException;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.thirdpart.AccountType;
import com.midero.uplus.thirdpart.QueryUserInfoListener;
import com.midero.uplus.thirdpart.ThirdPartConfig;
import com.midero.uplus.utils.UplusUtils;
import com.midero.uplus.widget.ProgressDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class SinaHandler {
    private Activity mActivity;
    private ProgressDialog dialog;
    /**
     * Result of the last uid lookup; null leads to the profile-completion screen instead of the
     * main screen.
     */
    private UserInfo info = null;
    /** 友盟sdk的核心类控制器 */
    private UMSocialService mController;
    public SinaHandler(Activity mActivity){
        this.mActivity = mActivity;
        dialog = new ProgressDialog(mActivity, 110);
        mController = UMServiceFactory.getUMSocialService("com.midero.login");
        // The SSO handler is installed only for device models that openSsoLogin does not exclude.
        if (openSsoLogin()) {
        	mController.getConfig().setSsoHandler(new SinaSsoHandler());
        }
        mController.getConfig().setSinaCallbackUrl("http://www.midero.com/index.html");
    }
    /**
     * Returns false only when Build.MODEL exactly matches an entry of
     * ThirdPartConfig.PHONE_TYPE_LIST, case included; an empty list leaves SSO on.
     */
    public boolean openSsoLogin(){
		boolean isOpenSsoLogin = true;
		String phoneModel = Build.MODEL;
		for (String value : ThirdPartConfig.PHONE_TYPE_LIST) {
			if (value.equals(phoneModel)) {
				isOpenSsoLogin = false;
				break;
			}
		}
		return isOpenSsoLogin;
	}
    public void login(){

        mController.doOauthVerify(mActivity, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                UplusUtils.showToast(mActivity,
                        mActivity.getString(R.string.get_auth_failed),
                        Gravity.CENTER);
            }
            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A bundle without a uid yields null, which getUserInfo treats as a failed
                // authorization.
                getUserInfo(value.getString("uid"));
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                UplusUtils.showToast(mActivity,
                        mActivity.getString(R.string.get_auth_canceled),
                        Gravity.CENTER);
            }
        });
    }
    public void logout() {
        // The outcome of revoking authorization is ignored, since both callbacks are empty.
        mController.deleteOauth(mActivity, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, SocializeEntity entity) {
            }
        });
    }
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        /**使用SSO授权登录必须调用此方法*/
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
    	if(ssoHandler != null){
    	    ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
    	}
    }
    /**
     * With an empty uid the dialog is closed again and the authorization reported as failed.
     */
    private void getUserInfo(String uId){
        // The dialog opens before the uid check, so each branch below closes it: the empty-uid
        // branch here, queryError, or the end of the profile fetch.
        dialog.setMessage(mActivity.getString(R.string.fetch_account_info));
        dialog.show();
        if(!TextUtils.isEmpty(uId)){
            // The lookup does network work, so it runs on its own thread, and both listener
            // methods are called on that thread.
            UserInfoThread thread = new UserInfoThread(uId, new QueryUserInfoListener() {

                @Override
                public void queryComplete(UserInfo user) {
                    //本地已有用户的信息
                    // A null user clears any earlier info, so a second login on the same handler
                    // never reuses the previous account.
                    info = user;
                    getSINAUserInfo();
                }

                @Override
                public void queryError() {
                	dissmissDialog();
                    UplusUtils.showToast(mActivity, 
                    		mActivity.getString(R.string.login_failed),
                            Gravity.CENTER);
                }
            });
            thread.start();
        } else {
            dissmissDialog();
            UplusUtils.showToast(mActivity, mActivity.getString(R.string.get_auth_failed), Gravity.CENTER);
        }
    }
    /**
     * 获取用户的信息
     */
    private void getSINAUserInfo() {
        mController.getPlatformInfo(mActivity, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }
            @Override
            public void onComplete(int status, Map<String, Object> info) {
            	// Any other status, or a null map, only closes the dialog and shows no message.
            	if(status == 200 && info != null){
                    doCompleteSuccess(info);
                }
            	dissmissDialog();
            }

            protected void doCompleteSuccess(Map<String, Object> response) {
                try {
                    //判断用户是否已经完善了基本的信息
                    if(info != null){
                    	UserBusiness ub = new UserBusiness(mActivity);
                        ub.saveThirdPartUserInfo(info);
                        
                        // A missing screen_name stays null and is not saved.
                        String nickName = response.get("screen_name") == null ? null : String.valueOf(response.get("screen_name"));
                        if(nickName != null){
                        	PreferStore ps = new PreferStore(mActivity);
                        	ps.saveThirdPartNickName(nickName);
                        }
                        //用户的信息完善了，跳转到功能主界面
                        UplusUtils.toMainActivity(mActivity);
                        // Finishing removes the login screen from the back stack once the main
                        // screen is started.
                        mActivity.finish();
                    }else{
                        //如果没有完善，转向完善用户的信息界面
                        toCompleteUserInfo(response);
                    }
                } catch (Exception e) {
                	// A failure while saving or navigating is logged and reported; the user stays on
                	// the login screen.
                	e.printStackTrace();
                	UplusUtils.showToast(mActivity, mActivity.getString(R.string.login_failed), Gravity.CENTER);
                }
            }
        });
    }
    /**
     * 转向完善用户的基本信息
     * @param response
     */
    private void toCompleteUserInfo(Map<String, Object> response){
        // A missing uid stays null and fails the check.
        String openId = response.get("uid") == null ? null : String.valueOf(response.get("uid"));
        // With no uid in the profile, nothing is started and the user stays on the login screen.
        if(!TextUtils.isEmpty(openId)){
            Intent intent = new Intent(mActivity, CompleteUserInfoAct.class);
            intent.putExtra("accountType", AccountType.SINA_WEIBO);
            intent.putExtra("openId", openId);
            intent.putExtra("name", String.valueOf(response.get("screen_name")));
            int sex = UplusUtils.parseInt(String.valueOf(response.get("gender")));
            intent.putExtra("sex", sex);
            // The result of CompleteUserInfoAct comes back to the host Activity's onActivityResult
            // under request code 1100.
            mActivity.startActivityForResult(intent, 1100);
        }
    }
    private void dissmissDialog(){
    	// Guards against dismissing a dialog that is not showing, because several paths call this.
    	if(dialog != null && dialog.isShowing()){
    		dialog.dismiss();
    	}
    }
    /**
     * Looks up the local account bound to a Weibo uid and reports back through the listener.
     * Exceptions other than the three caught ones propagate out of run without calling the
     * listener.
     */
    class UserInfoThread extends Thread {
        String openId;
        QueryUserInfoListener listener;

        public UserInfoThread(String openId, QueryUserInfoListener listener) {
            this.openId = openId;
            this.listener = listener;
        }

        @Override
        public void run() {
            UserBusiness ub = new UserBusiness(mActivity);
            try {
                UserInfo user = ub.getUserInfoByOpenId(openId,
                        AccountType.SINA_WEIBO);
                // A null user is a normal result here and leads to the profile-completion screen.
                listener.queryComplete(user);
            } catch (JsondataException e) {
                listener.queryError();
                e.printStackTrace();
            } catch (NetworkException e) {
                listener.queryError();
                e.printStackTrace();
            } catch (NetworkConnectException e) {
                listener.queryError();
                e.printStackTrace();
            }
        }
    }
}
