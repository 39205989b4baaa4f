package com.vungle.publisher;

/** Stand-in for Vungle's listener of ad events. */
public interface EventListener
{
	void onAdUnavailable(String reason);
	void onCachedAdAvailable();
	void onVideoView(boolean isCompletedView, int watchedSeconds, int videoSeconds);
	void onAdStart();
	void onAdEnd(boolean wasSuccessfulView);
}
