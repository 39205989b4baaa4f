/*
 * Runs on the owner's single-thread executor with the clicked URL and loading view, and only posts
 * an InterstitialShowTask back to the owner's handler, where the views are built.
 */
package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

final
class PostitialLoadTask implements Runnable {
	final ClickCallback parent;
	final RelativeLayout layout;
	final String url;

	PostitialLoadTask(final ClickCallback parent, final RelativeLayout layout, final String url) {
		this.parent = parent;
		this.layout = layout;
		this.url = url;
	}

	@Override
	public final void run() {
		parent.task.listener.loader.owner.getHandler().post(new InterstitialShowTask(this));
	}
}
