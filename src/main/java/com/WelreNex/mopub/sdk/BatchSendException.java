package com.WelreNex.mopub.sdk;

/**
 * A batch was not sent and its jobs stay queued.
 */
public class BatchSendException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Thrown by sendBatch. BatchRunner logs it, calls onBatchFailed and stops the flush.
	 */
	public BatchSendException(String message) {
		super(message);
	}
}
