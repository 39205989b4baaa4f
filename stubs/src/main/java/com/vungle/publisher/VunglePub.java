package com.vungle.publisher;

import android.content.Context;

/**
 * Stand-in for Vungle's publisher SDK, the video ad network. No Vungle ad server is reached.
 */
public class VunglePub
{
	private static final VunglePub s_instance = new VunglePub();

	public static VunglePub getInstance()
	{
		return s_instance;
	}

	public void init(Context context, String appId)
	{
	}

	public void onResume()
	{
	}

	public void onPause()
	{
	}
}
