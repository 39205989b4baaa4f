package com.WelreNex.mopub.sdk;

import java.util.EnumSet;
import java.util.Set;

/**
 * The display modes of the ad kinds: EXPANDED for the kinds that fill the screen (interstitials and
 * video), STANDARD for those shown inside it (banners and medium rectangles).
 */
public enum AdRequestGroups {
	/**
	 * EnumSet.range follows the declaration order of AdRequestInfo. Reordering those constants
	 * changes which kinds fall in each group.
	 */
	EXPANDED(EnumSet.range(AdRequestInfo.STATIC_INTERSTITIAL, AdRequestInfo.VIDEO_TABLET)),
	STANDARD(EnumSet.range(AdRequestInfo.STATIC_BANNER, AdRequestInfo.RICH_MEDIA_GENERIC));

	private final Set<AdRequestInfo> members;

	AdRequestGroups(Set<AdRequestInfo> members) {
		this.members = members;
	}

	public final boolean contains(AdRequestInfo adRequestInfo) {
		return members.contains(adRequestInfo);
	}
}
