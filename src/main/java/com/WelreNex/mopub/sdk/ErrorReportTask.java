/*
 * Builds an error report from a Throwable and the device id and sends it through an ErrorReporter
 * using the given lookup function, ignoring the reply. Every failure inside run is caught, so a
 * broken report never escapes to the thread running it.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ErrorReportTask implements Runnable {
	private Throwable error;
	private LookupFunction address;
	private String note;

	public ErrorReportTask(Throwable error, LookupFunction address, String note) {
		this.error = error;
		this.address = address;
		this.note = note;
	}

	@Override
	public final void run() {
		try {
			new DeviceInfo();
			// DeviceInfo.init runs before readId is used.
			DeviceInfo.init();
			
			new DeviceInfo();
			final String androidId = DeviceInfo.readId();
			// Class.toString gives a prefixed name such as "class
			// java.lang.IllegalStateException".
			final String className = this.error.getClass().toString();
			final StringWriter writer = new StringWriter();
			final PrintWriter printer = new PrintWriter(writer);
			this.error.printStackTrace(printer);
			
			// Stays empty if UTF-8 is reported unsupported, so the report is still sent, just
			// without the trace.
			String escaped = "";
			try {
				escaped = URLEncoder.encode(writer.toString(), "UTF-8");
			} catch (final UnsupportedEncodingException e) {
				Postitial.logger();
			}
			
			final ErrorReporter reporter = new ErrorReporter(this.address, new ErrorReportNullCallback(this));
			
			// A null note is sent as an empty string.
			final ErrorReport report = 
				new ErrorReport("0", this.note == null ? "" : this.note, 177, androidId, "0", className, 3,escaped);
			
			try {
				// Send failures are logged and the task ends normally.
				reporter.send(report);
			} catch (final Throwable e) {
				Postitial.logger();
			}
		} catch(final Throwable e) {/*for safety, catch absolutely everything here*/}
	}
}
