/*
 * Clears the owner's loaded flag and sets busy and closeable depending on whether the page has
 * finished. It then reports the inside view as shown for the loader's ad type.
 */
package com.WelreNex.mopub.sdk;

final class PlaybackStateRunnable implements Runnable {

	private PostitialKeyListener holder;

	PlaybackStateRunnable(final PostitialKeyListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		holder.task.task.callback.loader.owner.loaded = false;
		// A finished page sets the owner not busy and not closeable. Otherwise busy becomes true
		// and closeable is left as it was.
		if (holder.task.task.callback.loader.owner.pageFinished) {
			holder.task.task.callback.loader.owner.setBusy(false);
			holder.task.task.callback.loader.owner.setCloseable(false);
		} else {
			holder.task.task.callback.loader.owner.setBusy(true);
		}
		WebViewAdAdapter.onAdViewShown(holder.task.task.callback.loader.owner, holder.task.task.callback.inside, holder.task.task.callback.loader.adType);
	}

}
