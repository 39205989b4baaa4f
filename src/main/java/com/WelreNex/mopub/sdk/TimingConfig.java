/*
 * Mutable timing settings read across threads; volatile fields make each write visible to other
 * readers.
 */
package com.WelreNex.mopub.sdk;

public final class TimingConfig {
	public volatile boolean enabled = true;
	/**
	 * Defaults to 60,000 ms, one minute.
	 */
	public volatile long intervalMillis = 60 * 1000;
	public volatile int count;
}
