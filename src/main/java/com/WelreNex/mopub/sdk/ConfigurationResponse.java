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
	 * @param statusCode The status code for the response.
	 * @param status A human readable status description for the response.
	 * @param details A human readable details description for the response.
	 * @param keys The allowed keys.
	 */
	public ConfigurationResponse(String pcfv, int batchLimit, int timeoutMs, boolean enabled, String statusCode, String status, String details, Set keys, boolean c, String tok, String sig, boolean force) {
		super(statusCode, status, details);
		// The configuration version is required; every other reference field may be null.
		if (pcfv == null) throw new NullPointerException("<PostitialconfigurationResponse><1>, PCFV cannot be null");
		forceUpdate = force;
		this.batchLimit = batchLimit;
		this.timeoutMs = timeoutMs;
		this.enabled = enabled;
		configVersion = pcfv;
		// A null keys set throws a NullPointerException.
		allowedKeys.addAll(keys);
		cacheable = c;
		token = tok;
		signature = sig;
	}
	
}
