package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

/**
 * Executor-side step that only posts PostitialShowTask to the handler thread.
 */
final
class PostitialPrepareTask implements Runnable {
	final PostitialReadyCallback callback;
	final RelativeLayout layout;
	final RelativeLayout layout1;
	final String url;

	PostitialPrepareTask(final PostitialReadyCallback callback, final RelativeLayout layout, final RelativeLayout layout1, final String url) {
		this.callback = callback;
		this.layout = layout;
		this.layout1 = layout1;
		this.url = url;
	}

	@Override
	public final void run() {
		// Views are built and changed only in the posted task.
		callback.loader.owner.getHandler().post(new PostitialShowTask(this));
	}
}
