/*
 * Each server call posts a parameter map through HttpService and reads a JSON answer whose
 * "resultCode" of "110" means success. Users are parsed from the answer's "user" object. A
 * successful login and a third-party account save both end in saveThirdPartUserInfo, which writes
 * the local row and marks that user as current.
 */
package com.midero.uplus.business;

import android.content.Context;

import com.midero.uplus.dao.DaoManager;
import com.midero.uplus.dao.PreferStore;
import com.midero.uplus.exception.JsondataException;
import com.midero.uplus.exception.NetworkConnectException;
import com.midero.uplus.exception.NetworkException;
import com.midero.uplus.httpservice.HttpService;
import com.midero.uplus.model.UserInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Accounts on the server, and the current user on this device.
 */
public class UserBusiness {
	private Context context;

	public UserBusiness(Context context) {
		this.context = context;
	}

	/**
	 * Sends the account with its password's MD5. On success ("110") the user becomes the current
	 * one and its account the first saved account.
	 */
	public Map<String, String> login(UserInfo userInfo) throws JsondataException, NetworkException,
			NetworkConnectException, NoSuchAlgorithmException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", userInfo.getAccount());
		params.put("pwd", md5(userInfo.getPwd()));
		params.put("accountType", userInfo.getAccountType());
		JSONObject answer = HttpService.post("/user/login", params);
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultCode", answer.optString("resultCode"));
		result.put("errorMsg", answer.optString("errorMsg"));
		// On any other code the map still carries the code and message, and nothing on the device
		// changes.
		if ("110".equals(result.get("resultCode"))) {
			UserInfo user = parseUser(answer);
			saveThirdPartUserInfo(user);
			PreferStore ps = new PreferStore(context);
			String first = ps.getFirestAccount();
			// Keeps a two-account history with the newest first: with saved accounts a and x,
			// logging in as b saves b and a, while logging in as a again changes nothing.
			if (!user.getAccount().equals(first)) {
				ps.saveAccounts(user.getAccount(), first);
			}
		}
		return result;
	}

	/** The account bound to this open id, or null when there is none yet. */
	public UserInfo getUserInfoByOpenId(String openId, int accountType)
			throws JsondataException, NetworkException, NetworkConnectException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", openId);
		params.put("accountType", accountType);
		JSONObject answer = checked(HttpService.post("/user/openid", params));
		// An answer with "110" but no "user" key means no account is bound yet; a "user" object
		// without an accountId still throws in parseUser.
		return answer.has("user") ? parseUser(answer) : null;
	}

	/** Creates the account of a third-party user on the server. */
	public UserInfo createThirdPartUser(String openId, int accountType, String name, int sex)
			throws JsondataException, NetworkException, NetworkConnectException {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openId", openId);
		params.put("accountType", accountType);
		params.put("name", name);
		params.put("sex", sex);
		return parseUser(checked(HttpService.post("/user/thirdparty", params)));
	}

	/** Saves the user on this device and makes it the current user. */
	public void saveThirdPartUserInfo(UserInfo userInfo) {
		DaoManager.getInstance().getUserDao().saveUserInfo(userInfo);
		PreferStore ps = new PreferStore(context);
		// Clearing the cancel flag undoes the one set when switching account, so the next start
		// may log in by itself again.
		ps.saveCurrentUserId(userInfo.getAccountId());
		ps.setIscancel(false);
	}

	private JSONObject checked(JSONObject answer) throws JsondataException {
		// Any result code other than "110" becomes a JsondataException carrying the server's error
		// message.
		if (!"110".equals(answer.optString("resultCode"))) {
			throw new JsondataException(answer.optString("errorMsg"));
		}
		return answer;
	}

	private UserInfo parseUser(JSONObject answer) throws JsondataException {
		JSONObject json = answer.optJSONObject("user");
		// A user counts as present only when it has a non-empty accountId, which is the key of the
		// local user table.
		if (json == null || json.optString("accountId").length() == 0) {
			throw new JsondataException("no user in " + answer);
		}
		UserInfo user = new UserInfo();
		user.setAccountId(json.optString("accountId"));
		user.setAccount(json.optString("account"));
		user.setAccountType(json.optInt("accountType"));
		return user;
	}

	private static String md5(String text) throws NoSuchAlgorithmException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte becomes
				// exactly two lowercase hex digits: -1 gives "ff" and 10 gives "0a".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
