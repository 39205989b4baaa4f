package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

import stubs.Network;

/**
 * Stand-in for Tapjoy's SDK, the offer wall network. No Tapjoy server is reached: a connect
 * request creates the connect instance at once and reports success when the device has a network.
 * The instance keeps the player's balance of points. Points come only from the stand-in's own
 * call, Earn(points), an offer completed on the open wall; Close() is the player closing the wall.
 */
public class TapjoyConnect
{
	private static final String CURRENCY = "points";

	private static TapjoyConnect s_instance = null;

	private int m_points = 0;
	private boolean m_wallOpen = false;
	private TapjoyEarnedPointsNotifier m_earnedNotifier = null;
	private TapjoyViewNotifier m_viewNotifier = null;

	/**
	 * Does nothing here; Tapjoy's SDK turns its logging on or off.
	 */
	public static void enableLogging(boolean enable)
	{
	}

	/**
	 * appId, secretKey and flags are ignored; Tapjoy's SDK sends them to connect.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags, final TapjoyConnectNotifier notifier)
	{
		if (s_instance == null)
		{
			s_instance = new TapjoyConnect();
		}
		Network.fetch(context, online ->
		{
			if (online)
			{
				notifier.connectSuccess();
			}
			else
			{
				notifier.connectFail();
			}
		});
	}

	public static TapjoyConnect getTapjoyConnectInstance()
	{
		return s_instance;
	}

	// The player's choice: an offer on the open wall is completed, earning points
	public static void Earn(int points)
	{
		if (s_instance != null && s_instance.m_wallOpen)
		{
			s_instance.m_points += points;
			if (s_instance.m_earnedNotifier != null)
			{
				s_instance.m_earnedNotifier.earnedTapPoints(points);
			}
		}
	}

	// The player's choice: the open wall is closed
	public static void Close()
	{
		if (s_instance != null && s_instance.m_wallOpen)
		{
			s_instance.m_wallOpen = false;
			if (s_instance.m_viewNotifier != null)
			{
				s_instance.m_viewNotifier.viewWillClose(0);
				s_instance.m_viewNotifier.viewDidClose(0);
			}
		}
	}

	public void appResume()
	{
	}

	public void appPause()
	{
	}

	public void showOffers()
	{
		if (!m_wallOpen)
		{
			m_wallOpen = true;
			System.out.println("Tapjoy shows its offer wall");
			if (m_viewNotifier != null)
			{
				m_viewNotifier.viewWillOpen(0);
				m_viewNotifier.viewDidOpen(0);
			}
		}
	}

	public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier)
	{
		m_earnedNotifier = notifier;
	}

	public void setTapjoyViewNotifier(TapjoyViewNotifier notifier)
	{
		m_viewNotifier = notifier;
	}

	public void getTapPoints(TapjoyNotifier notifier)
	{
		notifier.getUpdatePoints(CURRENCY, m_points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier)
	{
		if (amount > m_points)
		{
			notifier.getSpendPointsResponseFailed("Balance too low");
			return;
		}
		m_points -= amount;
		notifier.getSpendPointsResponse(CURRENCY, m_points);
	}
}
