/*
 * Reads the whole file once as UTF-8 JSON in the constructor. Each getter builds a package from
 * the object stored under "sync", "unit" or "term", or returns null when that key is absent.
 */
package com.midero.uplus.dao;

import com.midero.uplus.model.ProblemPackage;
import com.midero.uplus.utils.LogUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A book's package JSON as downloaded: its sync, unit and term packages.
 */
public class PackageJsonDao {
	private JSONObject json;

	/**
	 * A missing or malformed file is only logged, which leaves json null so every getter returns
	 * null.
	 */
	public PackageJsonDao(File file) {
		try {
			json = new JSONObject(FileUtils.readFileToString(file, "UTF-8"));
		} catch (IOException e) {
			LogUtil.w("PackageJsonDao", file + " " + e);
		} catch (JSONException e) {
			LogUtil.w("PackageJsonDao", file + " " + e);
		}
	}

	private ProblemPackage getPackage(String key) {
		JSONObject item = json == null ? null : json.optJSONObject(key);
		// Absent fields take defaults: id and name become empty strings, and type becomes 0.
		return item == null ? null : new ProblemPackage(item.optString("id"), item.optString("name"), item.optInt("type"));
	}

	public ProblemPackage getSyncProblemPackage() {
		return getPackage("sync");
	}

	public ProblemPackage getUnitProblemPackage() {
		return getPackage("unit");
	}

	public ProblemPackage getTermProblemPackage() {
		return getPackage("term");
	}
}
