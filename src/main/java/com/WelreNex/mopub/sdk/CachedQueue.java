package com.WelreNex.mopub.sdk;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A queue of jobs that survive a restart: each job is kept in the job cache under a new id, and
 * the ids in the persistent queue give their order. A job that can no longer be read is dropped.
 */
public final class CachedQueue extends AbstractQueue {
	private static final Logger logger = new Logger();

	private final QueueWrapper ids;
	private final JobCache jobs;
	private long nextId = 1;

	public CachedQueue(QueueWrapper ids, JobCache jobs) {
		this.ids = ids;
		this.jobs = jobs;
		// Starts past the highest stored id so new jobs never reuse an id still held after a
		// restart. Example: stored ids 3 and 7 give nextId 8.
		for (final Long id : ids) {
			nextId = Math.max(nextId, id + 1);
		}
	}

	private Object read(Long id) {
		try {
			return jobs.get(id);
		} catch (final ConversionException e) {
			logger.d("job " + id + " unreadable", e);
			return null;
		}
	}

	@Override
	public final synchronized boolean offer(Object job) {
		// The id is used up even when storing fails. The job is stored before its id is queued, so
		// the queue never names a job that was never put.
		final Long id = Long.valueOf(nextId++);
		try {
			jobs.put(id, job);
		} catch (final ConversionException e) {
			logger.d("job not stored", e);
			return false;
		}
		return ids.offer(id);
	}

	@Override
	public final synchronized Object poll() {
		for (Long id = ids.poll(); id != null; id = ids.poll()) {
			final Object job = read(id);
			try {
				// The entry is removed even when unreadable. Poll then moves on, dropping jobs
				// that cannot be read.
				jobs.remove(id);
			} catch (final ConversionException e) {
				logger.d("job " + id + " not removed", e);
			}
			if (job != null) {
				return job;
			}
		}
		return null;
	}

	@Override
	public final synchronized Object peek() {
		final Iterator jobs = iterator();
		return jobs.hasNext() ? jobs.next() : null;
	}

	@Override
	public final synchronized int size() {
		// Counts ids, unreadable jobs included, so it can exceed what the iterator yields.
		return ids.size();
	}

	/**
	 * Iterates over the readable jobs as they are now, oldest first; remove through poll.
	 */
	@Override
	public final synchronized Iterator iterator() {
		// A snapshot that reads every stored job on each call. Later offers and polls do not
		// affect it.
		final List list = new ArrayList();
		for (final Long id : ids) {
			final Object job = read(id);
			if (job != null) {
				list.add(job);
			}
		}
		return list.iterator();
	}
}
