/*
 * Handles a click on the playing VAST video. It fires the click trackers, opens the click-through
 * URL in MoPubBrowser, notifies the interstitial of the click, and reports the click to the
 * adapter along with the container and adLayout.
 */
package com.WelreNex.mopub.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mopub.common.MoPubBrowser;

final class ClickThroughCallback implements ResultCallback {
	private VastPlaybackRunnable parent;

	ClickThroughCallback(final VastPlaybackRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final Object apply(final Object input) {

		VastVideoController.fireTrackers(
				parent.videoConfig.getClickTrackers(),
				parent.parent.parent.listener.task.owner.getContext());

		final Intent intent = new Intent(
				parent.parent.parent.listener.task.owner
						.getContext(), MoPubBrowser.class);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK; without it the platform throws.
		if (!(parent.parent.parent.listener.task
				.owner.getContext() instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("URL",
				parent.videoConfig.getClickThroughUrl());
		parent.parent.parent.listener.task.owner
				.getContext().startActivity(intent);
		parent.parent.parent.listener.interstitial
				.onCustomEventInterstitialClicked();
		
		WebViewAdAdapter.onAdClicked(parent.parent.parent.listener.task.owner, parent.parent.parent.listener.task.container, parent.parent.parent.listener.adLayout, true);
		// The result is always null; the input is ignored.
		return null;
	}
}
