/*
 * Polls the VAST video controller every 50 ms on the video view. When the video is finished,
 * CompanionShowRunnable is posted to the owner's handler 500 ms later.
 */
package com.WelreNex.mopub.sdk;

final class CompanionPollRunnable implements Runnable {
	final VastPlaybackRunnable parent;
	private VastVideoController tracker;

	CompanionPollRunnable(final VastPlaybackRunnable parent,
			final VastVideoController tracker) {
		this.parent = parent;
		this.tracker = tracker;
	}

	@Override
	public final void run() {
		tracker.update();

		if (!tracker.isFinished()) {
			// The runnable reposts itself with no limit, so polling stops only when isFinished
			// returns true.
			tracker.videoView.postDelayed(this, 50);
		} else {
			parent.parent.parent.listener.task.owner.getHandler()
					.postDelayed(new CompanionShowRunnable(this), 500);
		}
	}

}
