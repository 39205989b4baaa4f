package com.mopub.mobileads.factories;

import android.content.Context;

import com.mopub.mobileads.AdConfiguration;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.HtmlInterstitialWebView;

/** Stand-in for MoPub's factory of HTML interstitial web views. */
public class HtmlInterstitialWebViewFactory
{
	/**
	 * Unlike MoPub's factory, this stub drops the listener, both URLs and the configuration.
	 */
	public static HtmlInterstitialWebView create(Context context, CustomEventInterstitialListener listener, boolean isScrollable, String redirectUrl, String clickthroughUrl, AdConfiguration adConfiguration)
	{
		HtmlInterstitialWebView view = new HtmlInterstitialWebView(context);
		view.setVerticalScrollBarEnabled(isScrollable);
		return view;
	}
}
