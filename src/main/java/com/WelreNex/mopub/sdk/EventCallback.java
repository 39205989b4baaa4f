/*
 * Accepts an EventRecord and queues an EventTask on the executor that records it with the
 * controller, so apply returns null before the event is recorded.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.ExecutorService;

public final class EventCallback implements ResultCallback {
	final Postitial postitial;
	private ExecutorService executor;

	public EventCallback(Postitial postitial, ExecutorService executor) {
		this.postitial = postitial;
		this.executor = executor;
	}
	
	@Override
	public final Object apply(Object arg0) {
		final EventRecord record = (EventRecord) arg0;
		
		executor.execute(new EventTask(this, record));
		
		return null;
	}
}
