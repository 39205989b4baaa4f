/*
 * Lifecycle hooks through which the exit-ad SDK hears of the app's activities; Postitial passes
 * the game activity's resume and pause to them through a SafeActivityMonitor.
 */
package com.WelreNex.postitial;

import android.app.Activity;
import android.content.Intent;

import com.WelreNex.mopub.sdk.AdDismissMode;

/**
 * Follows the app's activities for the exit-ad SDK.
 */
public interface ActivityMonitor {
	void disableFor(long milli);

	void manualLaunchAd(AdDismissMode reason);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void onPaused(Activity activity);

	void onResumed(Activity activity);

	void onStartActivityForResult(Activity activity, Intent intent, int requestCode);

	void showNextPause();
}
