package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.HashMap;

import stubs.Network;

/**
 * Stand-in for InMobi's banner view. No InMobi ad server is reached: a load fetches its
 * placeholder banner, a plain coloured view, when the device has a network and fails with NO_FILL
 * when it has none. Nothing refreshes on its own. The viewer tapping the last loaded banner, which
 * opens its full-screen page, and closing that page come only from the stand-in's own calls, Tap()
 * and Close().
 */
public class IMBanner extends View
{
	// The last loaded banner, and the one whose full-screen page is open
	private static IMBanner s_loaded = null;
	private static IMBanner s_opened = null;

	private IMBannerListener m_listener = null;

	public IMBanner(Activity activity, String appId, int adSize)
	{
		super(activity);
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	// The viewer's choice: the last loaded banner is tapped and opens its full-screen page
	public static void Tap()
	{
		if (s_loaded != null && s_opened == null)
		{
			s_opened = s_loaded;
			s_opened.m_listener.onBannerInteraction(s_opened, new HashMap<String, String>());
			s_opened.m_listener.onShowBannerScreen(s_opened);
		}
	}

	// The viewer's choice: the open full-screen page is closed
	public static void Close()
	{
		IMBanner opened = s_opened;
		if (opened != null)
		{
			s_opened = null;
			opened.m_listener.onDismissBannerScreen(opened);
		}
	}

	public void setIMBannerListener(IMBannerListener listener)
	{
		m_listener = listener;
	}

	/**
	 * Ignored here, so no banner refreshes, unlike InMobi, which reloads at the given interval.
	 */
	public void setRefreshInterval(int seconds)
	{
	}

	public void loadBanner()
	{
		Network.fetch(getContext(), online ->
		{
			if (online)
			{
				s_loaded = this;
				m_listener.onBannerRequestSucceeded(this);
			}
			else
			{
				m_listener.onBannerRequestFailed(this, IMErrorCode.NO_FILL);
			}
		});
	}
}
