/*
 * Returns the controller's status, read fresh from the postitial's controller on every get.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

public final class StatusProvider implements ValueSource {
	private Postitial postitial;

	public StatusProvider(Postitial postitial) {
		super();
		this.postitial = postitial;
	}

	@Override
	public final Object get() {
		return Postitial.controller(this.postitial).getStatus();
	}
}
