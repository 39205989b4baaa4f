/*
 * Runs on the handler's thread after the delay and hands the status check back to the
 * StopCallback's executor.
 */
package com.WelreNex.mopub.sdk;

final class DelayedTrampolineTask implements Runnable {
	final DelayedStopTask owner;

	DelayedTrampolineTask(DelayedStopTask task) {
		this.owner = task;
	}

	@Override
	public final void run() {
		this.owner.owner.executor.execute(new StatusCheckTask(this));
	}
}
