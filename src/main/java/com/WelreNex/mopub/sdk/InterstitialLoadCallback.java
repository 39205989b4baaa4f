/*
 * Load callback for the MoPub interstitial; it ignores its input and calls update(null) on the
 * owner's ad controller.
 */
package com.WelreNex.mopub.sdk;

final
class InterstitialLoadCallback implements ResultCallback {
		private AdLoadTask loader;

		InterstitialLoadCallback(final AdLoadTask task) {
			loader = task;
		}

		@Override
		public Object apply(final Object input) {
			loader.owner.getAdController().update(null);
			
			return null;
		}
}
