package com.WelreNex.mopub.sdk;

/**
 * A callback that takes one value and may hand one back.
 */
public interface ResultCallback {
	/**
	 * May return null. Several callbacks here always do.
	 */
	Object apply(Object input);
}
