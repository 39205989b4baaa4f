package com.WelreNex.mopub.sdk;

import android.content.Context;

import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Follows a VAST video's playback: it is finished once the player, having played, has stopped.
 * Also sends the ad's trackers.
 */
public final class VastVideoController {
	private static final Logger logger = new Logger();
	/**
	 * One thread, so trackers are requested one after another in list order.
	 */
	private static final ExecutorService trackers = Executors.newSingleThreadExecutor();

	final VideoPlayerView videoView;
	private boolean started;
	private boolean finished;

	public VastVideoController(VideoPlayerView videoView, VastVideoConfiguration configuration, Context context) {
		this.videoView = videoView;
	}

	/**
	 * Meant to be polled. finished is set on a poll that sees the player stopped after one that
	 * saw it playing; a pause seen by a poll counts too, and finished never resets.
	 */
	public final void update() {
		if (videoView.isPlaying()) {
			started = true;
		} else if (started) {
			finished = true;
		}
	}

	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Requests each tracker address in turn, off the calling thread; a tracker that fails is only
	 * logged.
	 */
	public static void fireTrackers(final List<String> urls, Context context) {
		for (final String url : urls) {
			trackers.execute(new Runnable() {
				@Override
				public void run() {
					try (InputStream in = new URL(url).openStream()) {
						in.read();
					} catch (final IOException e) {
						logger.d("tracker failed: " + url, e);
					}
				}
			});
		}
	}
}
