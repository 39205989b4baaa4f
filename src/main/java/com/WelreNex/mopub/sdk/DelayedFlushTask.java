/*
 * Waits two minutes on the executor thread, then calls flush(false) on the holder's log event
 * runner.
 */
package com.WelreNex.mopub.sdk;

final class DelayedFlushTask implements Runnable {
	private ConnectedLogEventRunner runner;

	DelayedFlushTask(ConnectedLogEventRunner runner) {
		this.runner = runner;
	}

	@Override public final void run() {
		try {
			// If interrupted, the wait ends early and the flush follows at once.
			Thread.sleep(120000L);
		} catch (InterruptedException e) {
			// flush right away
		}

		runner.owner.runner.flush(false);
	}
}
