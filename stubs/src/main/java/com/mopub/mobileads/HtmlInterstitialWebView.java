package com.mopub.mobileads;

import android.content.Context;
import android.webkit.WebView;

/** Stand-in for MoPub's HTML interstitial web view: it holds the ad's HTML (Robolectric's web engine runs no page). */
public class HtmlInterstitialWebView extends WebView
{
	public HtmlInterstitialWebView(Context context)
	{
		super(context);
	}

	/**
	 * This stub switches JavaScript; MoPub's web view sets its plugin state instead.
	 */
	public void enablePlugins(boolean enabled)
	{
		getSettings().setJavaScriptEnabled(enabled);
	}

	public void loadHtmlResponse(String htmlResponse)
	{
		loadDataWithBaseURL(null, htmlResponse, "text/html", "UTF-8", null);
	}
}
