/*
 * Runs on the owner's handler after back leaves the clickthrough loading view. It clears the
 * loaded flag, loads the next ad of the same type and shows it in the original container.
 */
package com.WelreNex.mopub.sdk;

final
class RestoreStateTask implements Runnable {
	private BackKeyListener keyListener;

	RestoreStateTask(final BackKeyListener keyListener) {
		this.keyListener = keyListener;
	}

	@Override
	public final void run() {
		keyListener.task.parent.task.listener.loader.owner.loaded = false;
		keyListener.task.parent.task.listener.loader.owner.loadNext(keyListener.task.parent.task.listener.loader.adType);
		keyListener.task.parent.task.listener.loader.owner.show(keyListener.task.parent.task.listener.loader.container, keyListener.task.parent.task.listener.loader.adType);
	}
}
