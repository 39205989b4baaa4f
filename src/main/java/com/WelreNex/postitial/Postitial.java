package com.WelreNex.postitial;

import com.WelreNex.mopub.sdk.Logger;

/**
 * The exit-ad SDK's core.
 */
public final class Postitial {
	private static final Logger logger = new Logger();

	public static Logger logger() {
		return logger;
	}
}
