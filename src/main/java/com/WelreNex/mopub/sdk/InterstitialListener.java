/*
 * Receives MoPub interstitial events for an AdLoadTask and reports them to task.callback as
 * AdResult values. A VAST response is parsed for its media file URL, and the download goes to the
 * owner's worker executor, where VastCacheRunnable reports later. Any other response succeeds at
 * once with an InterstitialShowCallback that shows the ad when applied. Load failures and parse
 * errors report AdResult(false, false, null). The layouts and params held here are shared with the
 * show callbacks that place the ad.
 */
package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubInterstitialReflected;

import java.io.IOException;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

final class InterstitialListener implements MoPubInterstitial.InterstitialAdListener {
	final AdLoadTask task;
	final MoPubInterstitialReflected interstitial;
	final RelativeLayout adLayout;
	final RelativeLayout.LayoutParams adParams;
	final RelativeLayout videoLayout;
	final RelativeLayout.LayoutParams videoParams;
	/**
	 * Ad types that InterstitialShowCallback exempts from the 50 dip top margin.
	 */
	final Set landscapeTypes;

	InterstitialListener(final AdLoadTask task,
			final MoPubInterstitialReflected interstitial,
			final RelativeLayout adLayout, final RelativeLayout.LayoutParams adParams,
			final RelativeLayout videoLayout, final RelativeLayout.LayoutParams videoParams,
			final Set landscapeTypes) {
		this.task = task;
		this.interstitial = interstitial;
		this.adLayout = adLayout;
		this.adParams = adParams;
		this.videoLayout = videoLayout;
		this.videoParams = videoParams;
		this.landscapeTypes = landscapeTypes;
	}

	@Override
	public final void onInterstitialClicked(MoPubInterstitial arg0) {
		// The click is forwarded to the adapter with the container and adLayout.
		WebViewAdAdapter.onAdClicked(task.owner, task.container, adLayout, true);
	}

	@Override
	public final void onInterstitialDismissed(MoPubInterstitial arg0) {
	}

	@Override
	public final void onInterstitialFailed(MoPubInterstitial arg0,
			MoPubErrorCode arg1) {
		task.callback.apply(new AdResult(false, false, null));
	}

	@Override
	public final void onInterstitialLoaded(MoPubInterstitial arg0) {
		interstitial.getInterstitialView();
		final AdViewController ad = interstitial.getAdController();
		final String response = ad.getResponseString();
		String mediaFile;
		// Only the check is lowercased, so "<VAST" also matches; the parser gets the original
		// text.
		if (response.toLowerCase().contains("<vast")) {
			final VastXmlParser parser;
			try {
				parser = new VastXmlParser();
				parser.parse(response);
				mediaFile = parser.getMediaFileUrl();
				// The return skips the failure report below. The download runs on the worker
				// executor, and VastCacheRunnable reports the outcome through the same callback.
				task.owner.workerExecutor.execute(new VastCacheRunnable(this, mediaFile));
				return;
			} catch (final ParserConfigurationException e) {

			} catch (final IOException e) {

			} catch (final SAXException e) {

			}
			// Reached only after one of the three parse exceptions was caught.
			task.callback.apply(new AdResult(false, false, null));
		} else {
			final InterstitialShowCallback callback = new InterstitialShowCallback(
					this);
			// Success carries the show callback; the ad is not placed until that callback is
			// applied.
			task.callback.apply(new AdResult(true, false, callback));
		}
	}

	@Override
	public final void onInterstitialShown(MoPubInterstitial arg0) {
	}
}
