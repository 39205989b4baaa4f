/*
 * Shows a loaded non-VAST interstitial inside the adapter's container when applied. It builds
 * MoPub's view, reads the private mAdConfiguration and its broadcast id by reflection, and
 * branches on the view's type. HTML interstitial and MRAID views send MoPub's local show broadcast
 * and are stored on the adapter with the config, which InterstitialDismissRunnable reads to tear
 * them down. Other views are only placed. Each branch adds the view to videoLayout with
 * videoParams and reapplies adParams to adLayout in the container.
 */
package com.WelreNex.mopub.sdk;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.mopub.mobileads.AdConfiguration;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.HtmlInterstitialWebView;
import com.mopub.mobileads.MraidView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class InterstitialShowCallback implements ResultCallback {

	private InterstitialListener listener;

	InterstitialShowCallback(final InterstitialListener listener) {
		this.listener = listener;
	}

	private Void showAd() {
		final View theView = listener.interstitial.createInterstitialView();
		// setAdView runs before any reflection, so it has happened even when the catch below
		// leaves the ad unshown.
		listener.task.owner.setAdView(theView);

		try {
			// mAdConfiguration is read with setAccessible. If the field is missing,
			// NoSuchFieldException goes to the catch.
			final Field configField = AdViewController.class
					.getDeclaredField("mAdConfiguration");
			configField.setAccessible(true);

			final AdConfiguration config = (AdConfiguration) configField
					.get(listener.interstitial.getAdController());

			final Method broadcastIdentifierMethod = AdConfiguration.class
					.getDeclaredMethod("getBroadcastIdentifier");
			broadcastIdentifierMethod.setAccessible(true);

			final long broadcastIdentifier = (Long) broadcastIdentifierMethod
					.invoke(config);

			if (theView instanceof HtmlInterstitialWebView) {
				final Intent show = new Intent("com.mopub.action.interstitial.show");
				show.putExtra("broadcastIdentifier", broadcastIdentifier);
				LocalBroadcastManager.getInstance(listener.task.owner.context.getApplicationContext()).sendBroadcast(show);				
				
				// The 50 dip top margin applies only above API 10, and only when the request info
				// is not in landscapeTypes.
				if (Build.VERSION.SDK_INT > 10) {
					if (!listener.landscapeTypes.contains(listener.task.adType)) {
						listener.adParams.setMargins(0, DimensionUtil.dipToPixels(listener.task.owner.getContext().getResources(), 50), 0, 0);
					}
				}

				final HtmlInterstitialWebView webview = (HtmlInterstitialWebView) theView;
				listener.task.owner.webView = webview;
				listener.task.owner.adConfiguration = config;
				
				// The HTML and plain-view branches reset the container before adding the view; the
				// MRAID branch does not.
				WebViewAdAdapter.resetContainer(listener.task.owner, listener.task.adType);
				
				listener.videoLayout.addView(theView,
						listener.videoParams);
				listener.task.container
						.updateViewLayout(listener.adLayout, listener.adParams);
				
				WebViewAdAdapter.onAdViewShown(listener.task.owner, webview, listener.task.adType);
			}			
			else if (theView instanceof MraidView) {
				
				// Only the MRAID branch marks MRAID as showing and clears busy and closeable.
				WebViewAdAdapter.setMraidShowing(listener.task.owner, true);
				final Intent show = new Intent("com.mopub.action.interstitial.show");
				show.putExtra("broadcastIdentifier", broadcastIdentifier);
				LocalBroadcastManager.getInstance(listener.task.owner.context.getApplicationContext()).sendBroadcast(show);
				
				final MraidView webview = (MraidView) theView;				
				listener.task.owner.webView = webview;
				listener.task.owner.adConfiguration = config;

				listener.task.owner.setBusy(false);
				
				listener.task.owner.setCloseable(false);

				listener.videoLayout.addView(theView,
						listener.videoParams);				
				listener.task.container.updateViewLayout(listener.adLayout, listener.adParams);
				WebViewAdAdapter.onAdViewShown(listener.task.owner, webview, listener.task.adType);
			} else {
				WebViewAdAdapter.resetContainer(listener.task.owner,
						listener.task.adType);
				listener.videoLayout.addView(theView,
						listener.videoParams);
				// The plain view sends no show broadcast and is not stored on the adapter, so
				// InterstitialDismissRunnable returns early for it.
				theView.bringToFront();
				listener.task.container.updateViewLayout(listener.adLayout, listener.adParams);
			}

		} catch (final Exception e) {
			// the ad is left unshown when the MoPub internals are not reachable
		}
		return null;
	}

	@Override
	public final Object apply(final Object in) {
		// The input is ignored and the result is always null.
		return showAd();
	}

}
