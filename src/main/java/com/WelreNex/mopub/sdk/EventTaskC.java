package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

/**
 * Records a source's trigger as a triggering event; failures are only logged.
 */
final class EventTaskC implements Runnable {
	private EventCallbackC owner;
	private EventRecordC event;

	EventTaskC(EventCallbackC callback, EventRecordC record) {
		this.owner = callback;
		this.event = record;
	}

	@Override
	public final void run() {
		try {
			Postitial.controller(this.owner.postitial).recordEvent(EventType.REQUESTED, event.source, event.source.getTriggerId());
		} catch (final Throwable e) {
			Postitial.logger().d("trigger not recorded", e);
		}
	}
}
