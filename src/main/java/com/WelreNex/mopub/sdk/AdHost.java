package com.WelreNex.mopub.sdk;

import android.app.Activity;
import android.content.Intent;

import com.WelreNex.postitial.ActivityMonitor;

import java.util.concurrent.Executor;

/**
 * Follows the game's activity: on resume the starter runs and the activity is handed to launch,
 * which lets the refresher renew a stale configuration; on pause the stopper runs. The game tells
 * its own launches of other activities apart itself, so the other hooks do nothing here.
 */
public final class AdHost implements ActivityMonitor {
	final ResultCallback starter;
	final ResultCallback stopper;
	private final ResultCallback refresher;
	private final Executor executor;

	public AdHost(ResultCallback starter, ResultCallback stopper, ResultCallback refresher, Executor executor) {
		this.starter = starter;
		this.stopper = stopper;
		this.refresher = refresher;
		this.executor = executor;
	}

	final void launch(Activity activity) {
		// The refresher receives the resumed activity and decides itself whether the configuration
		// is stale.
		refresher.apply(activity);
	}

	@Override
	public final void onResumed(Activity activity) {
		// Resume and pause work runs on the executor, not in the activity callback. A
		// single-threaded executor keeps a resume and the following pause in order.
		executor.execute(new ActivityLaunchTask(this, activity));
	}

	@Override
	public final void onPaused(Activity activity) {
		executor.execute(new ShutdownTask(this));
	}

	@Override
	public final void disableFor(long milli) {
	}

	@Override
	public final void manualLaunchAd(AdDismissMode reason) {
	}

	@Override
	public final void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onStartActivityForResult(Activity activity, Intent intent, int requestCode) {
	}

	@Override
	public final void showNextPause() {
	}
}
