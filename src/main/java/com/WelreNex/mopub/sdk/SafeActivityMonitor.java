/*
 * Wraps another ActivityMonitor so that no Throwable from it reaches the caller: each method
 * forwards its arguments unchanged to the delegate and, if that call throws, passes the Throwable
 * to the error handler and returns normally. Errors thrown by the handler itself are not caught.
 */
package com.WelreNex.mopub.sdk;

import android.app.Activity;
import android.content.Intent;

import com.WelreNex.postitial.ActivityMonitor;

public class SafeActivityMonitor implements ActivityMonitor {
	/**
	 * Receives each Throwable the delegate throws; its return value is ignored.
	 */
	private final ResultCallback errorHandler;
	private final ActivityMonitor delegate;
	private static final Logger fallbackLogger = new Logger();
	
	/**
	 * Neither argument is checked; a null delegate makes each call throw NullPointerException
	 * inside the try, which is then handed to the handler.
	 */
	public SafeActivityMonitor(ActivityMonitor delegate, ResultCallback errorHandler) {
		this.errorHandler = errorHandler;
		this.delegate = delegate;
	}

	@Override
	public void disableFor(long milli) {
		try {
			this.delegate.disableFor(milli);
		} catch (Throwable e) {
			// Swallow, just in case
			this.errorHandler.apply(e);
		}
	}

	@Override
	public void manualLaunchAd(AdDismissMode reason) {
		try {
			this.delegate.manualLaunchAd(reason);
		} catch (Throwable e) {
			// Swallow, just in case
			this.errorHandler.apply(e);
		}
	}

	@Deprecated
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		try {
			// Deprecated here but still forwarded and guarded like the other methods.
			this.delegate.onActivityResult(activity, requestCode, resultCode, data);
		} catch (Throwable e) {
			// Swallow, just in case
			this.errorHandler.apply(e);
		}
	}

	@Override
	public void onPaused(Activity activity) {
		try {
			this.delegate.onPaused(activity);
		} catch (Throwable e) {
			// Swallow, just in case
			this.errorHandler.apply(e);
		}
	}

	@Override
	public void onResumed(Activity activity) {
		try {
			this.delegate.onResumed(activity);
		} catch (Throwable e) {
			// Swallow, just in case
			this.errorHandler.apply(e);
		}
	}

	@Deprecated
	@Override
	public void onStartActivityForResult(Activity activity, Intent intent, int requestCode) {
		try {
			this.delegate.onStartActivityForResult(activity, intent, requestCode);
		} catch (Throwable e) {
			// Swallow, just in case
			this.errorHandler.apply(e);
		}
	}

	@Override
	public void showNextPause() {
		try {
			this.delegate.showNextPause();
		} catch (Throwable e) {
			// Swallow, just in case
			this.errorHandler.apply(e);
		}
	}
}
