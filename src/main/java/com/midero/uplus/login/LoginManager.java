/*
 * Runs a third-party login and keeps a process-wide logged-in flag. A progress dialog is shown,
 * and a background thread looks the user up by open id and account type and stores any record it
 * finds. The thread reports through a listener that moves the result back to the UI thread. A
 * found user gets the nickname saved and goes to the main screen. No user opens a
 * profile-completion screen with the open id, account type and name, and an exception shows a
 * login-failed toast. The singleton is built lazily under the class lock, and destroy drops it so
 * the next getInstance builds a new one.
 */
package com.midero.uplus.login;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;

import com.midero.IManager;
import com.midero.uplus.R;
import com.midero.uplus.activity.AppContext;
import com.midero.uplus.activity.CompleteUserInfoAct;
import com.midero.uplus.business.UserBusiness;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.model.UserInfo;
import com.midero.uplus.thirdpart.QueryUserInfoListener;
import com.midero.uplus.utils.UplusUtils;
import com.midero.uplus.widget.ProgressDialog;

public class LoginManager implements IManager {

    protected static final String TAG = "LoginManager";
    private static LoginManager instance;
    private boolean isLogined = false;

    private LoginManager() {
    }

    /**
     * Synchronized on the class, so two threads calling this for the first time cannot each build
     * their own instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    @Override
    public synchronized void destroy() {
        // Only the static reference is cleared; callers still holding the old instance keep its
        // flag, while a later getInstance returns a new instance whose isLogined starts false.
        instance = null;
    }

    public void thirdPartyLogin(final Activity activity, final String openId,
                                final int accountType, final String nickName) {
        final ProgressDialog dialog = new ProgressDialog(activity, 110);
        dialog.setMessage(activity.getString(R.string.fetch_account_info));
        dialog.show();

        final QueryUserInfoListener listener = new QueryUserInfoListener() {
            @Override
            public void queryComplete(final UserInfo userInfo) {
                // Both callbacks run on the worker thread; the finishing check keeps UI work off
                // an activity that is closing, and runOnUiThread moves the dismiss and navigation
                // onto the main thread.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (userInfo != null) {
                                new PreferStore(activity).saveThirdPartNickName(
                                        userInfo, nickName);
                                UplusUtils.toMainActivity(activity);
                            } else {
                                // A null userInfo means the open id has no account yet, so the
                                // user completes their details; the outcome comes back to this
                                // activity under request code 1100.
                                Intent intent = new Intent(activity, CompleteUserInfoAct.class);
                                intent.putExtra("accountType", accountType);
                                intent.putExtra("openId", openId);
                                intent.putExtra("name", nickName);
                                activity.startActivityForResult(
                                        intent,
                                        1100);
                            }
                        }
                    });
                }
            }

            @Override
            public void queryError() {
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            UplusUtils.showToast(activity, activity
                                    .getString(R.string.login_failed), Gravity.CENTER);
                        }
                    });
                }
            }
        };
        new Thread() {
            public void run() {
                super.run();
                // Uses the application-wide context rather than the activity, so the lookup does
                // not depend on the activity's lifetime.
                UserBusiness ub = new UserBusiness(AppContext.context);
                try {
                    // A null result is not an error: it goes to queryComplete(null), while only a
                    // thrown exception reaches queryError.
                    UserInfo userInfo = ub.getUserInfoByOpenId(openId, accountType);
                    if (userInfo != null) {
                        ub.saveThirdPartUserInfo(userInfo);
                    }
                    listener.queryComplete(userInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.queryError();
                }
            }
        }.start();
    }

    public boolean isLogined() {
        return isLogined;
    }

    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }
}
