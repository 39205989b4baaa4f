/*
 * Extends the log event batch runner so that a failed batch schedules a delayed retry. After the
 * base failure handling, it queues a DelayedFlushTask on the retry executor. It does this only if
 * canSend() holds and the active network exists and is connected. That task waits and then flushes
 * the holder's runner.
 */
package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

final class ConnectedLogEventRunner extends LogEventBatchRunner {

	final LogEventRunnerHolder owner;
	
	ConnectedLogEventRunner(LogEventRunnerHolder owner, Executor executor,
			Queue queue, String sourceName,
			EventTransport transport, EventSource eventSource, Context context,
			Executor retryExecutor) {
		super(executor, queue, sourceName, transport, eventSource);
		this.owner = owner;
		this.context = context;
		this.executor = retryExecutor;
	}
	
	private Context context;
	private Executor executor;

	@Override protected final void onBatchFailed(List jobs) {
		super.onBatchFailed(jobs);
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		// When there is no network or canSend() is false, nothing is scheduled here.
		if (canSend() && activeNetInfo != null && activeNetInfo.isConnected()) {
			executor.execute(new DelayedFlushTask(this));
		}
	}
}
