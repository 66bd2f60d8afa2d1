package com.midero.teaching;

/**
 * The teacher app's state as posted to the tile: status and download share (0..1).
 */
public class HjlsAppInfo {
	/**
	 * Null until set.
	 */
	private HjlsAppStatus appStatus;
	/**
	 * A share from 0 to 1, not a percent: 0.5 means half downloaded.
	 */
	private float downloadPercent;

	public HjlsAppStatus getAppStatus() {
		return appStatus;
	}

	public void setAppStatus(HjlsAppStatus appStatus) {
		this.appStatus = appStatus;
	}

	public float getDownloadPercent() {
		return downloadPercent;
	}

	public void setDownloadPercent(float downloadPercent) {
		this.downloadPercent = downloadPercent;
	}

	@Override
	public String toString() {
		return "HjlsAppInfo [appStatus=" + appStatus + ", downloadPercent=" + downloadPercent + "]";
	}
}
