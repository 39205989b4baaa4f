package com.WelreNex.mopub.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens the exit-ad sessions of one source: ready while the configuration is enabled; an exit-home
 * session only while the app is done (the player has not come back). A session records an ad load
 * when it opens and an impression when the exit-ad activity shows it, and its callback gets true
 * when the activity closes.
 */
public final class AdLoader implements AdController {
	/**
	 * Ids and the session map are shared by all loaders, so a session id is unique across sources
	 * and open and close find the loader that made it.
	 */
	private static final AtomicInteger s_ids = new AtomicInteger();
	private static final Map<Integer, AdLoader> s_sessions = new ConcurrentHashMap<Integer, AdLoader>();

	private final Map<Integer, ResultCallback> callbacks = new ConcurrentHashMap<Integer, ResultCallback>();
	private final AdSourceConfig config;
	private final ValueSource status;
	private final ValueSource state;
	private final ResultCallback loads;
	private final ResultCallback impressions;

	public AdLoader(AdSourceConfig config, ValueSource status, ValueSource state, ResultCallback loads,
			ResultCallback impressions) {
		this.config = config;
		this.status = status;
		this.state = state;
		this.loads = loads;
		this.impressions = impressions;
	}

	@Override
	public final boolean isReady() {
		return "enabled".equals(status.get());
	}

	@Override
	public final int createSession(boolean exitHome, ResultCallback callback) throws AdLaunchException {
		// The check comes before an id is taken, so a refused exit-home session uses no id and
		// records no load.
		if (exitHome && !"done".equals(state.get())) {
			throw new AdLaunchException("the player is back");
		}
		final int id = s_ids.incrementAndGet();
		// A null callback becomes a NullResultCallback, so close never has a null to apply.
		callbacks.put(id, (callback != null) ? callback : new NullResultCallback(this));
		s_sessions.put(id, this);
		loads.apply(new EventRecord(EventType.SUITABLE, config, 1));
		return id;
	}

	/**
	 * Shows a session: the ad source whose ads it shows, null for an unknown one.
	 */
	public static AdSourceConfig open(int session) {
		final AdLoader loader = s_sessions.get(session);
		if (loader == null) {
			return null;
		}
		// Every call records one impression, so opening a session twice counts twice.
		loader.impressions.apply(new ImpressionRecord(loader.config, 1));
		return loader.config;
	}

	public static void close(int session) {
		// Removing the session first makes close act once; a second close, or an unknown id, does
		// nothing.
		final AdLoader loader = s_sessions.remove(session);
		if (loader != null) {
			loader.callbacks.remove(session).apply(Boolean.TRUE);
		}
	}
}
