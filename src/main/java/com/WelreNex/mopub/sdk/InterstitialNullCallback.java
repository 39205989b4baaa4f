/*
 * Callback for the clickthrough VideoAdView that ignores its input and always returns null.
 */
package com.WelreNex.mopub.sdk;

final
class InterstitialNullCallback implements ResultCallback {
		InterstitialNullCallback(final InterstitialShowTask interstitialShowTask) {
		}

		@Override
		public Object apply(final Object input) { 
			return null; 
		}
	}
