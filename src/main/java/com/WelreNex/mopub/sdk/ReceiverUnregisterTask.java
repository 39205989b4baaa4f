/*
 * Unregisters the receiver held by a ReceiverHolder from the given context. It then sets the
 * holder's receiver to null whether or not unregistering worked.
 */
package com.WelreNex.mopub.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;

final class ReceiverUnregisterTask implements Runnable {
	
	private final Context context;
	private final ReceiverHolder receiverHolder;
	
	public ReceiverUnregisterTask(Context context, ReceiverHolder receiverHolder) {
		this.receiverHolder = receiverHolder;
		this.context = context;
	}

	@Override
	public final void run() {
		try {
			// IllegalArgumentException for a receiver that is not registered, and
			// ConversionException from the holder, are both swallowed, so neither escapes run.
			context.unregisterReceiver((BroadcastReceiver) receiverHolder.getReceiver());
		} catch (final IllegalArgumentException e) {
			// receiver was not registered
		} catch (ConversionException e) {
			// holder could not provide the receiver
		} finally {
			try {
				// Clearing sits in finally, so it also happens after a failed unregister.
				receiverHolder.setReceiver(null);
			} catch (ConversionException e) {
				// holder could not be cleared
			}
		}
	}

}
