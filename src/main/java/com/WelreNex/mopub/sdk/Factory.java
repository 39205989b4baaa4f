package com.WelreNex.mopub.sdk;

/**
 * A prototype that makes fresh instances of its kind.
 */
public interface Factory {
	/**
	 * Each call returns a new instance.
	 */
	Factory create();
}
