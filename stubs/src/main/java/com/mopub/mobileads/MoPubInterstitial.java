package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for MoPub's interstitial. No MoPub ad server is reached: each load takes the ad unit's
 * next line item from the stand-in's ad-unit file (adunits.json) and loads its custom event by
 * class name, as MoPub's mediation does; an ad unit that the file does not name fails with no fill.
 * The load goes through the interstitial's own MoPubView, which picks the line item.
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

	// The view that loads the interstitial's custom event
	public class MoPubInterstitialView extends MoPubView
	{
		public MoPubInterstitialView(Context context)
		{
			super(context);
		}

		@Override
		protected void loadCustomEvent(Map<String, String> paramsMap)
		{
			mCustomEventInterstitialAdapter = new CustomEventInterstitialAdapter(MoPubInterstitial.this, mLineItem);
			mCustomEventInterstitialAdapter.loadInterstitial();
		}

		@Override
		protected void loadFailUrl(MoPubErrorCode errorCode)
		{
			mCustomEventInterstitialAdapter = null;
			mListener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
		}
	}

	final Context mActivity;
	InterstitialAdListener mListener;
	private MoPubInterstitialView mInterstitialView;
	private CustomEventInterstitialAdapter mCustomEventInterstitialAdapter = null;
	private boolean mReady = false;

	public MoPubInterstitial(Context activity, String adUnitId)
	{
		mActivity = activity;
		mInterstitialView = new MoPubInterstitialView(activity);
		mInterstitialView.setAdUnitId(adUnitId);
	}

	MoPubInterstitialView getMoPubInterstitialView()
	{
		return mInterstitialView;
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
		mInterstitialView.loadAd();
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

	public void onCustomEventInterstitialShown()
	{
		mListener.onInterstitialShown(this);
	}

	public void onCustomEventInterstitialClicked()
	{
		mListener.onInterstitialClicked(this);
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
