package com.WelreNex.mopub.sdk;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under the tag "Postitial".
 */
public final class Logger {
	/**
	 * All messages share this tag, whichever class logs them.
	 */
	private static final String TAG = "Postitial";

	public final void d(String message) {
		Log.d(TAG, message);
	}

	public final void d(String message, Throwable e) {
		Log.d(TAG, message, e);
	}

	public final void e(String message) {
		Log.e(TAG, message);
	}
}
