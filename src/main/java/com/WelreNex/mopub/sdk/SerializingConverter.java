package com.WelreNex.mopub.sdk;

import java.nio.charset.StandardCharsets;

/**
 * Converts text to its UTF-8 bytes and back.
 */
public final class SerializingConverter implements Converter {
	@Override
	public final Object format(Object data) {
		// Throws ClassCastException unless data is a String, and NullPointerException on null.
		return ((String) data).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public final Object parse(Object data) {
		return new String((byte[]) data, StandardCharsets.UTF_8);
	}
}
