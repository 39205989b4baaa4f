package com.WelreNex.mopub.sdk;

/**
 * Dismisses the ad when no view made it onto the screen in time.
 */
final class AttachTimeoutRunnable implements Runnable {
	private final WebViewAdAdapter adapter;

	AttachTimeoutRunnable(WebViewAdAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void run() {
		// An attach that happened meanwhile has set the holder, so the timeout then does nothing.
		if (adapter.getViewHolder().get() == null) {
			adapter.getDismissCallback().apply(null);
		}
	}
}
