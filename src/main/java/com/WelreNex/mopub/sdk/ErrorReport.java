/*
 * Holds the values of one error report, which ErrorReporter sends as form fields; the trace is
 * stored already URL-encoded, so it is sent without being encoded again.
 */
package com.WelreNex.mopub.sdk;

/**
 * One error report; the trace comes already URL-encoded.
 */
public final class ErrorReport {
	final String partnerId;
	final String note;
	final int sdkVersion;
	final String androidId;
	final String sessionId;
	final String className;
	final int severity;
	/**
	 * Appended to the form as it is, unlike every other field, which is encoded on sending.
	 */
	final String encodedTrace;

	public ErrorReport(String partnerId, String note, int sdkVersion, String androidId, String sessionId,
			String className, int severity, String encodedTrace) {
		this.partnerId = partnerId;
		this.note = note;
		this.sdkVersion = sdkVersion;
		this.androidId = androidId;
		this.sessionId = sessionId;
		this.className = className;
		this.severity = severity;
		this.encodedTrace = encodedTrace;
	}
}
