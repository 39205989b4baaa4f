/*
 * MoPub custom-event interstitial adapter that plays Unity Ads video. Every instance shares one
 * static ImpactManager, which is handed to UnityAds.init once per process and fans SDK events back
 * to the registered adapters. loadInterstitial registers the instance and reads the zone. On later
 * loads it reports success at once if ads are available; otherwise the manager's fetch callbacks
 * decide. showInterstitial plays in the stored zone or reports no fill, and onInvalidate
 * deregisters the instance. The public on* methods are what ImpactManager calls to forward events
 * to MoPub.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.app.Activity;
import android.content.Context;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.unity3d.ads.android.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class ApplifierInterstitial extends CustomEventInterstitial
{
	/**
	 * Static so UnityAds.init runs only on the first load in the process; every later load skips
	 * init and relies on canShowAds instead.
	 */
	private static boolean initialized = false;
	/**
	 * Only this built-in id is ever passed to init; a server-supplied gameId is compared against
	 * it but never used.
	 */
	private static String m_gameId = "YOUR_UNITY_ADS_GAME_ID";
	/**
	 * Single listener shared by all adapters, since Unity Ads is initialised with just one
	 * listener.
	 */
	private static ImpactManager s_ImpactManager = new ImpactManager();
	private String m_zoneId = "";
	private CustomEventInterstitialListener m_interstitialListener = null;
	
	//----------------------------------------------
	@Override protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		// Stored before anything else because ImpactManager may call back into this instance once
		// it is added below.
		m_interstitialListener = customEventInterstitialListener;
		s_ImpactManager.Add(this);
		
		UnityAds.setDebugMode(true);
		
		if(serverExtras.containsKey("gameId"))
		{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ApplifierInterstitial fetched gameId from server");
			
			// A mismatch is only logged, so the server value cannot switch the game id.
			if(m_gameId.compareTo(serverExtras.get("gameId")) != 0)
			{
				SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ApplifierInterstitial ERROR gameId does not match game. Only one gameID should be specified. Server setting will be ignored.");
			}
		}
		
		if(serverExtras.containsKey("zoneId"))
		{
			// Stays empty when the server omits zoneId, and that empty value is still passed to
			// setZone when showing.
			m_zoneId = serverExtras.get("zoneId");
		}
		
		// On the first load nothing reports loaded here; the result arrives later via
		// ImpactManager.onFetchCompleted or onFetchFailed.
		if(initialized == false)
		{
			initialized = true;
			// The context must be an Activity, or this cast throws ClassCastException.
			UnityAds.init((Activity) context, m_gameId, s_ImpactManager);
		}
		else if(UnityAds.canShowAds() == true)
		{
			// If canShowAds is false no callback is made here, and MoPub waits for the manager's
			// fetch events.
			m_interstitialListener.onInterstitialLoaded();
		}
		
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ApplifierInterstitial initialized");
	}
	
	//----------------------------------------------
	@Override protected void showInterstitial()
	{
		// Both SDK checks must pass; either one false takes the failure branch.
		if(UnityAds.canShow() == true && UnityAds.canShowAds() == true)
		{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ApplifierInterstitial.showInterstitial");
			
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("noOfferScreen", true);
			properties.put("openAnimated", true);
			properties.put("useDeviceOrientationForVideo", true);

			UnityAds.setZone(m_zoneId); //set this to use zones for ad supply
			UnityAds.show(properties);
		}
		else
			{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ApplifierInterstitial.showInterstitial - FAILED");
			
			// noFill reports NETWORK_NO_FILL to every registered adapter, not only this one.
			s_ImpactManager.noFill();
		}
	}
	
	@Override protected void onInvalidate()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ApplifierInterstitial.onInvalidate");
		// Without this, the shared manager would keep forwarding events to an adapter MoPub has
		// discarded.
		s_ImpactManager.Remove(this);
	}
	
	//----------------------------------------------
	public void onInterstitialLoaded()
	{
		m_interstitialListener.onInterstitialLoaded();
	}
	
	//----------------------------------------------
	public void onInterstitialShown()
	{
		m_interstitialListener.onInterstitialShown();
	}
	
	//----------------------------------------------
	public void onInterstitialDismissed()
	{
		m_interstitialListener.onInterstitialDismissed();
	}
	
	//----------------------------------------------
	public void onInterstitialFailed(MoPubErrorCode error)
	{
		m_interstitialListener.onInterstitialFailed(error);
	}
}
