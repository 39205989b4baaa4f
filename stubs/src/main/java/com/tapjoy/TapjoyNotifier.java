package com.tapjoy;

/** Stand-in for Tapjoy's TapjoyNotifier callback interface. */
public interface TapjoyNotifier
{
	void getUpdatePoints(String currencyName, int pointTotal);
	void getUpdatePointsFailed(String error);
}
