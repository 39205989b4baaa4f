/*
 * Tears down a shown interstitial web view. It reads the broadcast id by reflection, tells the
 * page it closed, and sends MoPub's local dismiss broadcast with that id. It then detaches and
 * destroys the WebView and clears the adapter's references to it. When either webView or config is
 * null it returns early; any exception stops the teardown silently at that step.
 */
package com.WelreNex.mopub.sdk;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.mopub.mobileads.AdConfiguration;

import java.lang.reflect.Method;

final class InterstitialDismissRunnable implements Runnable {
	private WebViewAdAdapter adapter;

	InterstitialDismissRunnable(final WebViewAdAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		final AdConfiguration config = adapter.adConfiguration;
		final WebView webView = adapter.webView;
		if (webView == null || config == null) {
			return;
		}
		try {
			// getBroadcastIdentifier is looked up by reflection and made accessible. If it is
			// missing, the catch leaves the web view attached.
			final Method broadcastIdentifierMethod = AdConfiguration.class
					.getDeclaredMethod("getBroadcastIdentifier");
			broadcastIdentifierMethod.setAccessible(true);

			final long broadcastIdentifier = (Long) broadcastIdentifierMethod
					.invoke(config);
			// The close event is sent to the page before it is detached and destroyed.
			webView.loadUrl(WebViewEvent.WEB_VIEW_DID_CLOSE.getUrl());

			// Uses the same broadcastIdentifier extra key and id source as the show broadcast sent
			// in InterstitialShowCallback.
			final Intent dismiss = new Intent("com.mopub.action.interstitial.dismiss");
			dismiss.putExtra("broadcastIdentifier", broadcastIdentifier);
			LocalBroadcastManager.getInstance(adapter.context.getApplicationContext()).sendBroadcast(dismiss);
			
			final ViewParent parent = webView.getParent();
			// instanceof already rejects null, so removeView runs only for a ViewGroup parent.
			if (parent != null && parent instanceof ViewGroup) {

				((ViewGroup) parent).removeView(webView);
			}
			// The fields are cleared before destroy, so running this a second time hits the null
			// check and returns.
			adapter.adConfiguration = null;
			adapter.webView = null;
			webView.destroy();
		} catch (final Exception e) {
			return;
		}
	}
}
