package com.mopub.mobileads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.util.ResponseHeader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.Network;

/**
 * Stand-in for MoPub's banner view. No MoPub ad server is reached: each load takes the ad unit's
 * next line item from the stand-in's ad-unit file (adunits.json), with the banner's size, and
 * loads its custom event by class name; the view shows the banner the custom event hands back. An
 * ad unit that the file does not name fails with no fill. Nothing refreshes on its own. A line item
 * may name a response file shipped beside the ad-unit file (the ad's HTML or VAST document), which
 * its custom event gets as the response body; "${base}" in it stands for the folder of these files
 * and "${server.mopub}" for the system property server.mopub, where its trackers point. An ad unit
 * whose first line item names a response serves MoPub's own ads, from its ad server: it loads only
 * while the device has a network, and its line items go in turn over all the app's loads of it (the
 * exit-ad SDK makes a new view for each load), each served ad printing a line. A line item without a
 * class is no fill.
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

	// The ad-unit file: for each ad unit, the line items (custom event class, server extras, banner size) serving its loads in turn
	private static JSONObject s_adUnits = null;
	// The app whose loads of MoPub's own ad units are counted, and the count by ad unit
	private static Context s_app = null;
	private static final Map<String, Integer> s_served = new HashMap<String, Integer>();

	private String mAdUnitId = null;
	BannerAdListener mBannerAdListener;
	private CustomEventBannerAdapter mCustomEventBannerAdapter = null;
	JSONObject mLineItem = null;
	private int mLoads = 0;
	private final AdViewController mAdViewController = new AdViewController();
	// Nothing refreshes on its own, so no screen-state receiver is registered and nothing pauses
	private int mScreenVisibility = VISIBLE;

	public MoPubView(Context context)
	{
		super(context);
	}

	// The line item serving a view's or interstitial's load number `load` of the ad unit, or null when there is none to serve
	static synchronized JSONObject lineItem(Context context, String adUnitId, int load)
	{
		if (s_adUnits == null)
		{
			try
			{
				s_adUnits = new JSONObject(new Scanner(MoPubView.class.getResourceAsStream("adunits.json"), "UTF-8").useDelimiter("\\A").next());
			}
			catch (Exception e)
			{
				throw new IllegalStateException("adunits.json", e);
			}
		}
		JSONArray items = (adUnitId == null) ? null : s_adUnits.optJSONArray(adUnitId);
		if (items != null && items.optJSONObject(0).has("response"))
		{
			if (!Network.connected(context))
			{
				return null;
			}
			if (context.getApplicationContext() != s_app)
			{
				s_app = context.getApplicationContext();
				s_served.clear();
			}
			load = s_served.merge(adUnitId, 1, Integer::sum) - 1;
		}
		return (items == null) ? null : items.optJSONObject(load % items.length());
	}

	static Map<String, String> serverExtras(JSONObject lineItem)
	{
		Map<String, String> extras = new HashMap<String, String>();
		if (lineItem.has("response"))
		{
			String base = MoPubView.class.getResource("adunits.json").toString().replace("adunits.json", "");
			Scanner file = new Scanner(MoPubView.class.getResourceAsStream(lineItem.optString("response")), "UTF-8");
			extras.put("Html-Response-Body", file.useDelimiter("\\A").next().replace("${base}", base).replace("${server.mopub}", System.getProperty("server.mopub", "")));
		}
		JSONObject json = lineItem.optJSONObject("extras");
		for (Iterator<String> keys = (json != null) ? json.keys() : null; keys != null && keys.hasNext();)
		{
			String key = keys.next();
			extras.put(key, json.optString(key));
		}
		return extras;
	}

	public void setAdUnitId(String adUnitId)
	{
		mAdUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener)
	{
		mBannerAdListener = listener;
	}

	/**
	 * Keywords are ignored in this stub, unlike MoPub, which sends them with each ad request.
	 */
	public void setKeywords(String keywords)
	{
	}

	/**
	 * Ignored in this stub; in MoPub it turns the view's timed refresh on or off.
	 */
	public void setAutorefreshEnabled(boolean enabled)
	{
	}

	public void loadAd()
	{
		if (mCustomEventBannerAdapter != null)
		{
			mCustomEventBannerAdapter.invalidate();
		}
		mLineItem = lineItem(getContext(), mAdUnitId, mLoads++);
		if (mLineItem == null || !mLineItem.has("class"))
		{
			loadFailUrl(MoPubErrorCode.NO_FILL);
			return;
		}
		if (mLineItem.has("response"))
		{
			System.out.println("MoPub serves " + mAdUnitId + ": " + mLineItem.optString("class").replace("com.mopub.mobileads.", ""));
		}
		mAdViewController.setResponse(serverExtras(mLineItem).get("Html-Response-Body"), new AdConfiguration());
		Map<String, String> params = new HashMap<String, String>();
		params.put(ResponseHeader.CUSTOM_EVENT_NAME.getKey(), mLineItem.optString("class"));
		loadCustomEvent(params);
	}

	// Loads the custom event the ad response names
	protected void loadCustomEvent(Map<String, String> paramsMap)
	{
		mCustomEventBannerAdapter = new CustomEventBannerAdapter(this, mLineItem);
		mCustomEventBannerAdapter.loadBanner();
	}

	protected void loadFailUrl(MoPubErrorCode errorCode)
	{
		mCustomEventBannerAdapter = null;
		mBannerAdListener.onBannerFailed(this, errorCode);
	}

	// What a custom event gets beside its server extras: the load's configuration
	Map<String, Object> localExtras()
	{
		Map<String, Object> extras = new HashMap<String, Object>();
		extras.put("Ad-Configuration", mAdViewController.getAdConfiguration());
		return extras;
	}

	public AdViewController getAdViewController()
	{
		return mAdViewController;
	}

	public String getResponseString()
	{
		return mAdViewController.getResponseString();
	}

	public String getClickthroughUrl()
	{
		return (mLineItem == null) ? null : mLineItem.optString("clickthrough", null);
	}

	private void unregisterScreenStateBroadcastReceiver()
	{
	}

	private void setAdVisibility(int visibility)
	{
	}

	// The current custom event's banner replaces the one shown
	void setBanner(View banner)
	{
		removeAllViews();
		addView(banner);
		mBannerAdListener.onBannerLoaded(this);
	}

	public int getAdWidth()
	{
		return (getChildCount() > 0) ? mLineItem.optInt("width") : 0;
	}

	public int getAdHeight()
	{
		return (getChildCount() > 0) ? mLineItem.optInt("height") : 0;
	}

	public void destroy()
	{
		if (mCustomEventBannerAdapter != null)
		{
			mCustomEventBannerAdapter.invalidate();
		}
		mCustomEventBannerAdapter = null;
		removeAllViews();
	}
}
