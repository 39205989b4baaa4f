package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

/**
 * Returns the controller state fresh on each get.
 */
public final class StatusSupplier implements ValueSource {
	private Postitial postitial;

	public StatusSupplier(Postitial postitial1) {
		this.postitial = postitial1;
	}

	@Override
	public final Object get() {
		return Postitial.controller(this.postitial).getState();
	}
}
