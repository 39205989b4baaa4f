package com.chartboost.sdk;

/**
 * Stand-in for Chartboost's SDK, the more-games and interstitial network. No Chartboost server is
 * reached, so nothing is ever cached or shown.
 */
public final class Chartboost
{
	public static void setDelegate(ChartboostDelegate delegate)
	{
	}

	public static void setImpressionsUseActivities(boolean useActivities)
	{
	}

	public static void cacheInterstitial(String location)
	{
	}

	public static boolean hasInterstitial(String location)
	{
		return false;
	}

	public static void showInterstitial(String location)
	{
	}

	public static void showMoreApps(String location)
	{
	}
}
