package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that shows a VAST companion image.
 */
public final class AdWebView extends WebView {
	/**
	 * Only the context constructor exists, so this view cannot be inflated from a layout file.
	 */
	public AdWebView(Context context) {
		super(context);
	}
}
