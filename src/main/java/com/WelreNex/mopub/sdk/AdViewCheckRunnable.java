package com.WelreNex.mopub.sdk;

import android.view.View;

/**
 * Checks an ad view a while after it was shown: while it is still the view on screen, it takes the
 * key focus back if it lost it, so that the back key reaches its listener.
 */
final class AdViewCheckRunnable implements Runnable {
	private final WebViewAdAdapter adapter;
	private final AdRequestInfo adRequestInfo;
	private final View view;

	AdViewCheckRunnable(WebViewAdAdapter adapter, AdRequestInfo adRequestInfo, View view) {
		this.adapter = adapter;
		this.adRequestInfo = adRequestInfo;
		this.view = view;
	}

	@Override
	public final void run() {
		// Identity against the held view: once another view replaced it or a reset cleared it,
		// nothing is done.
		if (adapter.getViewHolder().get() == view && !view.hasFocus()) {
			WebViewAdAdapter.logger.d("focus back to the " + adRequestInfo + " view");
			view.requestFocus();
		}
	}
}
