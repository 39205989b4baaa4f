package com.mopub.mobileads.util.vast;

import java.io.Serializable;
import java.util.List;

/** Stand-in for MoPub's VAST video configuration: the cached media file, the video's click-through and click trackers, its companion. */
public class VastVideoConfiguration implements Serializable
{
	private final String mDiskMediaFileUrl;
	private final String mClickThroughUrl;
	private final List<String> mClickTrackers;
	private final VastCompanionAd mVastCompanionAd;

	public VastVideoConfiguration(String diskMediaFileUrl, String clickThroughUrl, List<String> clickTrackers, VastCompanionAd vastCompanionAd)
	{
		mDiskMediaFileUrl = diskMediaFileUrl;
		mClickThroughUrl = clickThroughUrl;
		mClickTrackers = clickTrackers;
		mVastCompanionAd = vastCompanionAd;
	}

	public String getDiskMediaFileUrl()
	{
		return mDiskMediaFileUrl;
	}

	public String getClickThroughUrl()
	{
		return mClickThroughUrl;
	}

	public List<String> getClickTrackers()
	{
		return mClickTrackers;
	}

	public VastCompanionAd getVastCompanionAd()
	{
		return mVastCompanionAd;
	}
}
