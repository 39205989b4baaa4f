/*
 * VideoAdView's completion callback; it ignores its parent and input and returns null.
 */
package com.WelreNex.mopub.sdk;

final class VideoCompletionCallback implements ResultCallback {
	VideoCompletionCallback(final VastPlaybackRunnable parent) {
	}

	@Override
	public final Object apply(Object input) {
		return null;
	}
}
