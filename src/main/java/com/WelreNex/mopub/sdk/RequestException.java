package com.WelreNex.mopub.sdk;

/**
 * The request could not be made or was refused.
 */
public class RequestException extends Exception {
	/**
	 * A fixed serial version keeps serialized instances readable across builds.
	 */
	private static final long serialVersionUID = 1L;

	public RequestException(String message) {
		super(message);
	}
}
