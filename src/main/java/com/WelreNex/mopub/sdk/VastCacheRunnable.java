/*
 * Downloads the VAST media file to external storage on the worker executor, then reports through
 * the task callback. Success carries a VastViewCallback holding the file. A FileNotFoundException,
 * MalformedURLException or IOException reports AdResult(false, false, null) and returns.
 */
package com.WelreNex.mopub.sdk;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

final class VastCacheRunnable implements Runnable {
	final InterstitialListener listener;
	private String mediaUrl;

	VastCacheRunnable(final InterstitialListener listener,
			final String mediaUrl) {
		this.listener = listener;
		this.mediaUrl = mediaUrl;
	}

	@Override
	public final void run() {
		File cacheFile;
		try {
			cacheFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/postitial/ads/vast-mopub");

			// The mkdirs result is not checked. If the directory is missing, FileOutputStream
			// throws FileNotFoundException, which is caught below.
			cacheFile.mkdirs();
			// The name is fixed per package, so each download overwrites the last. For a URL
			// ending in ".MP4" the name ends in "-video-cache-file.mp4"; for ".webm" it has no
			// extension.
			cacheFile = new File(
					cacheFile,
					this.listener.task.owner.getContext().getPackageName()
							+ "-video-cache-file"
							+ (mediaUrl.toLowerCase().endsWith(".mp4") ? ".mp4"
									: ""));

			FileStreamUtil.download(new FileOutputStream(cacheFile),
					this.mediaUrl);
		} catch (final FileNotFoundException e) {
			this.listener.task.callback
					.apply(new AdResult(false, false, null));
			return;
		} catch (final MalformedURLException e) {
			this.listener.task.callback
					.apply(new AdResult(false, false, null));
			return;
		} catch (final IOException e) {
			this.listener.task.callback
					.apply(new AdResult(false, false, null));
			return;
		}

		// cacheFile now names the file itself, not the directory.
		final VastViewCallback vastCallback = new VastViewCallback(this,
				cacheFile);
		this.listener.task.callback
				.apply(new AdResult(true, false, vastCallback));
	}
}
