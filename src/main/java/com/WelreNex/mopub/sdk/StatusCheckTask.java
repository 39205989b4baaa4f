/*
 * Last step of the stop sequence, run on the executor about 3000 ms after the started flag was
 * cleared. If the flag is still false the sources are deactivated; if a start set it true
 * meanwhile, the controller is updated instead.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

final class StatusCheckTask implements Runnable {
	private DelayedTrampolineTask owner;

	StatusCheckTask(DelayedTrampolineTask trampoline) {
		this.owner = trampoline;
	}

	@Override
	public final void run() {
		final boolean started;
		synchronized (this.owner.owner.owner.started) {
			try {
				started = ((Boolean) this.owner.owner.owner.started.get()).booleanValue();
			} catch (final ConversionException e) {
				Postitial.logger();
				
				// A failed read ends the task and leaves the sources as they are.
				return;
			}
		}

		if (!started) {
			Postitial.sourceManager(this.owner.owner.owner.postitial).setActive(false);
		} else {
			Postitial.controller(this.owner.owner.owner.postitial).update();
		}
	}
}
