package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

/**
 * Records a source's trigger as a triggering event; failures are only logged.
 */
final class TriggerTask implements Runnable {
	private TriggerCallback owner;
	private TriggerRecord event;

	TriggerTask(TriggerCallback callback, TriggerRecord record) {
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
