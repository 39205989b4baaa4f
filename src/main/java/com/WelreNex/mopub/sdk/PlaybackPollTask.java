/*
 * Checks a video player on the owner's handler, first 100 ms after posting and then every 100 ms.
 * Once the player is playing, it shows the video layout, then hides and removes the loading view
 * from the banner's layout.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final
class PlaybackPollTask implements Runnable {
        private InterstitialShowTask task;
		private VideoPlayerView player;
		private RelativeLayout layout;

        PlaybackPollTask(final InterstitialShowTask interstitialShowTask, final VideoPlayerView videoPlayer, final RelativeLayout insideMoPubLayout) {
			task = interstitialShowTask;
			player = videoPlayer;
			layout = insideMoPubLayout;
		}

		// Polls until the video plays, then shows the player in place of the loading layout.
		public final void run() {
			if(player.isPlaying()) {
			    WebViewAdAdapter.logger.d("actually playing");
			    layout.setVisibility(View.VISIBLE);
			    task.task.layout.setVisibility(View.INVISIBLE);
			    task.task.parent.task.listener.layout.removeView(task.task.layout);
			}
			else
			{
			    // The task reposts itself with no limit, so a video that never starts keeps it
			    // polling.
			    task.task.parent.task.listener.loader.owner.getHandler().postDelayed(this, 100);
			}
		}
	}
