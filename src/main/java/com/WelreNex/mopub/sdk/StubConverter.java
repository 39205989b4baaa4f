/*
 * Ignores its input: format always returns "hello" and parse always returns a new EmptyJob.
 */
package com.WelreNex.mopub.sdk;

public final class StubConverter implements Converter {
	@Override
	public final Object format(Object job) {
		return "hello";
	}

	@Override
	public final Object parse(Object data) {
		return new EmptyJob();
	}
}
