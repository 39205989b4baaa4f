package com.WelreNex.mopub.sdk;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A persistent queue's ids as a java.util.Queue: each change is saved at once.
 */
public final class QueueWrapper extends AbstractQueue<Long> {
	private final PersistentQueue queue;

	public QueueWrapper(PersistentQueue queue) {
		this.queue = queue;
	}

	@Override
	public final synchronized boolean offer(Long id) {
		queue.ids.addLast(id);
		queue.save();
		return true;
	}

	@Override
	public final synchronized Long poll() {
		final Long id = (Long) queue.ids.pollFirst();
		// An empty queue gives null and writes nothing.
		if (id != null) {
			queue.save();
		}
		return id;
	}

	@Override
	public final synchronized Long peek() {
		return (Long) queue.ids.peekFirst();
	}

	@Override
	public final synchronized int size() {
		return queue.ids.size();
	}

	/**
	 * Iterates over a copy; remove through poll.
	 */
	@Override
	public final synchronized Iterator<Long> iterator() {
		return new ArrayList<Long>(queue.ids).iterator();
	}
}
