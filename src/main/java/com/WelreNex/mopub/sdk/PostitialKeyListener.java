/*
 * Back-key handler for the postitial video shown over an interstitial. On the first back release
 * it posts a PlaybackStateRunnable, hides the black background and loading view, and recenters the
 * interstitial's inside layout with wrap-content params. It then removes the background, loading
 * view and video layout from outer and makes inside visible again.
 */
package com.WelreNex.mopub.sdk;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

final
class PostitialKeyListener implements View.OnKeyListener {
		final PostitialShowTask task;
		/**
		 * Set on the first handled back release; the listener is shared by many views, so later
		 * key events from any of them return false.
		 */
		private boolean consumed;

		private RelativeLayout layout;

		PostitialKeyListener(final PostitialShowTask task, final RelativeLayout insideMoPubLayout) {
			this.task = task;
			layout = insideMoPubLayout;
			consumed = false;
		}

		@Override
		public final boolean onKey(final View view, final int code, final KeyEvent event) {
			if(code == KeyEvent.KEYCODE_BACK && !consumed && event.getAction() == KeyEvent.ACTION_UP) {
			    final PlaybackStateRunnable playback = new PlaybackStateRunnable(this);
			    task.task.callback.loader.owner.getHandler().post(playback);
			    consumed = true;
			    WebViewAdAdapter.logger.d("onKey");
			    task.task.background.setVisibility(View.INVISIBLE);
			    task.task.loadingView.setVisibility(View.INVISIBLE);

			    final RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				    RelativeLayout.LayoutParams.WRAP_CONTENT,
				    RelativeLayout.LayoutParams.WRAP_CONTENT);
			    center.addRule(RelativeLayout.CENTER_IN_PARENT);
			    task.task.callback.outer.updateViewLayout(task.task.callback.inside, center);
			    task.task.callback.outer.removeView(task.task.background);
			    task.task.callback.outer.removeView(task.task.loadingView);
			    task.task.callback.outer.removeView(layout);
			    task.task.callback.inside.setVisibility(View.VISIBLE);
			    return true;
			}
			return false;
		}
}
