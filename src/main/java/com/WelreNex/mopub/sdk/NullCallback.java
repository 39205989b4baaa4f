/*
 * Callback that ignores its input and always returns null.
 */
package com.WelreNex.mopub.sdk;

final
class NullCallback implements ResultCallback {
		NullCallback(final BannerLoadedTask bannerLoadedTask) {
		}

		@Override
		public Object apply(final Object input) {
			return null;
		}
}
