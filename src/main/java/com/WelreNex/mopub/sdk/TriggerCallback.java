/*
 * Hands each trigger record to the executor as a TriggerTask that also holds this callback, so the
 * work runs off the calling thread and apply returns null at once.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.ExecutorService;

/**
 * Expects a TriggerRecord; any other type throws ClassCastException before anything is queued.
 */
public final class TriggerCallback implements ResultCallback {
	final Postitial postitial;
	private ExecutorService executor;

	public TriggerCallback(Postitial postitial, ExecutorService executor) {
		this.postitial = postitial;
		this.executor = executor;
	}
	
	@Override
	public final Object apply(Object arg0) {
		final TriggerRecord record = (TriggerRecord) arg0;
		
		// If the executor rejects the task, for example after shutdown, the rejection is thrown
		// from apply.
		executor.execute(new TriggerTask(this, record));
		
		return null;
	}
}
