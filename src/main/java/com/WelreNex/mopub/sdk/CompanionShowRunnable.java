/*
 * Runs after the VAST video has finished and replaces the container's content with the companion
 * ad. The companion image URL is loaded in an AdWebView on a black background and sized from the
 * companion's width and height. The view is centered in adLayout, and adLayout is put back into
 * the container. CompanionTouchListener handles clicks on it, and the adapter is told which view
 * is now shown.
 */
package com.WelreNex.mopub.sdk;

import android.graphics.Color;
import android.widget.RelativeLayout;

import com.mopub.mobileads.util.vast.VastCompanionAd;

final class CompanionShowRunnable implements Runnable {
	final CompanionPollRunnable parent;

	CompanionShowRunnable(final CompanionPollRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		final VastCompanionAd vastCompanionAd = parent.parent.videoConfig
				.getVastCompanionAd();
		// A configuration without a companion ad leaves the finished video in place.
		if (vastCompanionAd == null) {
			return;
		}
		final String vastCompanionAdUrl = vastCompanionAd.getImageUrl();

		final AdWebView companionView = new AdWebView(
				parent.parent.parent.parent.listener.task.owner
						.getContext());
		// The image URL is loaded straight into the web view rather than decoded into a bitmap.
		companionView.loadUrl(vastCompanionAdUrl);
		companionView.setBackgroundColor(Color.BLACK);
		companionView.setOnTouchListener(new CompanionTouchListener(this,
				vastCompanionAd));
		
		final int adWidth = vastCompanionAd.getWidth();
		final int adHeight = vastCompanionAd.getHeight();
		
		// Both dimensions go through DimensionUtil.dipToPixels with the owner context's resources
		// before they are used as layout sizes.
		final RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.dipToPixels(parent.parent.parent.parent.listener.task.owner
				.getContext().getResources(), adWidth), DimensionUtil.dipToPixels(parent.parent.parent.parent.listener.task.owner
						.getContext().getResources(), adHeight));
		
		adLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Clearing the container first also detaches adLayout if it was a child there, since
		// addView throws for a child that still has a parent.
		parent.parent.parent.parent.listener.task.container.removeAllViews();
		parent.parent.parent.parent.listener.adLayout.addView(companionView, adLayoutParams);
		parent.parent.parent.parent.listener.task.container.addView(parent.parent.parent.parent.listener.adLayout);
		// adLayout was added without params, so adParams are applied again here.
		parent.parent.parent.parent.listener.task.container.updateViewLayout(
				parent.parent.parent.parent.listener.adLayout, parent.parent.parent.parent.listener.adParams);
		// bringToFront puts the companion above any other children of adLayout.
		companionView.bringToFront();
		WebViewAdAdapter.onAdViewShown(parent.parent
				.parent.parent.listener.task.owner, companionView, parent.parent.parent.parent.listener.task.adType);
	}
}
