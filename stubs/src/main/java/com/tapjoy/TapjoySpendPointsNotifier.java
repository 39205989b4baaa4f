package com.tapjoy;

/** Stand-in for Tapjoy's TapjoySpendPointsNotifier callback interface. */
public interface TapjoySpendPointsNotifier
{
	void getSpendPointsResponse(String currencyName, int pointTotal);
	void getSpendPointsResponseFailed(String error);
}
