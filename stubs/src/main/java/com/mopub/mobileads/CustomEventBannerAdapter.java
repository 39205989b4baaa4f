package com.mopub.mobileads;

import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for MoPub's link between a MoPubView and the custom event serving one of its loads: it
 * creates the custom event by class name (unknown class: ADAPTER_NOT_FOUND) and hands its banner
 * and callbacks on to the view until it is invalidated.
 */
public class CustomEventBannerAdapter implements CustomEventBanner.CustomEventBannerListener
{
	private final MoPubView mMoPubView;
	private final JSONObject mLineItem;
	private CustomEventBanner mCustomEventBanner = null;
	private boolean mInvalidated = false;

	CustomEventBannerAdapter(MoPubView moPubView, JSONObject lineItem)
	{
		mMoPubView = moPubView;
		mLineItem = lineItem;
	}

	void loadBanner()
	{
		try
		{
			// No load timeout here, unlike MoPub's adapter, which fails a custom event that takes
			// too long.
			mCustomEventBanner = (CustomEventBanner) Class.forName(mLineItem.getString("class")).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			onBannerFailed(MoPubErrorCode.ADAPTER_NOT_FOUND);
			return;
		}
		mCustomEventBanner.loadBanner(mMoPubView.getContext(), this, mMoPubView.localExtras(), MoPubView.serverExtras(mLineItem));
	}

	void invalidate()
	{
		if (!mInvalidated && mCustomEventBanner != null)
		{
			mCustomEventBanner.onInvalidate();
		}
		mInvalidated = true;
	}

	@Override
	public void onBannerLoaded(View bannerView)
	{
		if (!mInvalidated)
		{
			mMoPubView.setBanner(bannerView);
		}
	}

	@Override
	public void onBannerFailed(MoPubErrorCode errorCode)
	{
		if (!mInvalidated)
		{
			mMoPubView.mBannerAdListener.onBannerFailed(mMoPubView, errorCode);
		}
	}

	@Override
	public void onBannerClicked()
	{
		if (!mInvalidated)
		{
			mMoPubView.mBannerAdListener.onBannerClicked(mMoPubView);
		}
	}

	@Override
	public void onBannerExpanded()
	{
		if (!mInvalidated)
		{
			mMoPubView.mBannerAdListener.onBannerExpanded(mMoPubView);
		}
	}

	@Override
	public void onBannerCollapsed()
	{
		if (!mInvalidated)
		{
			mMoPubView.mBannerAdListener.onBannerCollapsed(mMoPubView);
		}
	}
}
