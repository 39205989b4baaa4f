package com.tapjoy;

/** Stand-in for Tapjoy's TapjoyEarnedPointsNotifier callback interface. */
public interface TapjoyEarnedPointsNotifier
{
	void earnedTapPoints(int amount);
}
