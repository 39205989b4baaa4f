/*
 * MoPub custom-event interstitial adapter backed by MobileCore. Each load initialises the SDK for
 * interstitials and registers this adapter as its ad-unit listener. It reports loaded at once if
 * an ad is already ready, otherwise on the AD_UNIT_READY event. m_ready limits loaded to one
 * report per instance. showInterstitial reports shown itself before asking the SDK to display, and
 * dismissal comes from the AD_UNIT_DISMISSED event.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.content.Context;

import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.ironsource.mobilcore.AdUnitEventListener;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class IronsourceInterstitial extends CustomEventInterstitial implements AdUnitEventListener
{
	//----------------------------------------------
	private String m_appId = "YOUR_MOBILECORE_APP_ID";
	private CustomEventInterstitialListener m_interstitialListener = null;
	/**
	 * Guards against a second onInterstitialLoaded when both the ready check in load and the READY
	 * event fire.
	 */
	private boolean m_ready = false;

	//----------------------------------------------
	@Override protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		m_interstitialListener = customEventInterstitialListener;
		
		if(serverExtras.containsKey("appId"))
		{
			m_appId = serverExtras.get("appId");
		}

		SLGlobal.DebugLog(DebugLogType.Log_Ads, "Ironsource - LOAD");
		// Called on every load, not only once, with this instance's app id.
		MobileCore.init(DashActivity.s_activity, m_appId, MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);
		MobileCore.setAdUnitEventListener(this);
		
		// Checked after registering the listener, so an ad cached before this load is reported
		// without waiting for an event.
		if(MobileCore.isInterstitialReady())
		{
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "Ironsource - WAS READY");
			m_ready = true;
			m_interstitialListener.onInterstitialLoaded();
		}
	}
	
	//----------------------------------------------
	@Override protected void showInterstitial()
	{
		if(MobileCore.isInterstitialReady() == true)
		{
			ApplicationLifecycle.RegisterActivityLaunch();
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "Ironsource - SHOWING!");
			// Shown is sent before the SDK call, not in response to a MobileCore event.
			m_interstitialListener.onInterstitialShown();
			MobileCore.showInterstitial(DashActivity.s_activity, null);
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "Ironsource - FAILED TO SHOW");
			// A not-ready ad is reported as NETWORK_NO_FILL.
			m_interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}
	
	//----------------------------------------------
	@Override protected void onInvalidate()
	{
		
	}

	//----------------------------------------------
	@Override public void onAdUnitEvent(MobileCore.AD_UNITS unitType, EVENT_TYPE event)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "Ironsource - onAdUnitEvent = " + event.toString());
		
		// Only READY and DISMISSED reach MoPub; other event types are just logged.
		if(event == EVENT_TYPE.AD_UNIT_READY)
		{
			if(!m_ready)
			{
				m_interstitialListener.onInterstitialLoaded();
				m_ready = true;
			}
		}
		else if(event == EVENT_TYPE.AD_UNIT_DISMISSED)
		{
			m_interstitialListener.onInterstitialDismissed();
		}
	}
}
