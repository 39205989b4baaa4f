/*
 * Runs on the owner's handler after back closes the clickthrough video. It clears the loaded flag,
 * loads the next ad of the same type and shows it in the original container.
 */
package com.WelreNex.mopub.sdk;

final
class InterstitialCloseTask implements Runnable {
		private InterstitialKeyListener keyListener;

		InterstitialCloseTask(final InterstitialKeyListener keyListener) {
			this.keyListener = keyListener;
		}

		@Override
		public final void run() {
			keyListener.task.task.parent.task.listener.loader.owner.loaded = false;
			keyListener.task.task.parent.task.listener.loader.owner.loadNext(keyListener.task.task.parent.task.listener.loader.adType);
			keyListener.task.task.parent.task.listener.loader.owner.show(keyListener.task.task.parent.task.listener.loader.container, keyListener.task.task.parent.task.listener.loader.adType);
		}
	}
