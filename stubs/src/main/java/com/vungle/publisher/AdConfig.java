package com.vungle.publisher;

/** Stand-in for Vungle's per-play settings. */
public class AdConfig
{
	/**
	 * Only incentivized is kept; Vungle's AdConfig holds more settings.
	 */
	boolean m_incentivized = false;

	public void setIncentivized(boolean incentivized)
	{
		m_incentivized = incentivized;
	}
}
