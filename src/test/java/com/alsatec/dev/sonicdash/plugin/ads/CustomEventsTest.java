package com.alsatec.dev.sonicdash.plugin.ads;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMErrorCode;
import com.ironsource.mobilcore.MobileCore;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The game's custom events, loaded by the MoPub stand-in from its ad units (adunits.json) as SoftlightAdverts loads them
@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest
{
	private static final String LOADED = "onInterstitialLoaded";
	private static final String SHOWN = "onInterstitialShown";
	/**
	 * Matched as an exact entry of UnityPlayer.messages.
	 */
	private static final String INACTIVE = "UnitySendMessage PlugIns Event3rdPartyInactive \"\"";

	// Each MoPub callback the game's side receives: its name and error code
	private final List<String> m_events = new ArrayList<String>();
	private final Object m_listener = Proxy.newProxyInstance(getClass().getClassLoader(),
		new Class<?>[] { MoPubInterstitial.InterstitialAdListener.class, MoPubView.BannerAdListener.class,
			CustomEventInterstitial.CustomEventInterstitialListener.class, CustomEventBanner.CustomEventBannerListener.class },
		(proxy, method, args) ->
		{
			// Error callbacks take the MoPubErrorCode last, giving entries such as
			// onInterstitialFailed NO_FILL.
			Object last = args[args.length - 1];
			m_events.add(method.getName() + (last instanceof MoPubErrorCode ? " " + last : ""));
			return null;
		});

	@Before
	public void start() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		SLAdsInterface.AdsInit(1, 1, 1, 1, 0, 1, 0);
		// Idling runs the work AdsInit posted before any test loads an ad.
		Host.idle(0);
	}

	// An interstitial on the ad unit after so many loads, each taking the unit's next custom event
	private MoPubInterstitial interstitial(String adUnit, int loads)
	{
		MoPubInterstitial ad = new MoPubInterstitial(DashActivity.s_activity, adUnit);
		ad.setInterstitialAdListener((MoPubInterstitial.InterstitialAdListener) m_listener);
		for (int i = 0; i < loads; i++)
		{
			ad.load();
		}
		// All loads are issued first; their callbacks arrive when the looper is idled.
		Host.idle(0);
		return ad;
	}

	@Test
	public void inMobiInterstitialGetsNoFillOffline() throws Exception
	{
		// Its load, show and dismissal run in SLAdsInterfaceTest
		Host.network(false);
		// Offline, one load gives a single NO_FILL failure.
		interstitial("game-interstitial", 1);
		assertEquals(asList("onInterstitialFailed NO_FILL"), m_events);
	}

	@Test
	public void ironsourceInterstitialShowsItsOneAdOnce() throws Exception
	{
		MoPubInterstitial first = interstitial("game-interstitial", 2);
		MoPubInterstitial second = interstitial("game-interstitial", 2);
		first.show();
		second.show();
		MobileCore.Close();
		// Only the first show succeeds; the second gets NETWORK_NO_FILL, and Close dismisses the
		// one ad that was shown.
		assertEquals(asList(LOADED, LOADED, SHOWN, "onInterstitialFailed NETWORK_NO_FILL", "onInterstitialDismissed"), m_events);
	}

	@Test
	public void vungleInterstitialPlaysItsCachedVideoOnce() throws Exception
	{
		MoPubInterstitial first = interstitial("game-video", 1);
		MoPubInterstitial second = interstitial("game-video", 1);
		// Readiness comes from background work, so the test polls for up to a minute.
		Host.await(() -> first.isReady() && second.isReady());
		first.show();
		second.show();
		VunglePub.Watch(30);
		assertEquals(asList(LOADED, LOADED, SHOWN, "onInterstitialFailed NETWORK_NO_FILL"), m_events);
		// Playback ends with no dismissal callback but sends the game the inactive message.
		assertTrue(UnityPlayer.messages.contains(INACTIVE));
	}

	@Test
	public void applifierInterstitialFetchesAgainOnResume() throws Exception
	{
		// Offline, Unity Ads' first fetch fails; when the game's activity resumes online it fetches again
		Host.network(false);
		MoPubInterstitial first = interstitial("game-video", 2);
		Host.network(true);
		// Relaunching resumes the game's activity while online, which starts the second fetch.
		Host.start(new Intent(Intent.ACTION_MAIN));
		MoPubInterstitial second = interstitial("game-video", 2);
		first.show();
		second.show();
		UnityAds.Watch(30);
		// Unity Ads' callbacks go to each live adapter
		String noFill = "onInterstitialFailed NETWORK_NO_FILL";
		String dismissed = "onInterstitialDismissed";
		// The offline failure comes first; then both loads and shows succeed, and Watch gives each
		// of the two adapters a failure and a dismissal.
		assertEquals(asList(noFill, LOADED, LOADED, SHOWN, SHOWN, noFill, noFill, dismissed, dismissed), m_events);
		assertTrue(UnityPlayer.messages.contains(INACTIVE));
	}

	@Test
	public void inMobiBannerOpensClosesOrGetsNoFill() throws Exception
	{
		MoPubView banner = new MoPubView(DashActivity.s_activity);
		banner.setAdUnitId("YOUR_MOPUB_PHONE_BANNER_AD_UNIT_ID");
		banner.setBannerAdListener((MoPubView.BannerAdListener) m_listener);
		banner.loadAd();
		Host.idle(0);
		IMBanner.Tap();
		// A tap gives clicked then expanded, a close gives collapsed, and the offline reload gives
		// NO_FILL.
		IMBanner.Close();
		Host.network(false);
		banner.loadAd();
		Host.idle(0);
		assertEquals(asList("onBannerLoaded", "onBannerClicked", "onBannerExpanded", "onBannerCollapsed", "onBannerFailed NO_FILL"), m_events);
	}

	@Test
	public void inMobiErrorsMapToMoPubCodes() throws Exception
	{
		// The adapters are built directly, so the proxy is their listener without MoPub in
		// between.
		InMobiBanner banner = new InMobiBanner();
		banner.loadBanner(DashActivity.s_activity, (CustomEventBanner.CustomEventBannerListener) m_listener, new HashMap<String, Object>(), new HashMap<String, String>());
		InMobiInterstitial interstitial = new InMobiInterstitial();
		interstitial.loadInterstitial(DashActivity.s_activity, (CustomEventInterstitial.CustomEventInterstitialListener) m_listener, new HashMap<String, Object>(), new HashMap<String, String>());
		for (IMErrorCode code : IMErrorCode.values())
		{
			banner.onBannerRequestFailed(null, code);
			interstitial.onInterstitialFailed(null, code);
		}
		String internal = "onInterstitialFailed INTERNAL_ERROR";
		// Each code yields a banner entry then an interstitial entry in values() order; banners
		// get a distinct MoPub code per case, while interstitials get INTERNAL_ERROR for all but
		// the last code, which gives NO_FILL.
		assertEquals(asList("onBannerFailed INTERNAL_ERROR", internal, "onBannerFailed ADAPTER_CONFIGURATION_ERROR", internal,
			"onBannerFailed NETWORK_INVALID_STATE", internal, "onBannerFailed NO_FILL", "onInterstitialFailed NO_FILL"), m_events);
	}
}
