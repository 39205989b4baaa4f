/*
 * Hands an ImpressionRecord to an ImpressionTask on the executor, which passes its source and
 * count to the controller's recordUpdate; apply returns null right away.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.ExecutorService;

/**
 * Expects an ImpressionRecord; the update is recorded later on the executor.
 */
public final class ImpressionCallback implements ResultCallback {
	final Postitial postitial;
	private ExecutorService executor;

	public ImpressionCallback(Postitial postitial, ExecutorService executor) {
		this.postitial = postitial;
		this.executor = executor;
	}
	
	@Override
	public final Object apply(Object arg0) {
		// A non-ImpressionRecord argument throws ClassCastException on the calling thread, before
		// anything is queued.
		final ImpressionRecord record = (ImpressionRecord) arg0;
		
		executor.execute(new ImpressionTask(this, record));
		
		return null;
	}
}
