package com.WelreNex.mopub.sdk;

/**
 * An event of the given kind for an ad source, with the value its job keeps (count, triggering
 * event id or ad type id); EventCallback records it.
 */
public final class EventRecord {
	final EventType kind;
	final AdSourceConfig source;
	/**
	 * Its meaning depends on kind.
	 */
	final int value;

	EventRecord(EventType kind, AdSourceConfig source, int value) {
		this.kind = kind;
		this.source = source;
		this.value = value;
	}
}
