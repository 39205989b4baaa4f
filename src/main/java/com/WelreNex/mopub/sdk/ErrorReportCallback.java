/*
 * Forwards a Throwable to Postitial.reportError together with the context, source and details
 * given at construction; the Postitial passed to the constructor is not kept.
 */
package com.WelreNex.mopub.sdk;

import android.content.Context;

import com.WelreNex.postitial.Postitial;

public final class ErrorReportCallback implements ResultCallback {
	private Context context;
	private String source;
	private String details;

	public ErrorReportCallback(Postitial postitial, Context context, String source, String details) {
		this.context = context;
		this.source = source;
		this.details = details;
	}
	
	@Override
	public final Object apply(Object arg0) {
		// A non-Throwable argument throws ClassCastException.
		Postitial.reportError((Throwable)arg0, this.context, this.source, this.details);
		
		return null;
	}
}
