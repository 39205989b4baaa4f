/*
 * When applied, posts CenterLayoutRunnable to the owner's handler, so the layout swap runs on that
 * handler's thread. The input is ignored and the result is null.
 */
package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

final class LayoutPostCallback implements ResultCallback {

	final PostitialShowTask task;
	final RelativeLayout layout;

	LayoutPostCallback(final PostitialShowTask task,
			final RelativeLayout layout) {
		this.task = task;
		this.layout = layout;
	}

	@Override
	public final Object apply(final Object input) {
		task.task.callback.loader.owner.getHandler().post(new CenterLayoutRunnable(this));
		return null;
	}

}
