/*
 * Ignores its argument and returns null; the AdHost passed in is not kept.
 */
package com.WelreNex.mopub.sdk;

final class NullResultCallbackB implements ResultCallback {
	NullResultCallbackB(AdHost holder) {
	}

	@Override
	public final Object apply(Object object) {
		return null;
	}
}
