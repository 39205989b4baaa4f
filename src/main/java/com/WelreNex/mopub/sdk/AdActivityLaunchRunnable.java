/*
 * Creates a session on the host's controller, then starts the host's ad activity class with that
 * session id half a second later on the host handler. When createSession throws AdLaunchException,
 * no intent is built and nothing is posted.
 */
package com.WelreNex.mopub.sdk;

import android.content.Intent;

final class AdActivityLaunchRunnable implements Runnable {

	final ActivityAdSource host;
	private AdDismissMode mode;
	private ResultCallback callback;

	AdActivityLaunchRunnable(final ActivityAdSource host, final AdDismissMode mode,
			final ResultCallback callback) {
		this.host = host;
		this.mode = mode;
		this.callback = callback;
	}

	@Override
	public final void run() {
		try {
			// The boolean is true only for AdDismissMode.AFTER_EXIT_HOME; the callback is passed
			// to the session along with it.
			final int sessionId = host.controller.createSession(mode == AdDismissMode.AFTER_EXIT_HOME, callback);
			final Intent intent = new Intent(
					host.context, host.adClass);
			intent.putExtra("session", sessionId);
			// NEW_TASK lets the start work when host.context is not an Activity; NO_HISTORY and
			// EXCLUDE_FROM_RECENTS keep the ad out of the back stack and the recents list.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// The start runs 500 ms after this runnable, not inline.
			host.handler.postDelayed(
					new AdActivityStartRunnable(this, intent), 500);
		} catch (final AdLaunchException e) {
			// no session could be created, so the activity is not launched
		}
	}
}
