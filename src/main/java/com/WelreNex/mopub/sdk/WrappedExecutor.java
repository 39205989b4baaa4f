package com.WelreNex.mopub.sdk;

import java.util.concurrent.Executor;

/**
 * Runs each task on the wrapped executor; a task's failure is logged, never thrown on its thread.
 */
public final class WrappedExecutor implements Executor {
	private static final Logger logger = new Logger();
	private final Executor executor;

	public WrappedExecutor(Executor executor) {
		this.executor = executor;
	}

	/**
	 * Package-visible so that WrappedExecutorService guards its tasks the same way.
	 */
	static Runnable guard(final Runnable task) {
		// Any Throwable, errors included, is logged and swallowed, so the underlying thread goes
		// on to its next task.
		return () -> {
			try {
				task.run();
			} catch (final Throwable e) {
				logger.d("task failed", e);
			}
		};
	}

	@Override
	public final void execute(Runnable task) {
		executor.execute(guard(task));
	}
}
