package com.mopub.mobileads;

import android.content.Context;

/** Stand-in for MoPub's HTML interstitial custom event: it keeps the response's HTML, loaded at once. */
class HtmlInterstitial extends ResponseBodyInterstitial
{
	private boolean mIsScrollable = false;
	private String mRedirectUrl = null;
	private String mClickthroughUrl = null;
	private String mHtmlData = null;

	@Override
	void load(Context context, String responseBody)
	{
		mHtmlData = responseBody;
		mListener.onInterstitialLoaded();
	}
}
