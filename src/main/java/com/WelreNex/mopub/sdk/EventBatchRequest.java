package com.WelreNex.mopub.sdk;

import java.util.List;

/**
 * One request to the event server: the sender, the app, and the events of a batch (none for a
 * configuration request).
 */
public final class EventBatchRequest {
	public final String sourceId;
	/**
	 * Must hold only LogEvent items, which the HTTP transport casts to. Empty for a configuration
	 * request.
	 */
	public final List events;
	public final String sourceName;
	public final String appId;
	public final String appVersion;
	public final String identifier;

	public EventBatchRequest(String sourceId, List events, String sourceName, String appId, String appVersion,
			String identifier) {
		this.sourceId = sourceId;
		this.events = events;
		this.sourceName = sourceName;
		this.appId = appId;
		this.appVersion = appVersion;
		this.identifier = identifier;
	}
}
