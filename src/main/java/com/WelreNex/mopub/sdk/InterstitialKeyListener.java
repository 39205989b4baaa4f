/*
 * Back-key handler for the clickthrough video layout. The same listener is set on the layout, the
 * player and every control, so the consumed flag makes it act only on the first back release from
 * any of them.
 */
package com.WelreNex.mopub.sdk;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

final
class InterstitialKeyListener implements View.OnKeyListener {
		final InterstitialShowTask task;
		private RelativeLayout layout;
		private boolean consumed;

		InterstitialKeyListener(final InterstitialShowTask interstitialShowTask, final RelativeLayout insideMoPubLayout) {
			task = interstitialShowTask;
			layout = insideMoPubLayout;
			consumed = false;
		}

		@Override
		public final boolean onKey(final View view, final int code, final KeyEvent event) {
			if(code == KeyEvent.KEYCODE_BACK && !consumed && event.getAction() == KeyEvent.ACTION_UP)
			{
				final InterstitialCloseTask stateClose = new InterstitialCloseTask(this);
				task.task.parent.task.listener.loader.owner.getHandler().post(stateClose);
				consumed = true;
				// The loading view is hidden and the video layout removed before the banner is
				// made visible again, and then InterstitialCloseTask reloads on the handler.
				task.task.layout.setVisibility(View.INVISIBLE);    
				task.task.parent.task.listener.layout.removeView(layout);
				task.task.parent.task.listener.view.setVisibility(View.VISIBLE);
				return true;
			}
			return false;
		}
	}
