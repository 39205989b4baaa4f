package com.WelreNex.mopub.sdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Copies what a URL serves into a file; the file stream is closed in every case.
 */
public final class FileStreamUtil {
	private FileStreamUtil() {
	}

	public static void download(FileOutputStream out, String url) throws IOException {
		// The output stream is the first resource, so it is closed even when opening the URL
		// fails.
		try (FileOutputStream file = out; InputStream in = new URL(url).openStream()) {
			final byte[] buffer = new byte[8192];
			// read gives -1 at the end of the stream.
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				file.write(buffer, 0, n);
			}
		}
	}
}
