/*
 * MoPub custom-event interstitial adapter that loads and shows an InMobi interstitial. One static
 * IMInterstitial is shared by all instances and is created lazily on the UI thread. Each load
 * repoints its listener to the adapter doing the loading, so SDK callbacks reach the most recently
 * loaded instance. showInterstitial shows only in the READY state and otherwise reports
 * INTERNAL_ERROR. The InMobi callbacks map to MoPub's loaded, shown, dismissed and failed events.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.content.Context;

import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class InMobiInterstitial extends CustomEventInterstitial implements IMInterstitialListener
{
	//----------------------------------------------
	private String m_appId = "YOUR_INMOBI_INTERSTITIAL_APP_ID";
	/**
	 * Static and created once, so the app id of the first load stays in use; a later server appId
	 * does not change the existing object.
	 */
	private static IMInterstitial m_interstitial = null;
	private CustomEventInterstitialListener m_interstitialListener = null;
	/**
	 * Needed because `this` inside the Runnable refers to the Runnable, not to the adapter.
	 */
	private InMobiInterstitial m_thisAdaptor = null;
	
	//----------------------------------------------
	@Override protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		m_thisAdaptor = this;
		m_interstitialListener = customEventInterstitialListener;
		
		if(serverExtras.containsKey("appId"))
		{
			m_appId = serverExtras.get("appId");
		}
		
		// The SDK object is created and loaded on the activity's UI thread; loadInterstitial
		// returns before that happens.
		DashActivity.s_activity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				if(m_interstitial == null)
				{
					m_interstitial = new IMInterstitial(DashActivity.s_activity, m_appId);
				}
				
				// Set on every load so callbacks go to this adapter and not to one loaded earlier.
				m_interstitial.setIMInterstitialListener(m_thisAdaptor);
				m_interstitial.loadInterstitial();
			}
		});
	}
	
	//----------------------------------------------
	@Override protected void showInterstitial()
	{
		// Any state other than READY, such as still loading, fails at once rather than waiting.
		if(m_interstitial.getState() == IMInterstitial.State.READY)
		{
			// ApplicationLifecycle is notified before show opens the ad screen.
			ApplicationLifecycle.RegisterActivityLaunch();
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - Show");
			m_interstitial.show();
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - Failed to show");
			m_interstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
		}
	}
	
	//----------------------------------------------
	@Override protected void onInvalidate()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - onInvalidate");
	}

	//----------------------------------------------
	@Override public void onDismissInterstitialScreen(IMInterstitial interstitial)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - dismiss");
		m_interstitialListener.onInterstitialDismissed();
	}

	//----------------------------------------------
	@Override public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode error)
	{
		// Only NO_FILL keeps its meaning; every other InMobi error is reported as INTERNAL_ERROR.
		if(error == IMErrorCode.NO_FILL)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - Failed! No Fill.");
			m_interstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - Failed!");
			m_interstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
		}
	}
	
	//----------------------------------------------
	@Override public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> event)
	{
	}

	//----------------------------------------------
	@Override public void onInterstitialLoaded(IMInterstitial interstitial)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - Loaded");
		m_interstitialListener.onInterstitialLoaded();
	}
	
	//----------------------------------------------
	@Override public void onLeaveApplication(IMInterstitial interstitial)
	{
	}

	//----------------------------------------------
	@Override public void onShowInterstitialScreen(IMInterstitial interstitial)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "InMobi - onShown");
		m_interstitialListener.onInterstitialShown();
	}
}
