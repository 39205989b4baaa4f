package com.chartboost.sdk;

/**
 * Stand-in for Chartboost's delegate: the game overrides what it wants to decide.
 */
public abstract class ChartboostDelegate
{
	public boolean shouldRequestInterstitial(String location)
	{
		return true;
	}

	public boolean shouldDisplayInterstitial(String location)
	{
		return true;
	}

	public boolean shouldDisplayMoreApps(String location)
	{
		return true;
	}
}
