package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.ExecutorService;

/**
 * Expects an EventRecordC; any other type throws ClassCastException before anything is queued.
 */
public final class EventCallbackC implements ResultCallback {
	final Postitial postitial;
	private ExecutorService executor;

	public EventCallbackC(Postitial postitial, ExecutorService executor) {
		this.postitial = postitial;
		this.executor = executor;
	}
	
	@Override
	public final Object apply(Object arg0) {
		final EventRecordC record = (EventRecordC) arg0;
		
		executor.execute(new EventTaskC(this, record));
		
		return null;
	}
}
