/*
 * Asks the controller to refresh; any failure, including a null controller, is logged at debug
 * level instead of reaching the executor.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

final class RefreshTask implements Runnable {
	private AutoRefreshCallback owner;

	RefreshTask(AutoRefreshCallback autoRefreshCallback) {
		this.owner = autoRefreshCallback;
	}

	@Override
	public final void run() {
		try {
			Postitial.controller(this.owner.postitial).refresh();
		} catch (final Throwable e) {
			Postitial.logger().d("refresh failed", e);
		}
	}
}
