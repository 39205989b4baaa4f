package com.WelreNex.mopub.sdk;

/**
 * Turns a value into the bytes a cache file keeps (serialize) and back (deserialize).
 */
public interface Codec {
	/**
	 * Both methods throw ConversionException when a value cannot be converted.
	 */
	Object serialize(Object value) throws ConversionException;

	Object deserialize(Object stored) throws ConversionException;
}
