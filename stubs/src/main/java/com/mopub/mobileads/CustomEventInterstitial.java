package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for MoPub's custom event interstitial: the base of an ad network's adapter that
 * MoPubInterstitial loads by class name (see CustomEventInterstitialAdapter).
 */
public abstract class CustomEventInterstitial
{
	public interface CustomEventInterstitialListener
	{
		void onInterstitialLoaded();
		void onInterstitialFailed(MoPubErrorCode errorCode);
		void onInterstitialShown();
		void onInterstitialClicked();
		void onLeaveApplication();
		void onInterstitialDismissed();
	}

	protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void showInterstitial();

	protected abstract void onInvalidate();
}
