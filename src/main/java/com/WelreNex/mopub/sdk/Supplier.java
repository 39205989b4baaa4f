package com.WelreNex.mopub.sdk;

/**
 * Supplies the queue that a persistent queue starts from when nothing was stored.
 */
public interface Supplier {
	/**
	 * Its result is the starting queue, used before anything was stored.
	 */
	Object createQueue();
}
