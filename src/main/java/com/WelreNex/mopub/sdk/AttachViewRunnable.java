package com.WelreNex.mopub.sdk;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Attaches an ad view, centred in its layout, to the container, and holds it as the view on screen.
 */
final class AttachViewRunnable implements Runnable {
	private final WebViewAdAdapter adapter;
	private final ViewGroup container;
	private final View view;
	private final RelativeLayout layout;

	AttachViewRunnable(WebViewAdAdapter adapter, ViewGroup container, View view, RelativeLayout layout) {
		this.adapter = adapter;
		this.container = container;
		this.view = view;
		this.layout = layout;
	}

	@Override
	public final void run() {
		final RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The view goes into its layout before the layout joins the container.
		layout.addView(view, center);
		container.addView(layout);
		// The holder is set last. The timeout and the focus check see the view only once it is
		// attached.
		adapter.getViewHolder().set(view);
	}
}
