package com.WelreNex.mopub.sdk;

/**
 * Something that shows ads of one configured source.
 */
public interface AdSource {
	/**
	 * ActivityAdSource takes readiness from its controller and ignores onStateChanged.
	 */
	void onStateChanged(int status);

	void show(AdDismissMode mode, ResultCallback callback);

	boolean isReady();
}
