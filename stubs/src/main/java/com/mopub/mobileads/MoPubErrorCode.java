package com.mopub.mobileads;

/** Stand-in for MoPub's ad error codes. */
public enum MoPubErrorCode
{
	ADAPTER_NOT_FOUND,
	NO_FILL,
	NETWORK_NO_FILL,
	NETWORK_INVALID_STATE,
	INTERNAL_ERROR,
	ADAPTER_CONFIGURATION_ERROR,
	UNSPECIFIED
}
