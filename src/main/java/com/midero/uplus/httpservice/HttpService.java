/*
 * Sends one form-encoded POST to SERVER_URL plus a path and parses the reply body as a JSONObject.
 * Failures are split three ways: a non-200 status throws NetworkException, a body that is not JSON
 * throws JsondataException, and any IOException throws NetworkConnectException.
 */
package com.midero.uplus.httpservice;

import com.midero.uplus.exception.JsondataException;
import com.midero.uplus.exception.NetworkConnectException;
import com.midero.uplus.exception.NetworkException;
import com.midero.uplus.utils.UplusConfig;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form parameters to the app's server and reads its JSON answer.
 */
public class HttpService {

	/**
	 * Builds the body in the map's iteration order; for example, {a="x y", b=1} gives "a=x+y&b=1",
	 * and a null value is sent as "null".
	 */
	public static JSONObject post(String path, Map<String, ?> params)
			throws JsondataException, NetworkException, NetworkConnectException {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, ?> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			// The path is appended directly to the base URL, so it must begin with "/" to form a
			// valid address.
			conn = (HttpURLConnection) new URL(UplusConfig.SERVER_URL + path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			// Only status 200 is accepted; the exception message carries the path and the code.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new NetworkException(path + " answered " + code);
			}
			String answer = IOUtils.toString(conn.getInputStream(), "UTF-8");
			try {
				return new JSONObject(answer);
			} catch (JSONException e) {
				// The raw answer goes into the message, which helps show what the server sent.
				throw new JsondataException(path + " answered " + answer);
			}
		} catch (IOException e) {
			throw new NetworkConnectException(path + " " + e);
		} finally {
			// The connection is released on success and on every exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
