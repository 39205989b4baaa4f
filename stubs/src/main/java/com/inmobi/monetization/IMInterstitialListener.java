package com.inmobi.monetization;

import java.util.Map;

/** Stand-in for InMobi's listener of interstitial events. */
public interface IMInterstitialListener
{
	void onDismissInterstitialScreen(IMInterstitial interstitial);
	void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode error);
	void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> event);
	void onInterstitialLoaded(IMInterstitial interstitial);
	void onLeaveApplication(IMInterstitial interstitial);
	void onShowInterstitialScreen(IMInterstitial interstitial);
}
