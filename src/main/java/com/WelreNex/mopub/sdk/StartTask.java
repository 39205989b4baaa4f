/*
 * Marks the started flag true, then starts and resumes the controller and activates and refreshes
 * the source manager, in that order. Any failure stops the remaining steps and is logged at debug
 * level.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

final class StartTask implements Runnable {
	private StartCallback owner;

	StartTask(StartCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void run() {
		try {
			// Set first so checks that lock the same holder see the start and skip their app-done
			// or deactivate steps.
			synchronized (this.owner.started) {
				try {
					this.owner.started.set(Boolean.valueOf(true));
				} catch (final ConversionException e) {
					// A failed set is only logged; the start still proceeds.
					Postitial.logger();
				}
			}
			Postitial.controller(this.owner.postitial).start();
			Postitial.controller(this.owner.postitial).resume();
			Postitial.sourceManager(this.owner.postitial).setActive(true);
			Postitial.sourceManager(this.owner.postitial).refresh();
		} catch (final Throwable e) {
			Postitial.logger().d("start failed", e);
		}
	}
}
