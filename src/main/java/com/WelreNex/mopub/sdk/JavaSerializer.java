/*
 * Turns a Serializable object into Java serialization bytes and back, wrapping I/O and
 * class-loading failures in ConversionException.
 */
package com.WelreNex.mopub.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Converts a Serializable value to Java serialization bytes and back.
 */
public final class JavaSerializer implements Converter {
	@Override
	public final Object format(Object data) throws ConversionException {
		try {
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			final ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(data);
			// Closing flushes the object stream's buffered data into the byte array before it is
			// copied out.
			out.close();
			return bytes.toByteArray();
		} catch (final IOException e) {
			throw new ConversionException("Failed to serialize", e);
		}
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		try {
			// The input must be a byte array; any other type throws ClassCastException, which is
			// not wrapped.
			return new ObjectInputStream(new ByteArrayInputStream((byte[]) data)).readObject();
		} catch (final IOException | ClassNotFoundException e) {
			throw new ConversionException("Failed to deserialize", e);
		}
	}
}
