/*
 * Applied once the VAST file is cached, this builds MoPub's interstitial view. A VideoView
 * notifies the interstitial that it was shown, marks the owner busy, and posts
 * VastPlaybackRunnable with the VAST configuration; without a configuration the ad is dismissed
 * instead. Any other view is placed in videoLayout the way a plain interstitial is.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.VideoView;

import com.mopub.mobileads.util.vast.VastVideoConfiguration;

import java.io.File;

final class VastViewCallback implements ResultCallback {
	final VastCacheRunnable parent;
	final File cacheFile;

	VastViewCallback(final VastCacheRunnable parent, final File cacheFile) {
		this.parent = parent;
		this.cacheFile = cacheFile;
	}

	@Override
	public final Object apply(final Object in) {
		final View theView = parent.listener.interstitial
				.createInterstitialView();

		if (theView instanceof VideoView) {
			parent.listener.interstitial
					.onCustomEventInterstitialShown();
			// busy is set before the configuration check, so the dismiss path runs with busy
			// already true.
			parent.listener.task.owner.setBusy(true);
			
			final VastVideoConfiguration vastVideoConfig = parent.listener.interstitial.getVastVideoConfiguration();
			
			// A null configuration dismisses the ad instead of playing it.
			if (vastVideoConfig == null) {
				parent.listener.task.owner.getDismissCallback().apply(null);
				return null;
			}
			
			// Playback is posted to the owner's handler rather than run inline.
			parent.listener.task.owner.getHandler()
					.post(new VastPlaybackRunnable(this, vastVideoConfig));
		} else {
			// This branch places the view the same way as the plain-view branch of
			// InterstitialShowCallback.
			WebViewAdAdapter.resetContainer(parent.listener.task.owner,
					parent.listener.task.adType);
			parent.listener.videoLayout.addView(
					theView, parent.listener.videoParams);
			theView.bringToFront();
			parent.listener.task.container.updateViewLayout(
					parent.listener.adLayout, parent.listener.adParams);
		}
		// The result is always null.
		return null;
	}
}
