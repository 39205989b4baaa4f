/*
 * Runs the host's stopper callback with a null argument.
 */
package com.WelreNex.mopub.sdk;

final class ShutdownTask implements Runnable {
	private AdHost owner;

	ShutdownTask(AdHost holder) {
		this.owner = holder;
	}

	@Override
	public final void run() {
		this.owner.stopper.apply(null);
	}
}
