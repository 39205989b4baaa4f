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
			controller.task.layout1.setVisibility(View.INVISIBLE);
			controller.task.callback.layout1
					.removeView(controller.task.layout1);
		} else {
			// Reposts itself with no limit, so a player that never starts keeps this polling.
			controller.task.callback.loader.owner.getHandler().postDelayed(this, 100);
		}
	}

}
