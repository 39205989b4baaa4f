package com.inmobi.monetization;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import stubs.Network;

/**
 * Stand-in for InMobi's banner view. No InMobi ad server is reached: a load fetches its
 * placeholder banner, a plain coloured view, when the device has a network and fails with NO_FILL
 * when it has none. Nothing refreshes on its own.
 */
public class IMBanner extends View
{
	private IMBannerListener m_listener = null;

	public IMBanner(Activity activity, String appId, int adSize)
	{
		super(activity);
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	public void setIMBannerListener(IMBannerListener listener)
	{
		m_listener = listener;
	}

	public void setRefreshInterval(int seconds)
	{
	}

	public void loadBanner()
	{
		Network.fetch(getContext(), online ->
		{
			if (online)
			{
				m_listener.onBannerRequestSucceeded(this);
			}
			else
			{
				m_listener.onBannerRequestFailed(this, IMErrorCode.NO_FILL);
			}
		});
	}
}
