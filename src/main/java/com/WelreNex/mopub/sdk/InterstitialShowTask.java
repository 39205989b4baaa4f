/*
 * Runs on the owner's handler to play the clickthrough URL as a video. It marks the owner loaded,
 * builds a layout holding a VideoAdView, and sets one back-key listener on that layout, the player
 * and each control. It then starts playback and adds the still hidden layout over the banner. A
 * PlaybackPollTask posted 100 ms later reveals the layout once the video is actually playing.
 */
package com.WelreNex.mopub.sdk;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

final
class InterstitialShowTask implements Runnable {
        final PostitialLoadTask task;

		InterstitialShowTask(final PostitialLoadTask task) {
			this.task = task;
		}

		@Override
		public final void run() {
		    task.parent.task.listener.loader.owner.loaded = true;
		    final RelativeLayout insideMoPubLayout = new RelativeLayout(task.parent.task.listener.loader.owner.getContext());
		    final InterstitialKeyListener keyListener = new InterstitialKeyListener(this, insideMoPubLayout);
		    insideMoPubLayout.setOnKeyListener(keyListener);

		    final VideoAdView videoAdView = new VideoAdView(task.parent.task.listener.loader.owner.getContext(), Uri.parse(task.url), new InterstitialNullCallback(this), insideMoPubLayout, task.parent.task.listener.loader.owner.getHandler(), task.parent.task.listener.loader.owner.workerExecutor, null, null, new InterstitialLayoutCallback(this, insideMoPubLayout), 0);
		    // The player is looked up inside insideMoPubLayout, so VideoAdView must already have
		    // added it there; otherwise findViewById returns null and the next line throws.
		    final VideoPlayerView videoPlayer = (VideoPlayerView)insideMoPubLayout.findViewById(ResourceIds.videoPlayer);
		    videoPlayer.setOnKeyListener(keyListener);
			
		    final View controls = videoAdView.getView();
		    controls.findViewById(ResourceIds.primaryButton).setOnKeyListener(keyListener);
		    controls.findViewById(ResourceIds.secondaryButton).setOnKeyListener(keyListener);
		    controls.findViewById(ResourceIds.auxiliaryButton).setOnKeyListener(keyListener);
		    controls.findViewById(ResourceIds.extraButton).setOnKeyListener(keyListener);
		    controls.findViewById(ResourceIds.infoText).setOnKeyListener(keyListener);
		    controls.findViewById(ResourceIds.overlayView).setOnKeyListener(keyListener);
		    
		    WebViewAdAdapter.logger.d("videoPlayer =videoPlayer-");

		    videoAdView.init();
		    videoAdView.play();

		    // The layout stays invisible so the loading view remains in sight until
		    // PlaybackPollTask sees playback.
		    insideMoPubLayout.setVisibility(View.INVISIBLE);
		    task.parent.task.listener.layout.addView(insideMoPubLayout);
		    final PlaybackPollTask ping = new PlaybackPollTask(this, videoPlayer, insideMoPubLayout);
		    task.parent.task.listener.loader.owner.getHandler().postDelayed(ping, 100);
	}
}
