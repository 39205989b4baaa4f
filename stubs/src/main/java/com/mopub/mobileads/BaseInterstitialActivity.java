package com.mopub.mobileads;

import android.app.Activity;

/** Stand-in for MoPub's interstitial screen base: only the JavaScript calls it makes on an ad's page. */
public abstract class BaseInterstitialActivity extends Activity
{
	public enum JavaScriptWebViewCallbacks
	{
		WEB_VIEW_DID_APPEAR("javascript:webviewDidAppear();"),
		WEB_VIEW_DID_CLOSE("javascript:webviewDidClose();");

		private final String mUrl;

		JavaScriptWebViewCallbacks(String url)
		{
			mUrl = url;
		}

		public String getUrl()
		{
			return mUrl;
		}
	}
}
