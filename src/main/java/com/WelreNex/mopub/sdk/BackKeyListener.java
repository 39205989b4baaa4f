/*
 * Back-key handler for the loading view shown after a banner click. On the first back release it
 * hides and removes that view, shows the banner again, and posts a RestoreStateTask to load and
 * show the next ad.
 */
package com.WelreNex.mopub.sdk;

import android.view.KeyEvent;
import android.view.View;

final
class BackKeyListener implements View.OnKeyListener {
		final KeyListenerTask task;

		private boolean consumed;
		
		BackKeyListener(final KeyListenerTask task) {
			this.task = task;
			consumed = false;
		}

		@Override
		public final boolean onKey(final View view, final int code, final KeyEvent event) {
			if(code == KeyEvent.KEYCODE_BACK && !consumed && event.getAction() == KeyEvent.ACTION_UP)
			{
				task.parent.task.listener.loader.owner.getHandler().post(new RestoreStateTask(this));
				consumed = true;
				task.layout.setVisibility(View.INVISIBLE);
				task.parent.task.listener.layout.removeView(task.layout);
				task.parent.task.listener.view.setVisibility(View.VISIBLE);
				return true;
			}
			return false;
		}
	}
