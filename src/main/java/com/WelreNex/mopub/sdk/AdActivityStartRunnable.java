/*
 * Starts the activity that the held intent describes, using the context reached through the
 * launching runnable's host; run does nothing else.
 */
package com.WelreNex.mopub.sdk;

import android.content.Intent;

/**
 * Starts the exit-ad activity for a session.
 */
final class AdActivityStartRunnable implements Runnable {
	private final AdActivityLaunchRunnable owner;
	private final Intent intent;

	AdActivityStartRunnable(AdActivityLaunchRunnable owner, Intent intent) {
		this.owner = owner;
		this.intent = intent;
	}

	@Override
	public final void run() {
		owner.host.context.startActivity(intent);
	}
}
