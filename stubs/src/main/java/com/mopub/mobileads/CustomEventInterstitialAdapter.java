package com.mopub.mobileads;

import org.json.JSONObject;

/**
 * Stand-in for MoPub's link between a MoPubInterstitial and the custom event serving one of its
 * loads: it creates the custom event by class name (unknown class: ADAPTER_NOT_FOUND) and hands its
 * callbacks on to the interstitial until it is invalidated.
 */
public class CustomEventInterstitialAdapter implements CustomEventInterstitial.CustomEventInterstitialListener
{
	private final MoPubInterstitial mMoPubInterstitial;
	private final JSONObject mLineItem;
	private CustomEventInterstitial mCustomEventInterstitial = null;
	private boolean mInvalidated = false;
	boolean mShowing = false;

	CustomEventInterstitialAdapter(MoPubInterstitial moPubInterstitial, JSONObject lineItem)
	{
		mMoPubInterstitial = moPubInterstitial;
		mLineItem = lineItem;
	}

	void loadInterstitial()
	{
		try
		{
			mCustomEventInterstitial = (CustomEventInterstitial) Class.forName(mLineItem.getString("class")).getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			onInterstitialFailed(MoPubErrorCode.ADAPTER_NOT_FOUND);
			return;
		}
		mCustomEventInterstitial.loadInterstitial(mMoPubInterstitial.mActivity, this, mMoPubInterstitial.getMoPubInterstitialView().localExtras(), MoPubView.serverExtras(mLineItem));
	}

	/**
	 * Unlike MoPub's adapter, which returns at once when invalidated or when it has no custom
	 * event, this stub always calls the custom event's show.
	 */
	void showInterstitial()
	{
		mShowing = true;
		mCustomEventInterstitial.showInterstitial();
	}

	void invalidate()
	{
		if (!mInvalidated && mCustomEventInterstitial != null)
		{
			mCustomEventInterstitial.onInvalidate();
		}
		mInvalidated = true;
	}

	private boolean isInvalidated()
	{
		return mInvalidated;
	}

	@Override
	public void onInterstitialLoaded()
	{
		if (!mInvalidated)
		{
			mMoPubInterstitial.onAdapterResult(this, null);
		}
	}

	@Override
	public void onInterstitialFailed(MoPubErrorCode errorCode)
	{
		if (!mInvalidated)
		{
			mShowing = false;
			mMoPubInterstitial.onAdapterResult(this, errorCode);
		}
	}

	@Override
	public void onInterstitialShown()
	{
		if (!mInvalidated)
		{
			mMoPubInterstitial.onCustomEventInterstitialShown();
		}
	}

	@Override
	public void onInterstitialClicked()
	{
		if (!mInvalidated)
		{
			mMoPubInterstitial.onCustomEventInterstitialClicked();
		}
	}

	/**
	 * The body is empty in this stub, while MoPub's adapter reports leaving the application as a
	 * click.
	 */
	@Override
	public void onLeaveApplication()
	{
	}

	@Override
	public void onInterstitialDismissed()
	{
		if (!mInvalidated)
		{
			mShowing = false;
			mMoPubInterstitial.onAdapterDismissed(this);
		}
	}
}
