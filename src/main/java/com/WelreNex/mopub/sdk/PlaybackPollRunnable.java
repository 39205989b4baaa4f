package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * Polls every 100 ms until the player reports playing, then swaps the loading view for the layout.
 */
final class PlaybackPollRunnable implements Runnable {

	private PostitialShowTask controller;
	private VideoPlayerView player;
	private RelativeLayout layout;

	PlaybackPollRunnable(final PostitialShowTask controller,
			final VideoPlayerView player, final RelativeLayout layout) {
		this.controller = controller;
		this.player = player;
		this.layout = layout;
	}

	@Override
	public final void run() {
		if (player.isPlaying()) {
			layout.setVisibility(View.VISIBLE);
			controller.task.loadingView.setVisibility(View.INVISIBLE);
			controller.task.callback.outer
					.removeView(controller.task.loadingView);
		} else {
			// Reposts itself with no limit, so a player that never starts keeps this polling.
			controller.task.callback.loader.owner.getHandler().postDelayed(this, 100);
		}
	}

}
