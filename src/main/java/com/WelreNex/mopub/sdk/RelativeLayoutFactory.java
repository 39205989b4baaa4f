package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Makes the layout an ad view is attached in: empty, filling its container.
 */
public final class RelativeLayoutFactory {
	private final Context context;

	public RelativeLayoutFactory(Context context) {
		this.context = context;
	}

	/**
	 * Makes a new layout on every call. It fills the parent in both directions.
	 */
	public final View create() {
		final RelativeLayout layout = new RelativeLayout(context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
}
