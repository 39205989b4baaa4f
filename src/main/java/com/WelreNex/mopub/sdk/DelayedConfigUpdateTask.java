/*
 * Sleeps 120000 ms (two minutes) on the executor thread, then calls flush(false) on the holder's
 * config runner.
 */
package com.WelreNex.mopub.sdk;

final class DelayedConfigUpdateTask implements Runnable {
	private ConnectedConfigRunner runner;

	DelayedConfigUpdateTask(ConnectedConfigRunner runner) {
		this.runner = runner;
	}

	@Override
	public final void run() {
		try {
			// An interrupt only shortens the wait; the flush still runs.
			Thread.sleep(120000L);
		} catch (InterruptedException e) {
			// flush right away
		}

		runner.owner.runner.flush(false);
	}
}
