/*
 * First step of the stop sequence: updates the controller, marks the started flag false, then
 * posts a trampoline on the handler that runs 3000 ms later and queues the final status check.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

final class DelayedStopTask implements Runnable {
	final StopCallback owner;

	DelayedStopTask(StopCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void run() {
		Postitial.controller(this.owner.postitial).update();
		
		synchronized (this.owner.started) {
			try {
				// Set under the holder's lock so readers locking the same holder see a consistent
				// value; a failed set is only logged and the check is still scheduled.
				this.owner.started.set(Boolean.valueOf(false));
			} catch (final ConversionException e) {
				Postitial.logger();
			}
		}

		this.owner.handler.postDelayed(new DelayedTrampolineTask(this), 3000);
	}
}
