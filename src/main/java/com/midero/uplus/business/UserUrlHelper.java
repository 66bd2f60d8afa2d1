/*
 * Example: package id "p1" gives SERVER_URL followed by "/package/p1.json".
 */
package com.midero.uplus.business;

import com.midero.uplus.utils.UplusConfig;

public class UserUrlHelper {

	public static String getPackageJsonUrl(String packageId) {
		return UplusConfig.SERVER_URL + "/package/" + packageId + ".json";
	}
}
