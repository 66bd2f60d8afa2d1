package com.midero.uplus.exception;

/**
 * The server's answer could not be understood.
 */
public class JsondataException extends Exception {
	/**
	 * HttpService throws this when the body is not JSON; the message holds the path and the raw
	 * answer.
	 */
	public JsondataException(String message) {
		super(message);
	}
}
