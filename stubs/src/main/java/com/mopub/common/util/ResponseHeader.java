package com.mopub.common.util;

/** Stand-in for MoPub's ad response headers: the one the code reads, the custom event's class name. */
public enum ResponseHeader
{
	CUSTOM_EVENT_NAME("X-Custom-Event-Class-Name");

	private final String mKey;

	ResponseHeader(String key)
	{
		mKey = key;
	}

	public String getKey()
	{
		return mKey;
	}
}
