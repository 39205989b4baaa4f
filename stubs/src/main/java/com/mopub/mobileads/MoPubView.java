package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for MoPub's banner view. No MoPub ad server is reached, so the view stays empty and
 * has no ad size.
 */
public class MoPubView extends FrameLayout
{
	public interface BannerAdListener
	{
		void onBannerLoaded(MoPubView banner);
		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
		void onBannerClicked(MoPubView banner);
		void onBannerExpanded(MoPubView banner);
		void onBannerCollapsed(MoPubView banner);
	}

	public MoPubView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void setBannerAdListener(BannerAdListener listener)
	{
	}

	public void setKeywords(String keywords)
	{
	}

	public void setAutorefreshEnabled(boolean enabled)
	{
	}

	public void loadAd()
	{
	}

	public int getAdWidth()
	{
		return 0;
	}

	public int getAdHeight()
	{
		return 0;
	}

	public void destroy()
	{
	}
}
