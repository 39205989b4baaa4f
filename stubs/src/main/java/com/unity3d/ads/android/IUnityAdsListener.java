package com.unity3d.ads.android;

/** Stand-in for Unity Ads' listener of campaign and video events. */
public interface IUnityAdsListener
{
	void onVideoCompleted(String rewardItemKey, boolean skipped);
	void onVideoStarted();
	void onFetchCompleted();
	void onFetchFailed();
	void onHide();
	void onShow();
}
