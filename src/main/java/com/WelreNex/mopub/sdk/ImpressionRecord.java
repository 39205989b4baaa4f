package com.WelreNex.mopub.sdk;

/**
 * An update of an ad source's impression count; ImpressionCallback records it.
 */
public final class ImpressionRecord {
	final AdSourceConfig first;
	final int second;

	ImpressionRecord(AdSourceConfig source, int count) {
		this.first = source;
		this.second = count;
	}
}
