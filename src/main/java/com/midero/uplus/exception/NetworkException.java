package com.midero.uplus.exception;

/**
 * The server answered with an error status.
 */
public class NetworkException extends Exception {
	/**
	 * HttpService throws this for any status other than 200.
	 */
	public NetworkException(String message) {
		super(message);
	}
}
