/*
 * Sends one error report: it builds a URL-encoded form from the report's fields, posts it to the
 * address the lookup gives for "/errors", and passes a 2xx status code to the callback. A missing
 * address, a failed connection or a non-2xx reply ends in IOException, and the callback is then
 * not called. Once opened, the connection is disconnected whether or not the post succeeds.
 */
package com.WelreNex.mopub.sdk;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Posts an error report as a form to the server's "/errors" address, which the lookup function
 * gives, and hands the reply's status code to the callback.
 */
public final class ErrorReporter {
	private final LookupFunction address;
	private final ResultCallback callback;

	public ErrorReporter(LookupFunction address, ResultCallback callback) {
		this.address = address;
		this.callback = callback;
	}

	/**
	 * Each field ends with "&", so the trace, added last without this helper, closes the form;
	 * String.valueOf turns a null into the text "null" and an int into its digits.
	 */
	private static String field(String name, Object value) throws IOException {
		return name + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8") + "&";
	}

	public final void send(ErrorReport report) throws IOException {
		final Object url = address.apply("/errors");
		if (url == null) {
			throw new IOException("no error report address");
		}
		final String form = field("partnerId", report.partnerId) + field("note", report.note)
				+ field("sdkVersion", report.sdkVersion) + field("androidId", report.androidId)
				+ field("sessionId", report.sessionId) + field("className", report.className)
				+ field("severity", report.severity) + "trace=" + report.encodedTrace;
		final HttpURLConnection connection = (HttpURLConnection) new URL((String) url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
			final int code = connection.getResponseCode();
			// Integer division keeps only the hundreds digit, so 200 through 299 pass, while 404
			// gives 4 and is refused.
			if (code / 100 != 2) {
				throw new IOException("error report refused: " + code);
			}
			callback.apply(Integer.valueOf(code));
		} finally {
			connection.disconnect();
		}
	}
}
