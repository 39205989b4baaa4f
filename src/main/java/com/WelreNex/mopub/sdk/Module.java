package com.WelreNex.mopub.sdk;

/**
 * A loaded module: one configured source (as registered) and the ad source that serves it.
 */
public final class Module implements Factory {
	AdSourceConfig config;
	AdSource source;

	@Override
	public final Factory create() {
		return new Module();
	}
}
