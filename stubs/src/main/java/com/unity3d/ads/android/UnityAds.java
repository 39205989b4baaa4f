package com.unity3d.ads.android;

import android.app.Activity;

/**
 * Stand-in for Unity Ads, the video ad network. No Unity Ads server is reached.
 */
public final class UnityAds
{
	public static void changeActivity(Activity activity)
	{
	}
}
