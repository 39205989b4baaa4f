package com.mopub.mobileads;

import android.app.Activity;

/**
 * Stand-in for MoPub's interstitial. No MoPub ad server is reached, so no ad is ever loaded or
 * ready.
 */
public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
	}

	public void load()
	{
	}

	public boolean isReady()
	{
		return false;
	}

	public boolean show()
	{
		return false;
	}

	public void destroy()
	{
	}
}
