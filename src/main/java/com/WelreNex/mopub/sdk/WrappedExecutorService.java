/*
 * Wraps an executor service so that each task it runs goes through WrappedExecutor.guard, which
 * logs a failure instead of throwing it; shutdown and termination calls go straight to the wrapped
 * service.
 */
package com.WelreNex.mopub.sdk;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * An executor service over the wrapped one whose tasks' failures are logged, as WrappedExecutor's.
 */
public final class WrappedExecutorService extends AbstractExecutorService {
	private final ExecutorService executor;

	public WrappedExecutorService(ExecutorService executor) {
		this.executor = executor;
	}

	@Override
	public final void execute(Runnable task) {
		// AbstractExecutorService's submit and invoke methods hand their tasks to this method, so
		// they run guarded too.
		executor.execute(WrappedExecutor.guard(task));
	}

	@Override
	public final void shutdown() {
		executor.shutdown();
	}

	@Override
	public final List<Runnable> shutdownNow() {
		// The tasks returned are the guarded wrappers, not the Runnables first passed in.
		return executor.shutdownNow();
	}

	@Override
	public final boolean isShutdown() {
		return executor.isShutdown();
	}

	@Override
	public final boolean isTerminated() {
		return executor.isTerminated();
	}

	@Override
	public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
		return executor.awaitTermination(timeout, unit);
	}
}
