package com.WelreNex.mopub.sdk;

import android.view.KeyEvent;
import android.view.View;

/**
 * Turns a released back key into a dismissal posted on the adapter handler.
 */
final class BackKeyListener2 implements View.OnKeyListener {

	final KeyListenerRunnable parent;
	private boolean handled;

	BackKeyListener2(final KeyListenerRunnable parent) {
		this.parent = parent;
		handled = false;
	}

	@Override
	public final boolean onKey(final View v, final int keyCode,
			final KeyEvent event) {
		// Only the key release counts, so one press dismisses once; the matching press is left
		// unconsumed.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_UP) {
			parent.parent.getHandler()
					.post(new BackPressRunnable(this));
			return true;
		}
		return false;
	}

}
