package com.mopub.mobileads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for MoPub's interstitial. No MoPub ad server is reached: each load takes the ad unit's
 * next line item from the stand-in's ad-unit file (adunits.json) and loads its custom event by
 * class name, as MoPub's mediation does; an ad unit that the file does not name fails with no fill.
 * A loaded ad is ready until it is shown; a shown ad stays with its custom event until dismissed.
 */
public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialClicked(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	final Activity mActivity;
	private final String mAdUnitId;
	InterstitialAdListener mListener;
	private CustomEventInterstitialAdapter mCustomEventInterstitialAdapter = null;
	private int mLoads = 0;
	private boolean mReady = false;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
		mActivity = activity;
		mAdUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
	}

	public void load()
	{
		if (mCustomEventInterstitialAdapter != null && !mCustomEventInterstitialAdapter.mShowing)
		{
			mCustomEventInterstitialAdapter.invalidate();
		}
		mReady = false;
		JSONObject lineItem = MoPubView.lineItem(mAdUnitId, mLoads++);
		if (lineItem == null)
		{
			mCustomEventInterstitialAdapter = null;
			mListener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
			return;
		}
		mCustomEventInterstitialAdapter = new CustomEventInterstitialAdapter(this, lineItem);
		mCustomEventInterstitialAdapter.loadInterstitial();
	}

	public boolean isReady()
	{
		return mReady;
	}

	public boolean show()
	{
		if (!mReady)
		{
			return false;
		}
		mReady = false;
		mCustomEventInterstitialAdapter.showInterstitial();
		return true;
	}

	public void destroy()
	{
		if (mCustomEventInterstitialAdapter != null)
		{
			mCustomEventInterstitialAdapter.invalidate();
		}
		mCustomEventInterstitialAdapter = null;
		mReady = false;
	}

	// The adapter's load result; only the current load can make the interstitial ready
	void onAdapterResult(CustomEventInterstitialAdapter adapter, MoPubErrorCode errorCode)
	{
		if (adapter != mCustomEventInterstitialAdapter)
		{
			return;
		}
		mReady = (errorCode == null);
		if (mReady)
		{
			mListener.onInterstitialLoaded(this);
		}
		else
		{
			mListener.onInterstitialFailed(this, errorCode);
		}
	}

	// A shown ad's custom event is let go once its ad is dismissed, unless it still serves the current load
	void onAdapterDismissed(CustomEventInterstitialAdapter adapter)
	{
		if (adapter != mCustomEventInterstitialAdapter)
		{
			adapter.invalidate();
		}
		mListener.onInterstitialDismissed(this);
	}
}
