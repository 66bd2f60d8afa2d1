/*
 * Posts the user id to the feedback check endpoint and records in the shared
 * NewInfoManager.haveFeedbackReply flag whether replies are waiting.
 */
package com.midero.uplus.activity;

import android.content.Context;

import com.midero.uplus.httpservice.HttpService;
import com.midero.uplus.service.NewInfoManager;
import com.midero.uplus.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server whether the user's feedback has replies; runs on a worker thread.
 */
public class CheckHaveFeedInfo {
	private Context context;

	public CheckHaveFeedInfo(Context context) {
		this.context = context;
	}

	public void checkFeedInfo(String userId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		try {
			JSONObject answer = HttpService.post("/feedback/check", params);
			// The flag is set only when the result code is "110" and haveReply is true, and any
			// other answer clears it; a thrown error leaves the earlier value in place.
			NewInfoManager.haveFeedbackReply = "110".equals(answer.optString("resultCode"))
					&& answer.optBoolean("haveReply");
		} catch (Exception e) {
			LogUtil.w("CheckHaveFeedInfo", "checkFeedInfo " + e);
		}
	}
}
