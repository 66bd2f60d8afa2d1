/*
 * Posts the user id with the comma-joined ids and reads the "masteries" object into a map from id
 * to this user's integer mark. The map is delivered to the listener on the main thread; on any
 * failure nothing is delivered.
 */
package com.midero.uplus.asynctask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.midero.uplus.httpservice.HttpService;
import com.midero.uplus.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server for this user's mastery mark of each knowledge id.
 */
public class GetUserMasteriesTask extends AsyncTask<String, Void, Map<String, Integer>> {
	private OnGetUserMasteriesListener listener;
	private String userId;
	private String[] ids;

	public GetUserMasteriesTask(OnGetUserMasteriesListener listener, String userId, String[] ids) {
		this.listener = listener;
		this.userId = userId;
		this.ids = ids;
	}

	@Override
	protected Map<String, Integer> doInBackground(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("userId", userId);
		// Example: ids {"k1","k2"} are sent as "k1,k2"; the arguments given to execute are ignored
		// in favour of the constructor's.
		request.put("ids", TextUtils.join(",", ids));
		try {
			JSONObject masteries = HttpService.post("/mastery/user", request).getJSONObject("masteries");
			Map<String, Integer> result = new HashMap<String, Integer>();
			for (Iterator<String> it = masteries.keys(); it.hasNext();) {
				String id = it.next();
				// A value that is not a number throws here, so one bad entry discards the whole
				// map.
				result.put(id, masteries.getInt(id));
			}
			return result;
		} catch (Exception e) {
			LogUtil.w("GetUserMasteriesTask", "doInBackground " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map<String, Integer> result) {
		if (result != null) {
			listener.onGetUserMasteriesSuccess(result);
		}
	}

	public interface OnGetUserMasteriesListener {
		void onGetUserMasteriesSuccess(Map<String, Integer> masteriesMap);
	}
}
