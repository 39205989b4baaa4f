package com.chartboost.sdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Chartboost's SDK, the more-games and interstitial network. No Chartboost server is
 * reached: caching an interstitial that the delegate lets it request keeps its placeholder ad for
 * that location until it is shown; the more-apps page is always at hand. Each show asks the
 * delegate first.
 */
public final class Chartboost
{
	private static ChartboostDelegate s_delegate = new ChartboostDelegate()
	{
	};
	private static final Set<String> s_cached = new HashSet<String>();

	public static void setDelegate(ChartboostDelegate delegate)
	{
		s_delegate = delegate;
	}

	/**
	 * Ignored here; in Chartboost's SDK it makes impressions show in an activity.
	 */
	public static void setImpressionsUseActivities(boolean useActivities)
	{
	}

	public static void cacheInterstitial(String location)
	{
		if (s_delegate.shouldRequestInterstitial(location))
		{
			s_cached.add(location);
		}
	}

	public static boolean hasInterstitial(String location)
	{
		return s_cached.contains(location);
	}

	public static void showInterstitial(String location)
	{
		if (s_cached.contains(location) && s_delegate.shouldDisplayInterstitial(location))
		{
			s_cached.remove(location);
			System.out.println("Chartboost shows its interstitial at " + location);
		}
	}

	public static void showMoreApps(String location)
	{
		if (s_delegate.shouldDisplayMoreApps(location))
		{
			System.out.println("Chartboost shows its more-apps page at " + location);
		}
	}
}
