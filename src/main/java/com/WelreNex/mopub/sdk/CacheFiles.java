package com.WelreNex.mopub.sdk;

import android.content.Context;

import java.io.File;

/**
 * Cache files under the app's private files folder. The mode is that of Context.openFileOutput:
 * with MODE_APPEND what the file already holds is kept, otherwise it starts empty.
 */
public final class CacheFiles {
	private CacheFiles() {
	}

	public static File open(String path, Context context, int mode) {
		final File file = new File(context.getFilesDir(), path);
		// Creates the missing folders of a nested path. Without MODE_APPEND (e.g. MODE_PRIVATE, 0)
		// the old file is deleted so the cache starts empty.
		file.getParentFile().mkdirs();
		if ((mode & Context.MODE_APPEND) == 0) {
			file.delete();
		}
		return file;
	}
}
