/*
 * Turns a tap on the companion ad into a click-through. It fires the companion's click trackers,
 * opens its click-through URL in MoPubBrowser, notifies the interstitial of the click, and reports
 * the click to the adapter.
 */
package com.WelreNex.mopub.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.util.vast.VastCompanionAd;

final class CompanionTouchListener implements View.OnTouchListener {
	private CompanionShowRunnable parent;
	private VastCompanionAd vastCompanionAd;

	CompanionTouchListener(final CompanionShowRunnable parent,
			final VastCompanionAd vastCompanionAd) {
		this.parent = parent;
		this.vastCompanionAd = vastCompanionAd;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent event) {
		// Only ACTION_UP acts, so each tap opens the browser once. Down and move events return
		// false and stay with the view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			VastVideoController.fireTrackers(
					vastCompanionAd.getClickTrackers(),
					parent.parent.parent.parent.parent.listener.task.owner.context);

			final Intent intent = new Intent(
					parent.parent.parent.parent.parent.listener.task.owner
							.getContext(), MoPubBrowser.class);
			// A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			if (!(parent.parent.parent.parent.parent.listener.task.owner
					.getContext() instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			intent.putExtra("URL",
					vastCompanionAd.getClickThroughUrl());
			parent.parent.parent.parent.parent.listener.task.owner
					.getContext().startActivity(intent);
			parent.parent.parent.parent.parent.listener.interstitial
					.onCustomEventInterstitialClicked();
			
			WebViewAdAdapter.onAdClicked(parent.parent.parent.parent.parent.listener.task.owner, parent.parent.parent.parent.parent.listener.task.container, parent.parent.parent.parent.parent.listener.adLayout, true);
			// Returning true consumes the release so the web view does not handle it as well.
			return true;
		}
		return false;
	}
}
