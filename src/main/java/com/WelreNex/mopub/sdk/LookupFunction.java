package com.WelreNex.mopub.sdk;

/**
 * Looks one value up from another.
 */
public abstract class LookupFunction {
	/**
	 * Callers treat a null result as not found and fail.
	 */
	public abstract Object apply(Object key);
}
