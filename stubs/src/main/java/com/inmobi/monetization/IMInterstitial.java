package com.inmobi.monetization;

import android.app.Activity;

import stubs.Network;

/**
 * Stand-in for InMobi's interstitial. No InMobi ad server is reached: a load fetches its
 * placeholder ad when the device has a network and fails with NO_FILL when it has none. A shown
 * ad stays on screen until the stand-in's own call, Close(), the viewer closing it.
 */
public class IMInterstitial
{
	public enum State
	{
		INIT,
		LOADING,
		READY,
		ACTIVE
	}

	// The interstitial on screen, if any
	private static IMInterstitial s_shown = null;

	private final Activity m_activity;
	private IMInterstitialListener m_listener = null;
	private State m_state = State.INIT;

	public IMInterstitial(Activity activity, String appId)
	{
		m_activity = activity;
	}

	// The viewer's choice: the interstitial on screen is closed
	public static void Close()
	{
		IMInterstitial shown = s_shown;
		if (shown != null)
		{
			s_shown = null;
			if (shown.m_state == State.ACTIVE)
			{
				shown.m_state = State.INIT;
			}
			shown.m_listener.onDismissInterstitialScreen(shown);
		}
	}

	public void setIMInterstitialListener(IMInterstitialListener listener)
	{
		m_listener = listener;
	}

	public void loadInterstitial()
	{
		m_state = State.LOADING;
		Network.fetch(m_activity, online ->
		{
			m_state = online ? State.READY : State.INIT;
			if (online)
			{
				m_listener.onInterstitialLoaded(this);
			}
			else
			{
				m_listener.onInterstitialFailed(this, IMErrorCode.NO_FILL);
			}
		});
	}

	public State getState()
	{
		return m_state;
	}

	public void show()
	{
		if (m_state == State.READY)
		{
			m_state = State.ACTIVE;
			s_shown = this;
			// Nothing is drawn here, only a line printed; InMobi shows a full-screen ad.
			System.out.println("InMobi shows its interstitial");
			m_listener.onShowInterstitialScreen(this);
		}
	}
}
