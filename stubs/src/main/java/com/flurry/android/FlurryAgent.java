package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for Flurry's analytics agent. The plug-in only opens and closes sessions here (it sends
 * no events to Flurry), and no Flurry service is reached: the calls do nothing.
 */
public final class FlurryAgent
{
	public static void setUserId(String userId)
	{
	}

	public static void onStartSession(Context context, String apiKey)
	{
	}

	public static void setUseHttps(boolean useHttps)
	{
	}

	public static void onEndSession(Context context)
	{
	}
}
