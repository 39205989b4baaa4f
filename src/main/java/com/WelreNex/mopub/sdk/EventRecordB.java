package com.WelreNex.mopub.sdk;

/**
 * An update of an ad source's impression count; EventCallbackB records it.
 */
public final class EventRecordB {
	final AdSourceConfig first;
	final int second;

	EventRecordB(AdSourceConfig source, int count) {
		this.first = source;
		this.second = count;
	}
}
