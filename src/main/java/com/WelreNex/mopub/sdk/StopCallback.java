/*
 * Begins the stop sequence by queuing a DelayedStopTask on the executor; that task and its
 * follow-ups reach back through these package-visible fields for the postitial, executor, started
 * flag and handler.
 */
package com.WelreNex.mopub.sdk;

import android.os.Handler;

import com.WelreNex.postitial.Postitial;

import java.util.concurrent.ExecutorService;

public final class StopCallback implements ResultCallback {
	final Postitial postitial;
	final ExecutorService executor;
	final ResultHolder started;
	/**
	 * Posts the delayed trampoline, so the 3000 ms wait runs on this handler's thread.
	 */
	final Handler handler;

	public StopCallback(Postitial postitial, ExecutorService executor,
			ResultHolder started, Handler handler) {
		this.postitial = postitial;
		this.executor = executor;
		this.started = started;
		this.handler = handler;
	}

	@Override
	public final Object apply(Object arg0) {
		this.executor.execute(new DelayedStopTask(this));
		
		return null;
	}
}
