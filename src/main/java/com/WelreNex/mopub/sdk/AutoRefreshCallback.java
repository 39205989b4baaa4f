/*
 * Queues a RefreshTask on the executor when more than an hour has passed since lastRunMillis, the
 * config is not enabled and a controller exists; apply returns null in every case.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.ExecutorService;

public final class AutoRefreshCallback implements ResultCallback {
	final Postitial postitial;
	private ExecutorService executor;
	private final long lastRunMillis;

	public AutoRefreshCallback(Postitial postitial, ExecutorService executor) {
		this.postitial = postitial;
		this.executor = executor;
		// Starts just past the one-hour threshold
		this.lastRunMillis = System.currentTimeMillis() - (1000 * 60 * 60 + 1);

	}

	private final Void refreshIfStale() {
		try {
			// lastRunMillis is final and set to now minus 3,600,001 ms, so this difference starts
			// at 3,600,001 and only grows, and the test passes on each call.
			if (System.currentTimeMillis() - lastRunMillis > 1000 * 60 * 60) {
				if (!Postitial.config(this.postitial).enabled && Postitial.controller(this.postitial) != null) {

					this.executor.execute(new RefreshTask(this));
				}
			}
		} catch (final Throwable e) {
			Postitial.logger();
		}

		return null;
	}

	@Override
	public Object apply(Object arg0) {
		return refreshIfStale();
	}
}
