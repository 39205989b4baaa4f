/*
 * Records the event's kind, source and value with the postitial's controller; any failure,
 * including a null controller or record, is logged at debug level and dropped.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

final class EventTask implements Runnable {
	private EventCallback owner;
	private EventRecord event;

	EventTask(EventCallback callback, EventRecord record) {
		this.owner = callback;
		this.event = record;
	}

	@Override
	public final void run() {
		try {
			Postitial.controller(this.owner.postitial).recordEvent(event.kind, event.source, event.value);
		} catch (final Throwable e) {
			Postitial.logger().d("event not recorded", e);
		}
	}
}
