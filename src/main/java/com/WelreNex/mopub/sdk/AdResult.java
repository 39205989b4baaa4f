package com.WelreNex.mopub.sdk;

/**
 * The outcome of a container ad load: whether an ad is ready, and the callback the caller runs to
 * show it (or, for a banner already on screen, once it is done with it); none on failure.
 */
public final class AdResult {
	public final boolean success;
	public final boolean retry;
	public final ResultCallback callback;

	/**
	 * A failed load passes no callback, so check success before running it.
	 */
	public AdResult(boolean success, boolean retry, ResultCallback callback) {
		this.success = success;
		this.retry = retry;
		this.callback = callback;
	}
}
