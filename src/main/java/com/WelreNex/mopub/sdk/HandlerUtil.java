package com.WelreNex.mopub.sdk;

import android.os.Handler;

/**
 * Runs work on a handler's thread.
 */
public final class HandlerUtil {
	private HandlerUtil() {
	}

	/**
	 * False when the handler's looper is quitting and the runnable will not run.
	 */
	public static boolean post(Runnable runnable, Handler handler) {
		return handler.post(runnable);
	}
}
