package com.WelreNex.mopub.sdk;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Holds one shared value; callers synchronize on the holder itself. A worker may instead fill in
 * result and count down once, for a waiting thread.
 */
public final class ResultHolder {
	volatile Object result;
	private final CountDownLatch done = new CountDownLatch(1);

	/**
	 * Fails while no value has been set.
	 */
	public final Object get() throws ConversionException {
		// Null means unset, so null cannot be held as a value.
		final Object value = result;
		if (value == null) {
			throw new ConversionException("no value held");
		}
		return value;
	}

	public final void set(Object value) throws ConversionException {
		result = value;
	}

	final void countDown() {
		// Only the first call releases waiters. Later calls do nothing.
		done.countDown();
	}

	/**
	 * Waits up to the given time for countDown, then returns the result, null if none came.
	 */
	final Object await(long millis) throws InterruptedException {
		// A timeout is not reported. The result is whatever is there at that moment, null if it is
		// still unset.
		done.await(millis, TimeUnit.MILLISECONDS);
		return result;
	}
}
