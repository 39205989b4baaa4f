package com.WelreNex.mopub.sdk;

import java.util.LinkedList;

/**
 * The ordered job ids of a named queue, kept in a list cache under the queue's name; the supplier
 * gives the empty list when nothing was stored.
 */
public final class PersistentQueue {
	private static final Logger logger = new Logger();

	private final String name;
	private final JobCache cache;
	/**
	 * Shared with QueueWrapper, which changes it and then calls save.
	 */
	final LinkedList ids;

	public PersistentQueue(String name, JobCache cache, Supplier supplier) {
		this.name = name;
		this.cache = cache;
		Object stored = null;
		try {
			stored = cache.get(name);
		} catch (final ConversionException e) {
			logger.d("stored queue " + name + " unreadable", e);
		}
		// A stored value must be a LinkedList. An unreadable store falls back to the supplier's
		// queue.
		this.ids = (LinkedList) ((stored != null) ? stored : supplier.createQueue());
	}

	/**
	 * A failed write is logged; the ids stay in memory.
	 */
	final void save() {
		try {
			cache.put(name, ids);
		} catch (final ConversionException e) {
			logger.d("queue " + name + " not saved", e);
		}
	}
}
