package com.mopub.mobileads;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/** Stand-in for MoPub's ad configuration: one per load, with the identifier its interstitial broadcasts carry. */
public class AdConfiguration implements Serializable
{
	private static final AtomicLong s_identifiers = new AtomicLong();

	private final long mBroadcastIdentifier = s_identifiers.incrementAndGet();

	long getBroadcastIdentifier()
	{
		return mBroadcastIdentifier;
	}
}
