package com.WelreNex.mopub.sdk;

/**
 * Result callback that ignores its argument and always returns null; the holder argument is not
 * kept.
 */
final class NullResultCallbackC implements ResultCallback {
	NullResultCallbackC(ErrorReportTask holder) {
	}

	@Override
	public final Object apply(Object object) {
		return null;
	}
}
