package com.midero.uplus.datecollection;

/** When the recorded events are sent. */
public enum UploadStrategy {
	/**
	 * The only value; onAppStart writes it into its record.
	 */
	APP_START
}
