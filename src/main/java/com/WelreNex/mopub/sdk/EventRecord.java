package com.WelreNex.mopub.sdk;

/**
 * An event of the given kind for an ad source, with the value its job keeps (count, triggering
 * event id or ad type id); EventCallback records it.
 */
public final class EventRecord {
	final EventType first;
	final AdSourceConfig second;
	final int third;

	EventRecord(EventType kind, AdSourceConfig source, int value) {
		this.first = kind;
		this.second = source;
		this.third = value;
	}
}
