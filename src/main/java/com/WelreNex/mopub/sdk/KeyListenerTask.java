/*
 * Runs on the owner's handler after a banner click. It marks the owner loaded and attaches a
 * BackKeyListener to the loading view, so a back press can cancel the clickthrough.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final
class KeyListenerTask implements Runnable {
		final ClickCallback parent;
		final RelativeLayout layout;
	
		KeyListenerTask(final ClickCallback parent, final RelativeLayout layout) {
			this.parent = parent;
			this.layout = layout;
	}

		@Override
		public final void run() {
			parent.task.listener.loader.owner.loaded = true;
			final View.OnKeyListener listener = new BackKeyListener(this);
			layout.setOnKeyListener(listener);
		}
	}
