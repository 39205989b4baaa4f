/*
 * Runs the host's starter callback with a null argument and then launches the given activity
 * through that host, in that order.
 */
package com.WelreNex.mopub.sdk;

import android.app.Activity;

final class ActivityLaunchTask implements Runnable {
	private AdHost owner;
	private Activity activity;

	ActivityLaunchTask(AdHost host, Activity activity) {
		this.owner = host;
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.owner.starter.apply(null);
		this.owner.launch(this.activity);
	}
}
