package com.WelreNex.mopub.sdk;

/**
 * One named value of a log event.
 */
public final class EventParameter {
	/**
	 * Used as the key in the event's params object. A repeated name keeps its last value.
	 */
	public final String name;
	public final String value;

	public EventParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
