/*
 * Restores the banner after the clickthrough video. It recenters the MoPubView with wrap-content
 * params, removes the video layout held by the callback and makes the banner visible.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final
class InterstitialLayoutTask implements Runnable {
        private InterstitialLayoutCallback callback;

		InterstitialLayoutTask(final InterstitialLayoutCallback callback) {
			this.callback = callback;
		}

		@Override
		public final void run() {
			final RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			center.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Wrap-content params replace the pixel size that BannerLoadedTask set on the banner
			// view.
			callback.task.task.parent.task.listener.layout.updateViewLayout(callback.task.task.parent.task.listener.view, center);
			callback.task.task.parent.task.listener.layout.removeView(callback.layout);
			callback.task.task.parent.task.listener.view.setVisibility(View.VISIBLE);
		}
	}
