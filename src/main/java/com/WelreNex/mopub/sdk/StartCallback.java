/*
 * Queues a StartTask on the executor and returns null at once; the task marks the started flag
 * true and then starts the controller and sources.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.Executor;

public final class StartCallback implements ResultCallback {
	final Postitial postitial;
	private Executor executor;
	/**
	 * Holder the StartTask sets to true before starting anything.
	 */
	final ResultHolder started;

	public StartCallback(Postitial postitial, Executor executor, ResultHolder started) {
		this.postitial = postitial;
		this.executor = executor;
		this.started = started;
	}

	@Override
	public final Object apply(Object arg0) {
		this.executor.execute(new StartTask(this));
		
		return null;
	}
}
