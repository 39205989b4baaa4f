package com.inmobi.monetization;

/** Stand-in for InMobi's ad request error codes. */
public enum IMErrorCode
{
	INTERNAL_ERROR,
	INVALID_REQUEST,
	NETWORK_ERROR,
	NO_FILL
}
