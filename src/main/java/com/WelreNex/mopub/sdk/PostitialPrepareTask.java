/*
 * Carries the black background, loading view and URL from PostitialReadyCallback. Run on the
 * single-thread executor, it posts a PostitialShowTask to the owner's handler, where the video
 * views are built.
 */
package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

final
class PostitialPrepareTask implements Runnable {
	final PostitialReadyCallback callback;
	final RelativeLayout background;
	final RelativeLayout loadingView;
	final String url;

	PostitialPrepareTask(final PostitialReadyCallback callback, final RelativeLayout background, final RelativeLayout loadingView, final String url) {
		this.callback = callback;
		this.background = background;
		this.loadingView = loadingView;
		this.url = url;
	}

	@Override
	public final void run() {
		callback.loader.owner.getHandler().post(new PostitialShowTask(this));
	}
}
