package com.WelreNex.mopub.sdk;

/**
 * An ad source whose trigger fired; EventCallbackC records it as a triggering event.
 */
public final class EventRecordC {
	final AdSourceConfig source;

	EventRecordC(AdSourceConfig source) {
		this.source = source;
	}
}
