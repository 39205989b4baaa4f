/*
 * Reply callback for ErrorReporter that ignores its argument and returns null.
 */
package com.WelreNex.mopub.sdk;

final class ErrorReportNullCallback implements ResultCallback {
	ErrorReportNullCallback(ErrorReportTask holder) {
	}

	@Override
	public final Object apply(Object object) {
		return null;
	}
}
