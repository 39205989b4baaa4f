package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.ExecutorService;

/**
 * Expects an EventRecordB; the update is recorded later on the executor.
 */
public final class EventCallbackB implements ResultCallback {
	final Postitial postitial;
	private ExecutorService executor;

	public EventCallbackB(Postitial postitial, ExecutorService executor) {
		this.postitial = postitial;
		this.executor = executor;
	}
	
	@Override
	public final Object apply(Object arg0) {
		final EventRecordB record = (EventRecordB) arg0;
		
		executor.execute(new EventTaskB(this, record));
		
		return null;
	}
}
