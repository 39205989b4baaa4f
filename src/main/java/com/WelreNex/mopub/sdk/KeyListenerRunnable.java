/*
 * Installs a DismissKeyListener on the given view when run, so a back-key release dismisses the
 * ad. parent and requestInfo stay reachable for BackPressRunnable through the listener.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;

final class KeyListenerRunnable implements Runnable {
	final WebViewAdAdapter parent;
	final AdRequestInfo requestInfo;
	private View view;

	KeyListenerRunnable(final WebViewAdAdapter parent, final AdRequestInfo requestInfo,
			final View view) {
		this.parent = parent;
		this.requestInfo = requestInfo;
		this.view = view;
	}

	@Override
	public final void run() {
		final DismissKeyListener listener = new DismissKeyListener(
				this);
		view.setOnKeyListener(listener);
	}

}
