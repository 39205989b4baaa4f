/*
 * Polls the player every 100 ms on the owner's handler until it is playing. It then shows the
 * layout and hides and removes the loading view.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final class PlaybackPollRunnable implements Runnable {

	private PostitialShowTask task;
	private VideoPlayerView player;
	private RelativeLayout layout;

	PlaybackPollRunnable(final PostitialShowTask task,
			final VideoPlayerView player, final RelativeLayout layout) {
		this.task = task;
		this.player = player;
		this.layout = layout;
	}

	@Override
	public final void run() {
		if (player.isPlaying()) {
			layout.setVisibility(View.VISIBLE);
			task.task.loadingView.setVisibility(View.INVISIBLE);
			task.task.callback.outer
					.removeView(task.task.loadingView);
		} else {
			// The runnable reposts itself with no limit; it stops only when isPlaying returns
			// true.
			task.task.callback.loader.owner.getHandler().postDelayed(this, 100);
		}
	}

}
