package com.mopub.mobileads;

import android.content.Context;

/** Stand-in for MoPub's MRAID interstitial custom event: it keeps the response's HTML, loaded at once. */
class MraidInterstitial extends ResponseBodyInterstitial
{
	private String mHtmlData = null;

	@Override
	void load(Context context, String responseBody)
	{
		mHtmlData = responseBody;
		mListener.onInterstitialLoaded();
	}
}
