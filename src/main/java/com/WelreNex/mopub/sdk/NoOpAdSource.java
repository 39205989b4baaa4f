/*
 * Ad source that always reports ready but never shows anything: show answers false to its callback
 * at once.
 */
package com.WelreNex.mopub.sdk;

final class NoOpAdSource implements AdSource {
	@Override
	public final void onStateChanged(int status) {
	}

	@Override
	public final void show(AdDismissMode mode,
			ResultCallback callback) {
		// A null callback throws NullPointerException here.
		callback.apply(Boolean.valueOf(false));
	}

	@Override
	public final boolean isReady() {
		return true;
	}
}
