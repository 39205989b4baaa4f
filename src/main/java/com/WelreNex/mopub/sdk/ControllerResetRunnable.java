/*
 * When posted and run, applies the wrapped adapter's dismiss callback with a null argument.
 */
package com.WelreNex.mopub.sdk;

final class ControllerResetRunnable implements Runnable {

	private WebViewAdAdapter controller;

	ControllerResetRunnable(final WebViewAdAdapter controller) {
		this.controller = controller;
	}

	@Override
	public final void run() {
		controller.getDismissCallback().apply(null);
	}

}
