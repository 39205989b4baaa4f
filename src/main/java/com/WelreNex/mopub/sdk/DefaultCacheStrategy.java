/*
 * Reads and writes a cache file as a series of entries. Each entry is a 4-byte key length, the key
 * bytes, a 4-byte value length and the value bytes, so a 3-byte key takes 7 bytes. Writes go to a
 * ".tmp" sibling first, and that file then replaces the target.
 */
package com.WelreNex.mopub.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps a cache's entries in its file as length-prefixed key and value bytes, the whole file
 * written anew (through a temporary file) on every change.
 */
public final class DefaultCacheStrategy {

	final Map<byte[], byte[]> read(File file) throws IOException {
		// LinkedHashMap keeps the entries in file order. The keys are arrays, so the map matches
		// them by identity, not by content.
		final Map<byte[], byte[]> entries = new LinkedHashMap<byte[], byte[]>();
		// A missing file reads as an empty cache.
		if (!file.exists()) {
			return entries;
		}
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// A file cut off inside an entry makes readFully throw EOFException, so no partial map
			// is returned.
			while (in.available() > 0) {
				final byte[] key = new byte[in.readInt()];
				in.readFully(key);
				final byte[] value = new byte[in.readInt()];
				in.readFully(value);
				entries.put(key, value);
			}
		}
		return entries;
	}

	final void write(File file, Map<byte[], byte[]> entries) throws IOException {
		final File temp = new File(file.getPath() + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(temp))) {
			for (final Map.Entry<byte[], byte[]> entry : entries.entrySet()) {
				out.writeInt(entry.getKey().length);
				out.write(entry.getKey());
				out.writeInt(entry.getValue().length);
				out.write(entry.getValue());
			}
		}
		// If the rename fails, the old file stays as it was and an IOException is thrown.
		if (!temp.renameTo(file)) {
			throw new IOException("Failed to replace " + file);
		}
	}
}
