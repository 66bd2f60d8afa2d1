package com.midero.uplus.exception;

/**
 * The server could not be reached.
 */
public class NetworkConnectException extends Exception {
	/**
	 * HttpService throws this for any IOException, including timeouts and failed writes.
	 */
	public NetworkConnectException(String message) {
		super(message);
	}
}
