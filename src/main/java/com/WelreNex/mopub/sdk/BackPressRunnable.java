/*
 * Runs on the adapter's handler after a back-key release: applies the adapter's dismiss callback
 * with null, then resets the container for the request info.
 */
package com.WelreNex.mopub.sdk;

final class BackPressRunnable implements Runnable {
	private DismissKeyListener parent;

	BackPressRunnable(final DismissKeyListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		parent.parent.parent.getDismissCallback().apply(null);
		WebViewAdAdapter.resetContainer(parent.parent.parent, parent.parent.requestInfo);
	}
}
