package com.WelreNex.postitial.launcher;

/**
 * Told when the player has left the app and did not come back first.
 */
public interface OnAppDoneListener {
	/**
	 * Nothing is passed; the call itself is the signal.
	 */
	void onAppDone();
}
