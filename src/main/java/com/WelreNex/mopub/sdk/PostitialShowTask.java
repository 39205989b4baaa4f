/*
 * Runs on the owner's handler to play the postitial URL over the interstitial. It marks the owner
 * loaded and sets one PostitialKeyListener on the video layout, the player, each control, the
 * container and outer. Playback starts before the layout is added to outer, and the runnable
 * posted 100 ms later is what makes the layout visible.
 */
package com.WelreNex.mopub.sdk;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Builds and starts the postitial video in a black layout, hidden until PlaybackPollRunnable sees
 * playback.
 */
final
class PostitialShowTask implements Runnable {
		final PostitialPrepareTask task;

		PostitialShowTask(final PostitialPrepareTask task) {
			this.task = task;
		}

		@Override
		public final void run() {
			task.callback.loader.owner.loaded = true;
			final RelativeLayout insideMoPubLayout = new RelativeLayout(task.callback.loader.owner.getContext());
			insideMoPubLayout.setBackgroundColor(0xFF000000);
			final PostitialKeyListener keyListener = new PostitialKeyListener(this, insideMoPubLayout);
			insideMoPubLayout.setOnKeyListener(keyListener);

			final VideoAdView videoAdView = new VideoAdView(task.callback.loader.owner.getContext(), Uri.parse(task.url), new PostitialNullCallback(this), insideMoPubLayout, task.callback.loader.owner.getHandler(), task.callback.loader.owner.workerExecutor, null, null, new LayoutPostCallback(this, insideMoPubLayout), 13);
			
			final VideoPlayerView videoPlayer = (VideoPlayerView)insideMoPubLayout.findViewById(ResourceIds.videoPlayer);
			videoPlayer.setOnKeyListener(keyListener);
			final View controls = videoAdView.getView();
			
			controls.findViewById(ResourceIds.primaryButton).setOnKeyListener(keyListener);
			controls.findViewById(ResourceIds.secondaryButton).setOnKeyListener(keyListener);
			controls.findViewById(ResourceIds.auxiliaryButton).setOnKeyListener(keyListener);
			controls.findViewById(ResourceIds.extraButton).setOnKeyListener(keyListener);
			controls.findViewById(ResourceIds.infoText).setOnKeyListener(keyListener);
			controls.findViewById(ResourceIds.overlayView).setOnKeyListener(keyListener);
			
			WebViewAdAdapter.logger.d("final container addme");
			
			// The container and outer also get the listener, so a back press is handled when
			// either of them holds focus, not only the video views.
			task.callback.loader.container.setOnKeyListener(keyListener);
			task.callback.outer.setOnKeyListener(keyListener);
			
			videoAdView.init();
			videoAdView.play();
			final PlaybackPollRunnable ping = new PlaybackPollRunnable(this, videoPlayer, insideMoPubLayout);
			
			WebViewAdAdapter.logger.d("reenable layout callback 2");
			
			// The layout is added invisible so the black background and loading view stay in sight
			// until playback is seen.
			insideMoPubLayout.setVisibility(View.INVISIBLE);
			task.callback.outer.addView(insideMoPubLayout);
			task.callback.loader.owner.getHandler().postDelayed(ping, 100);

	}
}
