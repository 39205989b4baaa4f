package com.ironsource.mobilcore;

import android.app.Activity;

import stubs.Network;

/**
 * Stand-in for ironSource's MobileCore SDK, an interstitial ad network. No ironSource server is
 * reached: init fetches its placeholder interstitial when the device has a network and none is
 * ready, and reports AD_UNIT_READY; it is fetched again after each show. A shown interstitial
 * stays on screen until the stand-in's own call, Close(), the viewer closing it.
 */
public final class MobileCore
{
	public enum LOG_TYPE
	{
		PRODUCTION
	}

	public enum AD_UNITS
	{
		INTERSTITIAL
	}

	private static Activity s_activity = null;
	private static AdUnitEventListener s_listener = null;
	private static boolean s_ready = false;
	private static boolean s_fetching = false;
	private static boolean s_showing = false;

	// The viewer's choice: the interstitial on screen is closed
	public static void Close()
	{
		if (s_showing)
		{
			s_showing = false;
			s_listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_DISMISSED);
			fetch();
		}
	}

	public static void init(Activity activity, String appId, LOG_TYPE logType, AD_UNITS adUnit)
	{
		s_activity = activity;
		if (!s_ready && !s_showing)
		{
			fetch();
		}
	}

	public static void setAdUnitEventListener(AdUnitEventListener listener)
	{
		s_listener = listener;
	}

	public static boolean isInterstitialReady()
	{
		return s_ready;
	}

	// The game passes no callback for a show (null); events go to the ad unit listener
	public static void showInterstitial(Activity activity, AdUnitEventListener listener)
	{
		if (s_ready)
		{
			s_ready = false;
			s_showing = true;
			// Nothing is drawn here, only a line printed; ironSource shows a full-screen ad.
			System.out.println("ironSource shows its interstitial");
		}
	}

	private static void fetch()
	{
		if (!s_fetching)
		{
			s_fetching = true;
			Network.fetch(s_activity, online ->
			{
				s_fetching = false;
				s_ready = online;
				if (online && s_listener != null)
				{
					s_listener.onAdUnitEvent(AD_UNITS.INTERSTITIAL, AdUnitEventListener.EVENT_TYPE.AD_UNIT_READY);
				}
			});
		}
	}
}
