/*
 * Posts the feedback fields as given and copies the answer's result code and error message into a
 * map. Network and JSON failures reach the caller as the declared exceptions.
 */
package com.midero.uplus.business;

import android.content.Context;

import com.midero.uplus.exception.JsondataException;
import com.midero.uplus.exception.NetworkConnectException;
import com.midero.uplus.exception.NetworkException;
import com.midero.uplus.httpservice.HttpService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackBusiness {
	private Context context;

	public FeedbackBusiness(Context context) {
		this.context = context;
	}

	/** Sends a problem's feedback; the answer's "resultCode" is "110" when the server kept it. */
	public Map<String, String> commitFeedback(Map<String, Object> params)
			throws JsondataException, NetworkException, NetworkConnectException {
		JSONObject answer = HttpService.post("/feedback/commit", params);
		Map<String, String> result = new HashMap<String, String>();
		// Both keys are always present, because optString fills an absent field with an empty
		// string.
		result.put("resultCode", answer.optString("resultCode"));
		result.put("errorMsg", answer.optString("errorMsg"));
		return result;
	}
}
