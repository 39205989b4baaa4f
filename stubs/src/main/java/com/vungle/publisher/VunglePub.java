package com.vungle.publisher;

import android.content.Context;

import stubs.Network;

/**
 * Stand-in for Vungle's publisher SDK, the video ad network. No Vungle ad server is reached: it
 * caches its one placeholder video (30 seconds) whenever the device has a network, after init and
 * after each play. How much of a playing video the viewer watches comes only from the stand-in's
 * own call, Watch(seconds), which ends the video and reports it.
 */
public class VunglePub
{
	private static final int VIDEO_SECONDS = 30;

	private static final VunglePub s_instance = new VunglePub();

	private Context m_context = null;
	private EventListener m_listener = null;
	private volatile boolean m_cached = false;
	private boolean m_playing = false;

	public static VunglePub getInstance()
	{
		return s_instance;
	}

	// The viewer's choice: the playing video is watched for so many seconds, then it ends
	public static void Watch(int seconds)
	{
		VunglePub vungle = s_instance;
		if (vungle.m_playing)
		{
			vungle.m_playing = false;
			int watched = Math.min(seconds, VIDEO_SECONDS);
			vungle.m_listener.onVideoView(watched == VIDEO_SECONDS, watched, VIDEO_SECONDS);
			vungle.m_listener.onAdEnd(watched == VIDEO_SECONDS);
			vungle.cache();
		}
	}

	/**
	 * appId is ignored here; Vungle's SDK uses it to identify the app.
	 */
	public void init(Context context, String appId)
	{
		m_context = context;
		cache();
	}

	public void setEventListener(EventListener listener)
	{
		m_listener = listener;
	}

	public boolean isCachedAdAvailable()
	{
		return m_cached;
	}

	public void playAd()
	{
		playAd(new AdConfig());
	}

	public void playAd(AdConfig config)
	{
		if (!m_cached)
		{
			m_listener.onAdUnavailable("No cached ad");
			return;
		}
		m_cached = false;
		m_playing = true;
		System.out.println("Vungle plays its " + VIDEO_SECONDS + "-second video" + (config.m_incentivized ? ", incentivized" : ""));
		m_listener.onAdStart();
	}

	/**
	 * Lifecycle calls do nothing here, unlike Vungle's.
	 */
	public void onResume()
	{
	}

	public void onPause()
	{
	}

	private void cache()
	{
		Network.fetch(m_context, online ->
		{
			m_cached = online;
			if (online && m_listener != null)
			{
				m_listener.onCachedAdAvailable();
			}
		});
	}
}
