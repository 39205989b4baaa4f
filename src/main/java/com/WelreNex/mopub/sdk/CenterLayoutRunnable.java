/*
 * Replaces a loading screen with the ad view. It re-lays out the inside view centered in outer,
 * removes the background and the owner's layout from outer, then makes the inside view visible.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final class CenterLayoutRunnable implements Runnable {

	private LayoutPostCallback owner;

	CenterLayoutRunnable(final LayoutPostCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		final RelativeLayout.LayoutParams psParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With WRAP_CONTENT on both axes, CENTER_IN_PARENT centers the view at its own measured
		// size.
		psParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		owner.task.task.callback.outer.updateViewLayout(
				owner.task.task.callback.inside, psParams);
		owner.task.task.callback.outer.removeView(owner.task.task.background);
		owner.task.task.callback.outer.removeView(owner.layout);
		owner.task.task.callback.inside.setVisibility(View.VISIBLE);
	}

}
