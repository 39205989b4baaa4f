package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Makes the loading overlay shown while a video gets ready: a spinner in the middle of a layout
 * that fills its parent.
 */
public final class ViewFactory {
	private final Context context;

	public ViewFactory(Context context) {
		this.context = context;
	}

	public final View create() {
		// The cast expects RelativeLayoutFactory to build a RelativeLayout; anything else throws
		// ClassCastException.
		final RelativeLayout layout = (RelativeLayout) new RelativeLayoutFactory(context).create();
		final RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The spinner keeps its own size; the layout decides the overlay's size.
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(new ProgressBar(context), center);
		return layout;
	}
}
