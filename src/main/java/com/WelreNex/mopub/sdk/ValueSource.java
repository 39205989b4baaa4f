package com.WelreNex.mopub.sdk;

/**
 * Gives a value that is read afresh on each call.
 */
public interface ValueSource {
	/**
	 * Callers should not cache the result; each call may differ.
	 */
	Object get();
}
