package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

/**
 * Stand-in for Tapjoy's SDK, the offer wall network. There is no Tapjoy server to connect to, so
 * every connect request fails and no connected instance ever exists.
 */
public class TapjoyConnect
{
	private static TapjoyConnect s_instance = null;

	public static void enableLogging(boolean enable)
	{
	}

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags, TapjoyConnectNotifier notifier)
	{
		notifier.connectFail();
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return s_instance;
	}

	public void appResume()
	{
	}

	public void appPause()
	{
	}

	public void showOffers()
	{
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier)
	{
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
	}
}
