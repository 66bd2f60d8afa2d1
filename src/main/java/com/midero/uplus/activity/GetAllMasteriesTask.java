/*
 * Sends the ids as one comma-joined field and reads the "masteries" object, keyed by id, into a
 * map of (good, bad) counts. It hands that map to the listener on the main thread; on any error
 * the listener is not called.
 */
package com.midero.uplus.activity;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.midero.uplus.httpservice.HttpService;
import com.midero.uplus.utils.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the server how many users marked each knowledge id good and bad.
 */
public class GetAllMasteriesTask extends AsyncTask<String, Void, Map<String, Pair<Integer, Integer>>> {
	private GetAllMasteriesListener listener;
	private String[] ids;

	public GetAllMasteriesTask(GetAllMasteriesListener listener, String[] ids) {
		this.listener = listener;
		this.ids = ids;
	}

	@Override
	protected Map<String, Pair<Integer, Integer>> doInBackground(String... params) {
		Map<String, Object> request = new HashMap<String, Object>();
		// Example: ids {"a","b"} are sent as "a,b"; the arguments given to execute are ignored in
		// favour of the constructor's ids.
		request.put("ids", TextUtils.join(",", ids));
		try {
			JSONObject masteries = HttpService.post("/mastery/all", request).getJSONObject("masteries");
			Map<String, Pair<Integer, Integer>> result = new HashMap<String, Pair<Integer, Integer>>();
			for (Iterator<String> it = masteries.keys(); it.hasNext();) {
				String id = it.next();
				JSONObject counts = masteries.getJSONObject(id);
				// Pair.first holds the good count and Pair.second the bad count; a missing count
				// throws, which drops the whole result.
				result.put(id, new Pair<Integer, Integer>(counts.getInt("good"), counts.getInt("bad")));
			}
			return result;
		} catch (Exception e) {
			LogUtil.w("GetAllMasteriesTask", "doInBackground " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Map<String, Pair<Integer, Integer>> result) {
		if (result != null) {
			listener.getAllMasteriesSuccess(result);
		}
	}

	public interface GetAllMasteriesListener {
		void getAllMasteriesSuccess(Map<String, Pair<Integer, Integer>> resultMap);
	}
}
