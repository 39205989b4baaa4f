package com.WelreNex.mopub.sdk;

final class PlaybackStateRunnable implements Runnable {

	private PostitialKeyListener holder;

	PlaybackStateRunnable(final PostitialKeyListener holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		// Clears the loaded flag before the branch, so every path leaves the adapter marked not
		// loaded.
		holder.task.task.owner.session.adapter.loaded = false;
		// Once the page has finished, the busy indicator is cleared and closing is disabled;
		// otherwise the adapter stays busy.
		if (holder.task.task.owner.session.adapter.pageFinished) {
			holder.task.task.owner.session.adapter.setBusy(false);
			holder.task.task.owner.session.adapter.setCloseable(false);
		} else {
			holder.task.task.owner.session.adapter.setBusy(true);
		}
		WebViewAdAdapter.onAdViewShown(holder.task.task.owner.session.adapter, holder.task.task.owner.session.contentView, holder.task.task.owner.session.requestInfo);
	}

}
