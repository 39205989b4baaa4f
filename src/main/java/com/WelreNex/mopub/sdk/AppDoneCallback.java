/*
 * Turns an app-done notification into an AppDoneTask queued on the executor, so apply returns null
 * at once and the controller and listener are told later on an executor thread.
 */
package com.WelreNex.mopub.sdk;

import com.WelreNex.postitial.Postitial;
import com.WelreNex.postitial.launcher.OnAppDoneListener;

import java.util.concurrent.Executor;

public final class AppDoneCallback implements ResultCallback {
	final Postitial postitial;
	private Executor executor;
	/**
	 * Flag holder that AppDoneTask locks and reads to decide whether to notify.
	 */
	final ResultHolder started;

	public AppDoneCallback(Postitial postitial, Executor executor, ResultHolder started) {
		this.postitial = postitial;
		this.executor = executor;
		this.started = started;
	}
	
	@Override
	public Object apply(Object arg0) {
		// A non-listener argument throws ClassCastException here; null passes through and only
		// skips the listener step later.
		final OnAppDoneListener listener = (OnAppDoneListener) arg0;
		
		executor.execute(new AppDoneTask(this, listener));
		return null;
	}

}
