package com.ironsource.mobilcore;

/** Stand-in for MobileCore's listener of ad unit events. */
public interface AdUnitEventListener
{
	enum EVENT_TYPE
	{
		AD_UNIT_READY,
		AD_UNIT_DISMISSED
	}

	void onAdUnitEvent(MobileCore.AD_UNITS adUnit, EVENT_TYPE event);
}
