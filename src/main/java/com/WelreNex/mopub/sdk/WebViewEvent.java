package com.WelreNex.mopub.sdk;

/**
 * What an ad's page is told, and the adapter's web view events callback hears, as the ad appears
 * and closes.
 */
public enum WebViewEvent {
	WEB_VIEW_DID_APPEAR("javascript:webviewDidAppear();"),
	WEB_VIEW_DID_CLOSE("javascript:webviewDidClose();");

	/**
	 * A javascript: URL; loaded into the ad's web view, it calls the page's function.
	 */
	private final String url;

	WebViewEvent(String url) {
		this.url = url;
	}

	public final String getUrl() {
		return url;
	}
}
