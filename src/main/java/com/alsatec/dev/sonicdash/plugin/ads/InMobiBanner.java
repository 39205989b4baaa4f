/*
 * MoPub custom-event banner adapter that loads an InMobi banner. loadBanner stores MoPub's
 * listener and an optional server app id, then builds and requests the banner on the UI thread of
 * DashActivity.s_activity and returns before the request runs. InMobi's listener callbacks then
 * arrive on this class. It converts them into MoPub banner events: loaded with the banner view,
 * failed with a mapped error code, clicked, expanded or collapsed. onInvalidate and
 * onLeaveApplication only log.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.app.Activity;
import android.content.Context;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class InMobiBanner extends CustomEventBanner implements IMBannerListener
{
	//----------------------------------------------
	private String m_appId = "YOUR_INMOBI_BANNER_APP_ID";
	/**
	 * Static, so it is shared by all instances and overwritten with DashActivity.s_activity on
	 * each load.
	 */
	private static Activity m_parentActivity = null;
	private IMBanner m_banner = null;
	private CustomEventBannerListener m_bannerListener = null;
	/**
	 * Kept because inside the Runnable `this` is the Runnable, not the adapter, and InMobi needs
	 * the adapter as its listener.
	 */
	private InMobiBanner m_thisAdaptor = null;
	
	//----------------------------------------------
	@Override protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - loadBanner");
		m_parentActivity = DashActivity.s_activity;
		m_bannerListener = customEventBannerListener;
		m_thisAdaptor = this;
		
		if(serverExtras.containsKey("appId"))
		{
			// Overrides the built-in id for this instance; without the key the default is used.
			m_appId = serverExtras.get("appId");
		}
		
		// The banner is created and requested on the UI thread; m_banner stays null until that
		// Runnable runs.
		m_parentActivity.runOnUiThread(new Runnable()
		{
			@Override public void run()
			{
				// ad unit size id depends on whether the device is a tablet
				m_banner = new IMBanner(m_parentActivity, m_appId, SLGlobal.IsTablet() ? 11 : 12);
				m_banner.setIMBannerListener(m_thisAdaptor);
				m_banner.setRefreshInterval(-1);
				m_banner.loadBanner();
			}
		});
	}

	//----------------------------------------------
	@Override protected void onInvalidate()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - onInvalidate");
	}

	//----------------------------------------------
	@Override public void onBannerInteraction(IMBanner banner, Map<String, String> event)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - onBannerInteraction");
		// Any InMobi interaction is reported to MoPub as a click, whatever the event map holds.
		m_bannerListener.onBannerClicked();
	}

	//----------------------------------------------
	@Override public void onBannerRequestFailed(IMBanner banner, IMErrorCode error)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - onBannerRequestFailed");
		
		// Each listed InMobi error maps to one MoPub code, for example NETWORK_ERROR to
		// NETWORK_INVALID_STATE; any other code becomes UNSPECIFIED.
		switch(error)
		{
			case INTERNAL_ERROR:
				m_bannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
				break;
				
			case INVALID_REQUEST:
				m_bannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
				break;
				
			case NETWORK_ERROR:
				m_bannerListener.onBannerFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
				break;
				
			case NO_FILL:
				m_bannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
				break;
				
			default:
				m_bannerListener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
				break;
		}
	}

	//----------------------------------------------
	@Override public void onBannerRequestSucceeded(IMBanner banner)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - onBannerRequestSucceeded");
		// Hands MoPub the banner view built in loadBanner so MoPub can place it.
		m_bannerListener.onBannerLoaded(m_banner);
	}

	//----------------------------------------------
	@Override public void onDismissBannerScreen(IMBanner banner)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - onDismissBannerScreen");
		
		// Pairs with onShowBannerScreen: the full-screen view closing is reported as a collapse.
		m_bannerListener.onBannerCollapsed();
	}

	//----------------------------------------------
	@Override public void onLeaveApplication(IMBanner banner)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - onLeaveApplication");
	}

	//----------------------------------------------
	@Override public void onShowBannerScreen(IMBanner banner)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "InMobiBanner - onShowBannerScreen");
		
		// The banner opening a full-screen view is reported as an expand.
		m_bannerListener.onBannerExpanded();
	}
}
