/*
 * Holds the update descriptor, filled field by field through its setters while the server's XML is
 * read. Fields that are never set stay at 0 or null, and the fix notes collect in the order they
 * are added.
 */
package com.midero.uplus.update;

import java.util.ArrayList;
import java.util.List;

/**
 * The update descriptor read from the server's XML.
 */
public class RemoteVersionInfo {
	private String appName;
	private int versionCode;
	private String versionName;
	/**
	 * Starts empty; addFixInfo appends, so repeated notes are kept as separate entries.
	 */
	private List<String> fixList = new ArrayList<String>();
	/**
	 * 0 until set; a parser that finds no such element leaves it at 0.
	 */
	private int forceVersionCode;
	/**
	 * Likewise 0 until set.
	 */
	private int optionalVersionCode;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void addFixInfo(String fixInfo) {
		fixList.add(fixInfo);
	}

	public int getForceVersionCode() {
		return forceVersionCode;
	}

	public void setForceVersionCode(int forceVersionCode) {
		this.forceVersionCode = forceVersionCode;
	}

	public int getOptionalVersionCode() {
		return optionalVersionCode;
	}

	public void setOptionalVersionCode(int optionalVersionCode) {
		this.optionalVersionCode = optionalVersionCode;
	}

	@Override
	public String toString() {
		return "RemoteVersionInfo [appName=" + appName + ", versionCode=" + versionCode + ", versionName="
				+ versionName + ", fixList=" + fixList + ", forceVersionCode=" + forceVersionCode
				+ ", optionalVersionCode=" + optionalVersionCode + "]";
	}
}
