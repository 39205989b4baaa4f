package com.WelreNex.mopub.sdk;

/**
 * The kinds of ad a container can ask for: banners and medium rectangles, phone and tablet
 * interstitials in either orientation, and video. A slot string maps each kind's name to an ad unit.
 */
public enum AdRequestInfo {
	/**
	 * The order of these constants defines the ranges in AdRequestGroups. Keep banners and
	 * rectangles first, then interstitials, then video.
	 */
	STATIC_BANNER,
	RICH_MEDIA_BANNER,
	STATIC_MED_RECT,
	RICH_MEDIA_MED_RECT,
	RICH_MEDIA_GENERIC,
	STATIC_INTERSTITIAL,
	RICH_MEDIA_INTERSTITIAL,
	STATIC_INTERSTITIAL_LANDSCAPE,
	RICH_MEDIA_INTERSTITIAL_LANDSCAPE,
	TABLET_STATIC_INTERSTITIAL,
	TABLET_RICH_MEDIA_INTERSTITIAL,
	TABLET_STATIC_INTERSTITIAL_LANDSCAPE,
	TABLET_RICH_MEDIA_INTERSTITIAL_LANDSCAPE,
	VIDEO,
	VIDEO_TABLET
}
