package com.WelreNex.mopub.sdk;

/**
 * No ad session could be opened.
 */
public class AdLaunchException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by AdLoader.createSession when an exit-home session finds the player back.
	 */
	public AdLaunchException(String message) {
		super(message);
	}
}
