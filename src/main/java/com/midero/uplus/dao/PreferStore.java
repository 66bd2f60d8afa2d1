/*
 * Wraps the private preferences file "uplus_prefer" with one getter and one setter per setting.
 * Every setter writes with commit, so the value is on storage before the call returns. Some keys
 * carry a suffix (an account type, an account id or a database version), which gives each such
 * value its own entry. Defaults are applied when a value is read: for example, getFirstInstall
 * reads true until SaveisFirstInstall(false) has been stored.
 */
package com.midero.uplus.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.midero.uplus.model.UserInfo;

/**
 * The app's settings, in the "uplus_prefer" preferences.
 */
public class PreferStore {
	/**
	 * The default that getFirestAccount and getSecondAccount return when no account has been saved
	 * under their key.
	 */
	public static final String NOACCOUNT = "NOACCOUNT";
	private SharedPreferences sp;

	public PreferStore(Context context) {
		sp = context.getSharedPreferences("uplus_prefer", Context.MODE_PRIVATE);
	}

	public String getCurrentUserId() {
		return sp.getString("current_user_id", "");
	}

	public void saveCurrentUserId(String userId) {
		sp.edit().putString("current_user_id", userId).commit();
	}

	/** The account used last, NOACCOUNT when none. */
	public String getFirestAccount() {
		return sp.getString("first_account", NOACCOUNT);
	}

	/** The account used before the first, NOACCOUNT when none. */
	public String getSecondAccount() {
		return sp.getString("second_account", NOACCOUNT);
	}

	/**
	 * Both keys are written in one edit and one commit, so the two accounts change together.
	 */
	public void saveAccounts(String first, String second) {
		sp.edit().putString("first_account", first).putString("second_account", second).commit();
	}

	/** True after the user switched account: the next start does not log in by itself. */
	public boolean getIscancel() {
		return sp.getBoolean("is_cancel", false);
	}

	public void setIscancel(boolean isCancel) {
		sp.edit().putBoolean("is_cancel", isCancel).commit();
	}

	/**
	 * Each account type gets its own key: for example, type 3 is stored under
	 * "third_part_app_name_3".
	 */
	public void setThiradPartAppName(int accountType, String appName) {
		sp.edit().putString("third_part_app_name_" + accountType, appName).commit();
	}

	/**
	 * The key is built from the given user's account id, not from the current user id.
	 */
	public void saveThirdPartNickName(UserInfo userInfo, String nickName) {
		sp.edit().putString("nick_name_" + userInfo.getAccountId(), nickName).commit();
	}

	/** The current user's nick name. */
	public void saveThirdPartNickName(String nickName) {
		// The current user id is read at the moment of the call, so the value follows whatever
		// saveCurrentUserId last stored.
		sp.edit().putString("nick_name_" + getCurrentUserId(), nickName).commit();
	}

	public void SaveisFirstInstall(boolean isFirstInstall) {
		sp.edit().putBoolean("is_first_install", isFirstInstall).commit();
	}

	public boolean getFirstInstall() {
		return sp.getBoolean("is_first_install", true);
	}

	public void saveVersion(String version) {
		sp.edit().putString("version", version).commit();
	}

	public String getVersion() {
		return sp.getString("version", "");
	}

	/**
	 * Each database version has its own flag, so a new dbVersion reads false until it is saved
	 * here.
	 */
	public void saveHasCopyCommonDb(int dbVersion, boolean hasCopy) {
		sp.edit().putBoolean("has_copy_common_db_" + dbVersion, hasCopy).commit();
	}

	public boolean isHasCopyCommonDb(int dbVersion) {
		return sp.getBoolean("has_copy_common_db_" + dbVersion, false);
	}

	/** True until the app folder has been moved once. */
	public boolean isChangeAppDir() {
		return !sp.getBoolean("app_dir_changed", false);
	}

	public void saveChangeAppDir() {
		sp.edit().putBoolean("app_dir_changed", true).commit();
	}

	public boolean isForceUpdateData() {
		return sp.getBoolean("force_update_data", false);
	}

	public void setIfOptionalUpdateDialoged(boolean dialoged) {
		sp.edit().putBoolean("optional_update_dialoged", dialoged).commit();
	}

	public boolean isOptionalUpdateDialoged() {
		return sp.getBoolean("optional_update_dialoged", false);
	}
}
