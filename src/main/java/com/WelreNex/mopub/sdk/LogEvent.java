package com.WelreNex.mopub.sdk;

import java.util.List;

/**
 * One event as it is sent to the server: its type id, priority, UTC time and parameters.
 */
public final class LogEvent {
	/**
	 * Holds EventParameter items only. Each one becomes one entry of the event's params object.
	 */
	public final List params;
	public final int priority;
	public final String time;
	public final int eventTypeId;

	public LogEvent(List params, int priority, String time, int eventTypeId) {
		this.params = params;
		this.priority = priority;
		this.time = time;
		this.eventTypeId = eventTypeId;
	}
}
