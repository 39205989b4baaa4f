package com.WelreNex.mopub.sdk;

/**
 * The server failed to handle the request.
 */
public class ServerErrorException extends Exception {
	/**
	 * Fixed serial version; keep it unless the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public ServerErrorException(String message) {
		super(message);
	}
}
