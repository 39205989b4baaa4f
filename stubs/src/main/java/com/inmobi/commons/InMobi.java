package com.inmobi.commons;

import android.app.Activity;

/**
 * Stand-in for InMobi's SDK, an ad network. No InMobi server is reached.
 */
public final class InMobi
{
	public static void initialize(Activity activity, String appId)
	{
	}
}
