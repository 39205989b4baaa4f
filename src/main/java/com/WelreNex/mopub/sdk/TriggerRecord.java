package com.WelreNex.mopub.sdk;

/**
 * An ad source whose trigger fired; TriggerCallback records it as a triggering event.
 */
public final class TriggerRecord {
	/**
	 * The config whose trigger id the recorded event carries.
	 */
	final AdSourceConfig source;

	TriggerRecord(AdSourceConfig source) {
		this.source = source;
	}
}
