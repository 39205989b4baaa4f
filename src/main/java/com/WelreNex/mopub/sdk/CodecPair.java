package com.WelreNex.mopub.sdk;

/**
 * Two codecs in a row: serialize runs the first, then the second; deserialize runs them back.
 */
public final class CodecPair implements Codec {
	private final Codec first;
	private final Codec second;

	public CodecPair(Codec first, Codec second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public final Object serialize(Object value) throws ConversionException {
		return second.serialize(first.serialize(value));
	}

	@Override
	public final Object deserialize(Object stored) throws ConversionException {
		// Runs in the reverse order of serialize, so each codec undoes only its own step.
		return first.deserialize(second.deserialize(stored));
	}
}
