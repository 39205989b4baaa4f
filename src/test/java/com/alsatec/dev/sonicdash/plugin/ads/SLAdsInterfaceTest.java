/*
 * Exercises SLAdsInterface for interstitials, reward videos, banners, more games, offers and game
 * offers, playing the user through static calls on the SDK classes such as VunglePub.Watch,
 * IMInterstitial.Close and TapjoyConnect.Earn. Results are read back from UnityPlayer.messages,
 * the SLStoreInterface transaction queue, MoPub log lines and the activity's view tree. Five of
 * the six tests begin with start(). The ad objects live in static fields of SoftlightAdverts,
 * which uninitialise() resets so that a later AdsInit builds them again.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.TokenMap;
import com.alsatec.dev.sonicdash.plugin.billing.SLStoreInterface;
import com.chartboost.sdk.Chartboost;
import com.inmobi.monetization.IMInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.TapjoyConnect;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VunglePub;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

// Each test drives its own ad objects, which AdsInit creates once for all of them
@RunWith(RobolectricTestRunner.class)
public class SLAdsInterfaceTest
{
	/**
	 * Exact text recorded when an interstitial for placement "Default" is shown; tests count its
	 * copies, so each extra show is detected.
	 */
	private static final String SHOWN = "UnitySendMessage PlugIns EventAdShown \"Default\"";
	/**
	 * Both this and INACTIVE must be recorded around a watched video, and the test checks for
	 * both.
	 */
	private static final String ACTIVE = "UnitySendMessage PlugIns Event3rdPartyActive \"\"";
	private static final String INACTIVE = "UnitySendMessage PlugIns Event3rdPartyInactive \"\"";

	/**
	 * Order matters: the activity starts first, then the ad names are mapped to unit ids, then
	 * AdsInit runs. The closing wait means every caller begins with a reward video already cached.
	 */
	private static void start() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		TokenMap.AddToken("MoPubAdUnitID", "game-interstitial");
		TokenMap.AddToken("VIDEO_REWARD_AD", "game-video");
		SLAdsInterface.AdsInit(1, 1, 1, 1, 0, 1, 0);
		// Vungle's custom event finds the first cached video by polling once a second
		Host.await(() -> SLAdsInterface.AdsIsVideoReady("VIDEO_REWARD_AD"));
	}

	@Test
	public void interstitialShowsWhenReadyAndIsDismissed() throws Exception
	{
		start();
		// InMobi's ad, loaded by AdsInit, shows; ironSource's, loaded next, is not ready yet
		SLAdsInterface.AdsShowIntersitialAd("Default");
		// The second call must not add a second SHOWN, so the count below stays at 1.
		SLAdsInterface.AdsShowIntersitialAd("Default");
		assertEquals(1, Collections.frequency(UnityPlayer.messages, SHOWN));

		// Closing the InMobi ad and idling lets its dismissal be handled before the next show; the
		// third call then raises the count to 2.
		IMInterstitial.Close();
		Host.idle(0);
		SLAdsInterface.AdsShowIntersitialAd("Default");
		assertEquals(2, Collections.frequency(UnityPlayer.messages, SHOWN));
	}

	@Test
	public void onlyAWholeRewardVideoPaysItsReward() throws Exception
	{
		start();
		// Set before any video plays; the one reward paid at the end must carry this product id.
		SLAdsInterface.AdsSetVideoAdRewardID("single_ring_reward");
		// Readiness is asked per name, and no video is held under INTERSTITIAL_AD.
		assertFalse(SLAdsInterface.AdsIsVideoReady("INTERSTITIAL_AD"));

		// Vungle's video: 29 of 30 seconds is under its 99 % rule
		watch(() -> VunglePub.Watch(29));
		assertTrue(UnityPlayer.messages.contains(ACTIVE) && UnityPlayer.messages.contains(INACTIVE));
		// Zero queued transactions means the 29-second view paid nothing.
		assertEquals(0, SLStoreInterface.StoreUpdate());

		// The next load is Unity Ads': skipped; MoPub hears it shown and dismissed
		SLAdsInterface.AdsPrepareVideoAd("VIDEO_REWARD_AD");
		// Cleared so that only this video's MoPub lines are counted below.
		ShadowLog.clear();
		watch(() -> UnityAds.Watch(10));
		assertEquals(0, SLStoreInterface.StoreUpdate());
		// Two lines are expected: one shown and one dismissed callback.
		assertEquals(2, ShadowLog.getLogsForTag("Log_MoPub").stream().filter(log -> log.msg.startsWith("MoPubListener Video - onInterstitialShown")
			|| log.msg.startsWith("MoPubListener Video - onInterstitialDismissed")).count());

		// Closing Unity Ads' video loaded Vungle's again: watched to the end, then Unity Ads' too
		watch(() -> VunglePub.Watch(30));
		// Unity Ads' video is loaded explicitly again after Vungle's has played.
		SLAdsInterface.AdsPrepareVideoAd("VIDEO_REWARD_AD");
		watch(() -> UnityAds.Watch(30));
		// Two transactions, one for each video watched to the end; the pop gives 1 here, where the
		// billing tests get 0 for failed purchases.
		assertEquals(2, SLStoreInterface.StoreUpdate());
		assertEquals(1, SLStoreInterface.StoreTransactionPop());
		assertEquals("single_ring_reward", SLStoreInterface.StoreTransactionProductID());
		assertEquals(1, SLStoreInterface.StoreTransactionQuantity());
	}

	@Test
	public void aVideoAskedForBeforeInitIsLoaded() throws Exception
	{
		Host.start(new Intent(Intent.ACTION_MAIN));
		TokenMap.AddToken("VIDEO_REWARD_AD", "game-video");
		uninitialise();
		// Nothing has been initialised yet, so nothing is ready until the show request below
		// starts a load.
		assertFalse(SLAdsInterface.AdsIsVideoReady("VIDEO_REWARD_AD"));
		SLAdsInterface.AdsShowVideoAd("VIDEO_REWARD_AD");
		Host.await(() -> SLAdsInterface.AdsIsVideoReady("VIDEO_REWARD_AD"));
		// the other tests' AdsInit makes its ad objects anew
		uninitialise();
	}

	// as in a new process, where no ad call has run init yet
	private static void uninitialise()
	{
		SoftlightAdverts.onDestroy();
		// The field names must match SoftlightAdverts' private statics exactly, or the reset fails
		// at run time.
		ReflectionHelpers.setStaticField(SoftlightAdverts.class, "s_initialised", false);
		// Clearing the MoPub reward video object makes the next init create a new one.
		ReflectionHelpers.setStaticField(SoftlightAdverts.class, "s_moPubVIDEO_REWARD_AD", null);
	}

	/**
	 * Waits for a cached video, shows it, lets the viewer play the user, then idles so reward and
	 * close callbacks have run before the caller asserts.
	 */
	private static void watch(Runnable viewer) throws Exception
	{
		Host.await(() -> SLAdsInterface.AdsIsVideoReady("VIDEO_REWARD_AD"));
		SLAdsInterface.AdsShowVideoAd("VIDEO_REWARD_AD");
		viewer.run();
		Host.idle(0);
	}

	@Test
	public void bannerShowsAtEachLocationAndCloses() throws Exception
	{
		start();
		// Indexed by the location number passed to AdsShowBannerAd; for example, location 3 must
		// give a layout centred on both axes.
		int[] gravity = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER, Gravity.TOP | Gravity.RIGHT, Gravity.CENTER,
			Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER, Gravity.BOTTOM | Gravity.RIGHT };
		SLAdsInterface.AdsLoadBannerAd();
		for (int where = 0; where < gravity.length; where++)
		{
			Host.idle(0);
			SLAdsInterface.AdsShowBannerAd(where);
			ViewGroup content = DashActivity.s_activity.findViewById(android.R.id.content);
			// The banner's RelativeLayout is taken to be the content view's last child.
			RelativeLayout layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
			MoPubView banner = (MoPubView) layout.getChildAt(0);
			assertEquals(gravity[where], layout.getGravity());
			assertEquals(1, banner.getChildCount());
			// The banner width is in pixels: the ad's width times the screen density. An ad 320
			// wide at density 1.5 gives 480.
			assertEquals((int) (banner.getAdWidth() * DashActivity.s_activity.getResources().getDisplayMetrics().density), banner.getLayoutParams().width);

			SLAdsInterface.AdsCloseBannerAd();
			// Closing detaches the whole layout, not just the banner.
			assertNull(layout.getParent());
		}

		// The game's thread shows, then closes, twice before the UI thread runs any of it
		Host.idle(0);
		Thread game = new Thread(() -> { SLAdsInterface.AdsShowBannerAd(3); SLAdsInterface.AdsShowBannerAd(3); });
		game.start();
		game.join();
		Host.idle(0);
		ViewGroup content = DashActivity.s_activity.findViewById(android.R.id.content);
		RelativeLayout layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		// Two queued shows must still leave a single banner in the layout.
		assertEquals(1, layout.getChildCount());
		game = new Thread(() -> { SLAdsInterface.AdsCloseBannerAd(); SLAdsInterface.AdsCloseBannerAd(); });
		game.start();
		game.join();
		Host.idle(0);
		// Two queued closes leave the layout detached and raise no error.
		assertNull(layout.getParent());
	}

	@Test
	public void moreGamesAndMainMenuOffers() throws Exception
	{
		start();
		assertTrue(SLAdsInterface.AdsIsMoreGamesAvailable());
		// Clears any launch recorded earlier, so the true below can only come from
		// AdsShowMoreGames.
		ApplicationLifecycle.ConsumeActivityLaunch();
		SLAdsInterface.AdsShowMoreGames();
		assertTrue(ApplicationLifecycle.ConsumeActivityLaunch());

		SLAdsInterface.AdsShowOffers("pause");
		// The "pause" offers call leaves a "Home Screen" interstitial cached.
		assertTrue(Chartboost.hasInterstitial("Home Screen"));
		SLAdsInterface.AdsShowOffers("mainmenu");
		// The "mainmenu" call uses up that cached interstitial.
		assertFalse(Chartboost.hasInterstitial("Home Screen"));
	}

	@Test
	public void gameOffersPointsAreRewardedAndSpentAcrossANetworkLoss() throws Exception
	{
		start();
		assertTrue(SLGlobal.IsConnected());
		assertTrue(SLAdsInterface.AdsIsGameOffersAvailable());
		SLAdsInterface.AdsShowGameOffers();
		TapjoyConnect.Earn(25);
		// Closing the offer wall turns the 25 points earned into one transaction of type 2, the
		// same type that content rewards use in the billing tests.
		TapjoyConnect.Close();
		assertEquals(1, SLStoreInterface.StoreTransactionPop());
		assertEquals(2, SLStoreInterface.StoreTransactionType());
		assertEquals(25, SLStoreInterface.StoreTransactionQuantity());

		Host.network(false);
		assertFalse(SLGlobal.IsConnected());
		// Game offers are reported unavailable while offline, yet the wall is still shown and
		// points are still earned.
		assertFalse(SLAdsInterface.AdsIsGameOffersAvailable());
		SLAdsInterface.AdsShowGameOffers();
		TapjoyConnect.Earn(25);

		// Reconnected, the balance was spent: nothing more to claim
		Host.network(true);
		assertTrue(SLGlobal.IsConnected());
		// Idling lets the work that follows reconnection run before availability and the queue are
		// read.
		Host.idle(0);
		assertTrue(SLAdsInterface.AdsIsGameOffersAvailable());
		assertEquals(0, SLStoreInterface.StoreUpdate());
	}
}
