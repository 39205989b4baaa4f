package com.WelreNex.mopub.sdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * Turns a released back key into a dismissal posted on the adapter handler.
 */
final class DismissKeyListener implements View.OnKeyListener {

	final KeyListenerRunnable parent;
	/**
	 * Set on the first back release and never reset, so later back keys go to the view unhandled.
	 */
	private boolean handled;

	DismissKeyListener(final KeyListenerRunnable parent) {
		this.parent = parent;
		handled = false;
	}

	@Override
	public final boolean onKey(final View v, final int keyCode,
			final KeyEvent event) {
		// Only the first key release counts, so the ad is dismissed once; the matching press is
		// left unconsumed.
		if (KeyEvent.KEYCODE_BACK == keyCode && !handled
				&& event.getAction() == KeyEvent.ACTION_UP) {
			handled = true;
			// The dismissal runs later on the handler's thread, not inside key dispatch.
			parent.parent.getHandler()
					.post(new BackPressRunnable(this));
			return true;
		}
		return false;
	}

}
