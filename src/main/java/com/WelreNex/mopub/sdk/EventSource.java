package com.WelreNex.mopub.sdk;

/**
 * Who sends the events: its source id, and the identifier the server gave it.
 */
public interface EventSource {
	String getSourceId();

	String getIdentifier();

	void saveIdentifier(String identifier);
}
