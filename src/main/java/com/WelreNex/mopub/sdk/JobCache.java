/*
 * Keeps a map in a file through the strategy: the constructor reads the stored entries and decodes
 * their keys, get decodes a value on each read, and put and remove write the whole map again.
 * Values stay as encoded bytes in memory, so changing an object after passing it to put does not
 * change what is stored. Every public method is synchronized on the cache, and entries keep their
 * order of first insertion.
 */
package com.WelreNex.mopub.sdk;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map kept in a file: keys and values are stored as the bytes their codecs make, and each value
 * is decoded again when it is read.
 */
public final class JobCache {
	private final File file;
	private final Codec keyCodec;
	private final Codec valueCodec;
	private final DefaultCacheStrategy strategy;
	/**
	 * Keys are the decoded objects, so lookups depend on their equals and hashCode rather than on
	 * byte-array identity.
	 */
	private final Map<Object, byte[]> values = new LinkedHashMap<Object, byte[]>();

	JobCache(File file, Codec keyCodec, Codec valueCodec, DefaultCacheStrategy strategy) {
		this.file = file;
		this.keyCodec = keyCodec;
		this.valueCodec = valueCodec;
		this.strategy = strategy;
		try {
			for (final Map.Entry<byte[], byte[]> entry : strategy.read(file).entrySet()) {
				values.put(keyCodec.deserialize(entry.getKey()), entry.getValue());
			}
		} catch (final IOException | ConversionException e) {
			// an unreadable file is started afresh
			values.clear();
		}
	}

	public final synchronized Object get(Object key) throws ConversionException {
		final byte[] value = values.get(key);
		return (value == null) ? null : valueCodec.deserialize(value);
	}

	public final synchronized void put(Object key, Object value) throws ConversionException {
		// An existing key keeps its place and gets the new bytes; if encoding fails nothing
		// changes, but if save then fails the map in memory holds the new value while the file
		// does not.
		values.put(key, (byte[]) valueCodec.serialize(value));
		save();
	}

	public final synchronized void remove(Object key) throws ConversionException {
		// Removing a key that is not present writes nothing.
		if (values.remove(key) != null) {
			save();
		}
	}

	private void save() throws ConversionException {
		final Map<byte[], byte[]> entries = new LinkedHashMap<byte[], byte[]>();
		for (final Map.Entry<Object, byte[]> entry : values.entrySet()) {
			entries.put((byte[]) keyCodec.serialize(entry.getKey()), entry.getValue());
		}
		try {
			strategy.write(file, entries);
		} catch (final IOException e) {
			throw new ConversionException("Failed to write " + file, e);
		}
	}
}
