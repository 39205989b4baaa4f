package com.WelreNex.mopub.sdk;

/**
 * Uses a Converter as a codec: serialize is its format, deserialize its parse.
 */
public final class ConverterAdapter implements Codec {
	private final Converter converter;

	public ConverterAdapter(Converter converter) {
		this.converter = converter;
	}

	@Override
	public final Object serialize(Object value) throws ConversionException {
		// Failures pass through unchanged as ConversionException.
		return converter.format(value);
	}

	@Override
	public final Object deserialize(Object stored) throws ConversionException {
		return converter.parse(stored);
	}
}
