package com.midero.uplus.service;

/**
 * What is new for the user: an app version, replies to the user's feedback.
 */
public class NewInfoManager {
	/**
	 * Both flags start false each time the process starts.
	 */
	public static boolean haveNewVersion = false;
	public static boolean haveFeedbackReply = false;
}
