package com.WelreNex.mopub.sdk;

/**
 * An update of an ad source's impression count; ImpressionCallback records it.
 */
public final class ImpressionRecord {
	final AdSourceConfig source;
	/**
	 * The count passed to the controller's recordUpdate.
	 */
	final int count;

	ImpressionRecord(AdSourceConfig source, int count) {
		this.source = source;
		this.count = count;
	}
}
