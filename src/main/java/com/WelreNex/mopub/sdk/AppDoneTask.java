/*
 * Notifies the controller and then an optional listener that the app is done, but only while the
 * started flag reads false. The flag is read under a lock on the holder, and a failed read ends
 * the task without notifying anyone.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;
import com.WelreNex.postitial.launcher.OnAppDoneListener;

final class AppDoneTask implements Runnable {
	private AppDoneCallback owner;
	private OnAppDoneListener listener;

	AppDoneTask(AppDoneCallback callback, OnAppDoneListener listener) {
		this.owner = callback;
		this.listener = listener;
	}

	@Override
	public final void run() {
		boolean isStarted = false;
		synchronized (this.owner.started) {
			try {
				isStarted = ((Boolean) this.owner.started.get()).booleanValue();
			} catch(final ConversionException e) {
				Postitial.logger();
				
				return;
			}
		}

	// The controller is notified only when no start has been recorded.
	if (!isStarted) {
		Postitial.controller(this.owner.postitial).onAppDone();
	}

	if (listener != null) {
			boolean startedAlready;
			// Read again because the flag may have been set true since the first read; the
			// listener is then skipped.
			synchronized (this.owner.started) {
				try {
					startedAlready = ((Boolean) this.owner.started.get()).booleanValue();
				} catch(final ConversionException e) {
					Postitial.logger();
					
					// A failed read here returns after the controller may already have been
					// notified.
					return;
				}
			}
			if (!startedAlready) {
				listener.onAppDone();
			}
		}
	}
}
