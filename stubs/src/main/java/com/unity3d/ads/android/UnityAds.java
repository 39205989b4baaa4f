package com.unity3d.ads.android;

import android.app.Activity;

import java.util.HashMap;

import stubs.Network;

/**
 * Stand-in for Unity Ads, the video ad network. No Unity Ads server is reached: init fetches its
 * one placeholder video campaign (30 seconds) when the device has a network, and it is fetched
 * again after each show and, when it has none, when the game's activity resumes. How much of a showing video the viewer watches comes only from the
 * stand-in's own call, Watch(seconds): less than all of it is a skip; then the video closes.
 */
public final class UnityAds
{
	private static final int VIDEO_SECONDS = 30;

	private static Activity s_activity = null;
	private static IUnityAdsListener s_listener = null;
	private static boolean s_campaigns = false;
	private static boolean s_showing = false;
	private static String s_zone = "";

	// The viewer's choice: the showing video is watched for so many seconds, then it closes
	public static void Watch(int seconds)
	{
		if (s_showing)
		{
			s_showing = false;
			s_listener.onVideoCompleted(s_zone, seconds < VIDEO_SECONDS);
			s_listener.onHide();
			fetch();
		}
	}

	/**
	 * gameId is ignored here; Unity Ads uses it to identify the game.
	 */
	public static void init(Activity activity, String gameId, IUnityAdsListener listener)
	{
		s_activity = activity;
		s_listener = listener;
		fetch();
	}

	public static void changeActivity(Activity activity)
	{
		s_activity = activity;
		if (s_listener != null && !s_campaigns && !s_showing)
		{
			fetch();
		}
	}

	/**
	 * Does nothing here, unlike Unity Ads.
	 */
	public static void setDebugMode(boolean debugMode)
	{
	}

	public static boolean canShowAds()
	{
		return s_campaigns;
	}

	public static boolean canShow()
	{
		return s_activity != null && !s_showing;
	}

	public static void setZone(String zoneId)
	{
		s_zone = zoneId;
	}

	public static boolean show(HashMap<String, Object> options)
	{
		if (!canShow() || !canShowAds())
		{
			return false;
		}
		s_campaigns = false;
		s_showing = true;
		System.out.println("Unity Ads shows its " + VIDEO_SECONDS + "-second video in zone " + s_zone);
		s_listener.onShow();
		s_listener.onVideoStarted();
		return true;
	}

	private static void fetch()
	{
		Network.fetch(s_activity, online ->
		{
			s_campaigns = online;
			if (online)
			{
				s_listener.onFetchCompleted();
			}
			else
			{
				s_listener.onFetchFailed();
			}
		});
	}
}
