/*
 * Single Unity Ads listener that relays each SDK event to every ApplifierInterstitial added to it.
 * It translates fetch results into loaded or no-fill, and the show into shown. It tracks whether
 * the current video was watched to the end and whether a show is open. On hide it sends dismissed,
 * reports the outcome to SoftlightAdverts and queues the next reward video.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.mobileads.MoPubErrorCode;
import com.unity3d.ads.android.IUnityAdsListener;

import java.util.ArrayList;
import java.util.List;

class ImpactManager implements IUnityAdsListener
{
	/**
	 * Add does not check for duplicates, so an adapter added twice gets each callback twice until
	 * removed twice.
	 */
	private List<ApplifierInterstitial> m_list = new ArrayList<ApplifierInterstitial>();
	/**
	 * Set only from onVideoCompleted and reset at each onShow, so it describes the video of the
	 * current show.
	 */
	private boolean m_completeVideoWatched = false;
	/**
	 * Set by onShow and cleared after the close handling, so onHide acts at most once per show.
	 */
	private boolean m_makeCallbacksOnClose = false;
	
	//----------------------------------------------
	void Add(ApplifierInterstitial ii)
	{
		m_list.add(ii);
	}

	//----------------------------------------------
	void Remove(ApplifierInterstitial ii)
	{
		if(m_list.contains(ii))
		{
			m_list.remove(ii);
		}
	}
	
	//----------------------------------------------
	@Override public void onVideoCompleted(String key, boolean skipped)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ImpactManager.onVideoCompleted");
		// A skipped video counts as not fully watched.
		m_completeVideoWatched = !skipped;
	}
	
	//----------------------------------------------
	@Override public void onVideoStarted()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ImpactManager.onVideoStarted");
	}
	
	//----------------------------------------------
	@Override public void onFetchCompleted()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ImpactManager.onCampaignsAvailable");
		
		for(ApplifierInterstitial ii : m_list)
		{
			// Every registered adapter is told it loaded, since one fetch serves them all.
			ii.onInterstitialLoaded();
		}
	}
	
	//----------------------------------------------
	@Override public void onFetchFailed()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ImpactManager.onCampaignsFetchFailed");
		noFill();
	}
	
	/**
	 * Also called by ApplifierInterstitial when a show cannot start.
	 */
	public void noFill()
	{
		for(ApplifierInterstitial ii : m_list)
		{
			ii.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	//----------------------------------------------
	@Override public void onHide()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ImpactManager.onImpactClose");
		
		// A hide without a preceding onShow does nothing.
		if(m_makeCallbacksOnClose == true)
		{
			// A copy, as a dismissed adapter that MoPub lets go removes itself from the list
			for(ApplifierInterstitial ii : new ArrayList<ApplifierInterstitial>(m_list))
			{
				ii.onInterstitialDismissed();
			}
			// Reports the watched flag, preloads the next reward ad and marks the third-party ad
			// inactive, in that order, after the adapters have been dismissed.
			SoftlightAdverts.videoFinished(m_completeVideoWatched);
			SoftlightAdverts.loadVideoAd("VIDEO_REWARD_AD");
			SoftlightAdverts.slEvent3rdPartyInactive();
			m_makeCallbacksOnClose = false;
		}
	}

	//----------------------------------------------
	@Override public void onShow()
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "ImpactManager.onImpactOpen");
		
		// Cleared so a result left from an earlier video cannot carry into this show.
		m_completeVideoWatched = false;
		m_makeCallbacksOnClose = true;
		for(ApplifierInterstitial ii : m_list)
		{
			ii.onInterstitialShown();
		}
		SoftlightAdverts.slEvent3rdPartyActive();
	}
}
