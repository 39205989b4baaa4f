package com.WelreNex.mopub.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Server reply to a configuration request, holding the limits and flags that apply to it.
 */
public final class ConfigurationResponse extends GeneralResponse {

	/**
	 * Not final, unlike the other fields, so it can be changed after construction.
	 */
	public boolean forceUpdate;
	/**
	 * Keys are copied into a set, so duplicates collapse and later changes to the caller's set
	 * have no effect.
	 */
	public final Set allowedKeys = new HashSet();
	
	public final int timeoutMs;
	public final boolean enabled;
	public final String configVersion;
	public final int batchLimit;
	public final boolean cacheable;
	public final String token;
	public final String signature;
	
	/**
	 * @param pcfv The configuration version; must not be null.
	 * @param status The status of the response.
	 * @param message A human readable message for the response.
	 * @param identifier The identifier the server gives the event source.
	 * @param keys The allowed keys.
	 */
	public ConfigurationResponse(String pcfv, int batchLimit, int timeoutMs, boolean enabled, String status, String message, String identifier, Set keys, boolean cacheable, String tok, String sig, boolean force) {
		super(status, message, identifier);
		// The configuration version is required; every other reference field may be null.
		if (pcfv == null) throw new NullPointerException("<PostitialconfigurationResponse><1>, PCFV cannot be null");
		forceUpdate = force;
		this.batchLimit = batchLimit;
		this.timeoutMs = timeoutMs;
		this.enabled = enabled;
		configVersion = pcfv;
		// A null keys set throws a NullPointerException.
		allowedKeys.addAll(keys);
		this.cacheable = cacheable;
		token = tok;
		signature = sig;
	}
	
}
