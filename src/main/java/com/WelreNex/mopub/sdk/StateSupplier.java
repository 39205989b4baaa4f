/*
 * Returns the controller's current state, asking the postitial's controller on each get rather
 * than caching it.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

public final class StateSupplier implements ValueSource {
	private Postitial postitial;

	public StateSupplier(Postitial postitial) {
		this.postitial = postitial;
	}

	@Override
	public final Object get() {
		return Postitial.controller(this.postitial).getState();
	}
}
