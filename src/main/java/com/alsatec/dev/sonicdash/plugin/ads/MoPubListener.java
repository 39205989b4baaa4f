/*
 * Debug-only listener for MoPub interstitial events: each callback writes its event name to the
 * MoPub debug log and changes no state or ad flow.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubListener implements MoPubInterstitial.InterstitialAdListener
{
	@Override public void onInterstitialLoaded(MoPubInterstitial interstitial)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener - onInterstitialLoaded");
	}

	/**
	 * The error code is not included in the log line, only the event name.
	 */
	@Override public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener - onInterstitialFailed");
	}

	@Override public void onInterstitialShown(MoPubInterstitial interstitial)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener - onInterstitialShown");
	}

	@Override public void onInterstitialClicked(MoPubInterstitial interstitial)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener - onInterstitialClicked");
	}

	@Override public void onInterstitialDismissed(MoPubInterstitial interstitial)
	{
		SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener - onInterstitialDismissed");
	}

}
