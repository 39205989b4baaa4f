/*
 * Maps an AdSourceConfig to the matching registered instance from the source manager, compared by
 * equals, and returns the argument itself when none matches or the list is empty.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

public final class ListLookupFunction extends LookupFunction {
	private Postitial postitial;

	public ListLookupFunction(Postitial postitial) {
		super();
		this.postitial = postitial;
	}

	@Override
	public final Object apply(Object arg0) {
		final AdSourceConfig source = (AdSourceConfig)arg0;
		
		for (final Object o : Postitial.sourceManager(this.postitial).getSources()) {
			final AdSourceConfig registered = (AdSourceConfig)o;
			
			// The first equal entry wins, so later duplicates are never returned.
			if (registered.equals(source)) {
				return registered;
			}
		}

		return source;
	}
}
