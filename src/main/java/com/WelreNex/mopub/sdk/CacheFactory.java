/*
 * Builds a JobCache over a file from a key codec and a value codec. The shorter overload supplies
 * a new DefaultCacheStrategy, and the longer one takes the strategy before the value codec.
 */
package com.WelreNex.mopub.sdk;

import java.io.File;

/**
 * Opens the job caches kept in files.
 */
public final class CacheFactory {
	private CacheFactory() {
	}

	public static JobCache create(File file, Codec keyCodec, DefaultCacheStrategy strategy, Codec valueCodec) {
		return new JobCache(file, keyCodec, valueCodec, strategy);
	}

	public static JobCache create(File file, Codec keyCodec, Codec valueCodec) {
		return new JobCache(file, keyCodec, valueCodec, new DefaultCacheStrategy());
	}
}
