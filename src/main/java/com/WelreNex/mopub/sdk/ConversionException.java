package com.WelreNex.mopub.sdk;

/**
 * A value could not be converted, read or stored.
 */
public class ConversionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown where a codec or cache cannot read or store a value.
	 */
	public ConversionException(String message) {
		super(message);
	}

	public ConversionException(String message, Throwable cause) {
		super(message, cause);
	}
}
