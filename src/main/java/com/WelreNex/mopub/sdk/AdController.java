package com.WelreNex.mopub.sdk;

/**
 * Opens ad sessions for the exit-ad activity.
 */
public interface AdController {
	boolean isReady();

	/**
	 * Returns the session id that AdLoader.open and close take later.
	 */
	int createSession(boolean exitHome, ResultCallback callback) throws AdLaunchException;
}
