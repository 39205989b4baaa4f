package com.inmobi.monetization;

import java.util.Map;

/** Stand-in for InMobi's listener of banner events. */
public interface IMBannerListener
{
	void onBannerInteraction(IMBanner banner, Map<String, String> event);
	void onBannerRequestFailed(IMBanner banner, IMErrorCode error);
	void onBannerRequestSucceeded(IMBanner banner);
	void onDismissBannerScreen(IMBanner banner);
	void onLeaveApplication(IMBanner banner);
	void onShowBannerScreen(IMBanner banner);
}
