/*
 * Ignores its argument, clears the postitial's source manager on the calling thread and returns
 * null.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

public final class ClearCallback implements ResultCallback {
	private Postitial postitial;

	public ClearCallback(Postitial postitial) {
		this.postitial = postitial;
	}

	@Override
	public final Object apply(Object arg0) {
		Postitial.sourceManager(this.postitial).clear();
		
		return null;
	}
}
