package com.WelreNex.mopub.sdk;

import android.webkit.WebView;

/**
 * Takes an ad's web view out of the key focus, so that the container it is shown in keeps the
 * back key.
 */
public final class WebViewWrapper {
	public WebViewWrapper(WebView webView) {
		// Applied once, at construction; nothing here restores focusability later.
		webView.setFocusable(false);
		webView.setFocusableInTouchMode(false);
	}
}
