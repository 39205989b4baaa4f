package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
		final RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		center.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(new ProgressBar(context), center);
		return layout;
	}
}
