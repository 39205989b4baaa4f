/*
 * Plays the cached VAST video in the container. It builds a VideoAdView over the cache file with
 * completion and click-through callbacks, then finds the VideoPlayerView by id and wraps it in a
 * VastVideoController with the configuration. After reporting the player as shown, it prepares and
 * starts playback and posts CompanionPollRunnable to track progress and show the companion
 * afterwards.
 */
package com.WelreNex.mopub.sdk;

import android.net.Uri;

import com.mopub.mobileads.util.vast.VastVideoConfiguration;

final class VastPlaybackRunnable implements Runnable {
	final VastViewCallback parent;
	final VastVideoConfiguration videoConfig;

	VastPlaybackRunnable(final VastViewCallback parent,
			final VastVideoConfiguration videoConfig) {
		this.parent = parent;
		this.videoConfig = videoConfig;
	}

	@Override
	public final void run() {
		final VideoAdView videoAdView = new VideoAdView(parent.parent.listener.task.owner.getContext(),
				Uri.fromFile(parent.cacheFile),
				new VideoCompletionCallback(
						this),
						parent.parent.listener.task.container,
				parent.parent.listener.task.owner.getHandler(),
				parent.parent.listener.task.owner.videoOptions,
				new ClickThroughCallback(this),
				25);
		
		// The player is looked up in the container only after the VideoAdView has been built with
		// that container.
		final VideoPlayerView videoPlayer = (VideoPlayerView) parent.parent.listener.task.container.findViewById(ResourceIds.videoPlayer);

		final VastVideoController controller = new VastVideoController(videoPlayer, videoConfig, parent.parent.listener.task.owner.context);

		WebViewAdAdapter.onAdViewShown(parent.parent.listener.task.owner, videoPlayer,
				parent.parent.listener.task.adType);

		// prepare runs before start, as the player needs.
		videoAdView.prepare();
		videoAdView.start();
		
		// Posting to the video view runs the first poll after the current message instead of
		// inline.
		controller.videoView.post(new CompanionPollRunnable(this, controller));
	}
}
