/*
 * Adapts Vungle video ads to MoPub's custom-event interstitial interface, so MoPub can serve them
 * as interstitials. All instances share one static VungleManager, which each constructor registers
 * as the Vungle event listener. Load, show and invalidate are delegated to that manager, and
 * results go back through the MoPub listener saved in loadInterstitial.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.content.Context;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.vungle.publisher.VunglePub;

import java.util.Map;

public class VungleInterstitial extends CustomEventInterstitial
{
	private static VungleManager s_VungleManager = new VungleManager();

	static final VunglePub vunglePub = VunglePub.getInstance();
	
	// Used to notify the MoPub SDK of ad events.
	private CustomEventInterstitialListener m_interstitialListener;



	public VungleInterstitial()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial constructor");	
		vunglePub.setEventListener(s_VungleManager);
	}

	
	
	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitial.CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		// Saved before the null check so that the failure can be reported through it;
		// onInterstitialLoaded and showInterstitial also use it, so loadInterstitial must run
		// before them.
		m_interstitialListener = customEventInterstitialListener;

		// Without a context the request cannot be served, so report it as failed.
		if (context == null)
		{
			m_interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_INVALID_STATE);
			return;
		}

		s_VungleManager.CheckIsLoadedOrLoading(this);
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.loadInterstitial  VunglePub.setEventListener");
	}



	/**
	 * Forwards a finished load to MoPub through the listener that loadInterstitial saved.
	 */
	public void onInterstitialLoaded()
	{
		m_interstitialListener.onInterstitialLoaded();
	}



	@Override
	protected void showInterstitial()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.showInterstitial");	

		// true if a video could be displayed, false otherwise.
		if (s_VungleManager.TryDisplayVideo())
		{
			m_interstitialListener.onInterstitialShown();
		}
		else
		{
			m_interstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}



	@Override
	protected void onInvalidate()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "VungleInterstitial.onInvalidate");	

		// Passes this instance to the shared manager, just as loadInterstitial does when it checks
		// the load state.
		s_VungleManager.Invalidate(this);
	}
}
