package com.mopub.mobileads;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.WelreNex.mopub.sdk.ResultCallback;

/**
 * Postitial's web view client for an MRAID ad: the loaded callback hears the page finish, and the
 * URL callback gets the address the ad opens (a link, or the url of "mraid://open"), which is not
 * loaded in the view. Other MRAID commands are ignored.
 */
public class PostitialMraidWebViewClient extends WebViewClient {
	private final ResultCallback onLoaded;
	private final ResultCallback onUrl;

	public PostitialMraidWebViewClient(final MraidView view, final ResultCallback onLoaded, final ResultCallback onUrl) {
		this.onLoaded = onLoaded;
		this.onUrl = onUrl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		final Uri uri = Uri.parse(url);
		// For an "mraid" address only its "url" query parameter is passed on. Other MRAID commands
		// have no such parameter and give null.
		final String target = "mraid".equals(uri.getScheme()) ? uri.getQueryParameter("url") : url;
		if (target != null) {
			onUrl.apply(target);
		}
		// Returning true stops the view from loading any address, whether or not it was passed on.
		return true;
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		// The loaded callback always receives null, never the page's url.
		onLoaded.apply(null);
	}
}
