/*
 * Satisfies ActivityMonitor with empty methods: every callback, including manual launch and
 * disabling, is ignored, and nothing is stored, not even the Postitial passed in.
 */
package com.WelreNex.mopub.sdk;

import android.app.Activity;
import android.content.Intent;

import com.WelreNex.postitial.ActivityMonitor;
import com.WelreNex.postitial.Postitial;

public final class NoOpActivityMonitor implements ActivityMonitor {
	public NoOpActivityMonitor(Postitial base) {
	}

	@Override
	public final void disableFor(long milli) {
	}

	@Override
	public final void manualLaunchAd(AdDismissMode reason) {
	}

	@Override
	public final void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public final void onPaused(Activity activity) {
	}

	@Override
	public final void onResumed(Activity activity) {
	}

	@Override
	public final void onStartActivityForResult(Activity activity, Intent intent,
			int requestCode) {
	}

	/**
	 * Nothing is queued, so the next pause shows nothing.
	 */
	@Override
	public final void showNextPause() {
	}
}
