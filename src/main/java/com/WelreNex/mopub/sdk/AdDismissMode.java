package com.WelreNex.mopub.sdk;

/**
 * When an ad is shown: AFTER_EXIT_HOME, once the player has left the app.
 */
public enum AdDismissMode {
	/**
	 * Only one mode exists, so every show call passes AFTER_EXIT_HOME.
	 */
	AFTER_EXIT_HOME
}
