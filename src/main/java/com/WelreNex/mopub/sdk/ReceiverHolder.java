package com.WelreNex.mopub.sdk;

/**
 * Holds a registered broadcast receiver until it is unregistered.
 */
public final class ReceiverHolder {
	private volatile Object receiver;

	/**
	 * Throws while none is held. Setting null makes later gets throw again.
	 */
	public final Object getReceiver() throws ConversionException {
		if (receiver == null) {
			throw new ConversionException("no receiver held");
		}
		return receiver;
	}

	public final void setReceiver(Object receiver) throws ConversionException {
		this.receiver = receiver;
	}
}
