/*
 * Passes the record's source and count to the controller's recordUpdate; any failure, such as a
 * null record or controller, is logged at debug level and dropped.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

final class ImpressionTask implements Runnable {
	private ImpressionCallback owner;
	private ImpressionRecord event;

	ImpressionTask(ImpressionCallback callback, ImpressionRecord record) {
		this.owner = callback;
		this.event = record;
	}

	@Override
	public final void run() {
		try {
			Postitial.controller(this.owner.postitial).recordUpdate(event.source, event.count);
		} catch (final Throwable e) {
			Postitial.logger().d("update not recorded", e);
		}
	}
}
