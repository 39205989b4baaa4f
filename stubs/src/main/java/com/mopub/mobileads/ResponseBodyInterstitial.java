package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for MoPub's base of the interstitials served in the ad response's body (HTML, MRAID,
 * VAST): it keeps the load's configuration and hands the body to the subclass, which reports the
 * load. Showing needs MoPub's interstitial screens, which the code never starts: a show only
 * reports the ad shown.
 */
abstract class ResponseBodyInterstitial extends CustomEventInterstitial
{
	private AdConfiguration mAdConfiguration = null;
	CustomEventInterstitialListener mListener = null;

	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		mListener = listener;
		mAdConfiguration = (AdConfiguration) localExtras.get("Ad-Configuration");
		// No check for a missing body; MoPub fails such a load.
		load(context, serverExtras.get("Html-Response-Body"));
	}

	abstract void load(Context context, String responseBody);

	@Override
	protected void showInterstitial()
	{
		mListener.onInterstitialShown();
	}

	@Override
	protected void onInvalidate()
	{
	}
}
