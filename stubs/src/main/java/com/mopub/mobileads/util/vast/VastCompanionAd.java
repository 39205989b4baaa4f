package com.mopub.mobileads.util.vast;

import java.io.Serializable;
import java.util.List;

/** Stand-in for MoPub's VAST companion ad: the image shown after the video, its size in dips, click-through and click trackers. */
public class VastCompanionAd implements Serializable
{
	private final int mWidth;
	private final int mHeight;
	private final String mImageUrl;
	private final String mClickThroughUrl;
	private final List<String> mClickTrackers;

	public VastCompanionAd(int width, int height, String imageUrl, String clickThroughUrl, List<String> clickTrackers)
	{
		mWidth = width;
		mHeight = height;
		mImageUrl = imageUrl;
		mClickThroughUrl = clickThroughUrl;
		mClickTrackers = clickTrackers;
	}

	public int getWidth()
	{
		return mWidth;
	}

	public int getHeight()
	{
		return mHeight;
	}

	public String getImageUrl()
	{
		return mImageUrl;
	}

	public String getClickThroughUrl()
	{
		return mClickThroughUrl;
	}

	public List<String> getClickTrackers()
	{
		return mClickTrackers;
	}
}
