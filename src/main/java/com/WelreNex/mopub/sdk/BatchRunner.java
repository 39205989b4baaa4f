package com.WelreNex.mopub.sdk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Sends the jobs of a queue in batches of at most maxBatch, while at least minBatch are queued. A
 * batch leaves the queue only once it is sent; a failed batch stays and ends the flush.
 */
public abstract class BatchRunner {
	private static final Logger logger = new Logger();

	protected final Queue queue;
	private final int minBatch;
	private final int delayMillis;
	private final int maxBatch;
	private final Executor executor;
	private final boolean sendAllowed;

	/**
	 * @param delayMillis how long a flush that is not immediate waits, so that jobs queued together
	 *            go in one batch.
	 */
	protected BatchRunner(Queue queue, int minBatch, int delayMillis, int maxBatch, Executor executor,
			boolean sendAllowed) {
		this.queue = queue;
		this.minBatch = minBatch;
		this.delayMillis = delayMillis;
		this.maxBatch = maxBatch;
		this.executor = executor;
		this.sendAllowed = sendAllowed;
	}

	protected abstract void onBeforeBatch();

	protected abstract void sendBatch(List jobs) throws BatchSendException;

	protected abstract void onAfterBatch();

	protected abstract void onBatchFailed(List jobs);

	protected boolean canSend() {
		return sendAllowed;
	}

	/**
	 * Sends what is queued: at once on this thread, or else on the executor after the delay.
	 */
	public void flush(boolean now) {
		if (now) {
			send();
			return;
		}
		// A delayed flush sleeps on an executor thread, not on the caller's.
		executor.execute(() -> {
			try {
				Thread.sleep(delayMillis);
			} catch (final InterruptedException e) {
				// send right away
			}
			send();
		});
	}

	/**
	 * Synchronized, so an immediate flush and delayed ones never send the same jobs at once.
	 */
	private synchronized void send() {
		if (!canSend() || queue.size() < minBatch) {
			return;
		}
		onBeforeBatch();
		while (canSend() && queue.size() >= minBatch) {
			final List batch = new ArrayList();
			for (final Iterator jobs = queue.iterator(); jobs.hasNext() && batch.size() < maxBatch;) {
				batch.add(jobs.next());
			}
			// A queue may report a size yet yield no job; CachedQueue counts the ids of unreadable
			// jobs. Breaking here avoids an endless loop.
			if (batch.isEmpty()) {
				break;
			}
			try {
				sendBatch(batch);
			} catch (final BatchSendException e) {
				logger.d("batch not sent", e);
				onBatchFailed(batch);
				break;
			}
			// Polling as many as were sent removes exactly this batch. Jobs queued meanwhile go to
			// the tail and stay.
			for (int i = 0; i < batch.size(); i++) {
				queue.poll();
			}
		}
		onAfterBatch();
	}
}
