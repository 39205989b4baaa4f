package com.WelreNex.mopub.sdk;

/**
 * Converts a value to its stored form (format) and back (parse).
 */
public interface Converter {
	/**
	 * format gives the stored form and parse reverses it; ConverterAdapter maps them to serialize
	 * and deserialize.
	 */
	Object format(Object data) throws ConversionException;

	Object parse(Object data) throws ConversionException;
}
