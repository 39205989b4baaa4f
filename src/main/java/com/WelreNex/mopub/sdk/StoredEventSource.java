package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app as a source of events; the identifier the server gives it is kept in preferences.
 */
public final class StoredEventSource implements EventSource {
	private final SharedPreferences preferences;
	private final String sourceId;

	public StoredEventSource(Context context, String sourceId) {
		this.preferences = context.getSharedPreferences("postitial-event-source", Context.MODE_PRIVATE);
		this.sourceId = sourceId;
	}

	@Override
	public final String getSourceId() {
		return sourceId;
	}

	@Override
	public final String getIdentifier() {
		// An empty string, not null, until an identifier has been saved.
		return preferences.getString("identifier", "");
	}

	@Override
	public final void saveIdentifier(String identifier) {
		// apply() writes to disk asynchronously, but a read right after already sees the new
		// value.
		preferences.edit().putString("identifier", identifier).apply();
	}
}
