/*
 * Extends the configuration batch runner so that each finished batch can schedule another one. A
 * batch is scheduled only when canSend() holds and the device has a connected active network. The
 * retry is a DelayedConfigUpdateTask on the retry executor. It waits, then flushes the holder's
 * runner, which ends in this hook again.
 */
package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Queue;
import java.util.concurrent.Executor;

final class ConnectedConfigRunner extends ConfigBatchRunner {

	final ConfigRunnerHolder owner;
	private Context context;
	private Executor executor;

	ConnectedConfigRunner(ConfigRunnerHolder owner, Executor executor, Queue updateQueue, String sourceName, EventTransport transport, TimingConfig timing, EventSource eventSource, ResultCallback callback, Context context, Executor retryExecutor) {
		super(executor, updateQueue, sourceName, transport, timing, eventSource, callback);
		this.owner = owner;
		this.context = context;
		this.executor = retryExecutor;
	}


	@Override protected final void onAfterBatch() {
		super.onAfterBatch();
		// getActiveNetworkInfo returns null when there is no active network, which the check below
		// treats as offline.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		// The base hook runs first; the retry is scheduled only when all three conditions hold.
		if (canSend() && activeNetInfo != null && activeNetInfo.isConnected()) {
			executor.execute(new DelayedConfigUpdateTask(this));
		}
	}
	
}
