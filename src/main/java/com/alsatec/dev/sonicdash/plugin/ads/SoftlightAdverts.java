/*
 * Routes ad requests to several ad SDKs and reports ad events back to Unity through
 * UnitySendMessage, keeping all state in static fields shared by every method. init runs once,
 * guarded by s_initialised, and is also triggered lazily by loadVideoAd and userDisplayAd. It
 * starts Vungle, connects Tapjoy, creates two MoPub interstitials (a general one and a
 * reward-video one) and queues loads for both, then sets up InMobi and Chartboost. Show calls
 * display a MoPub interstitial only when it reports ready, and otherwise queue a load on the UI
 * thread. s_adIsRewardVideo records which kind was shown last, so videoFinished knows whether to
 * grant the reward.
 */
package com.alsatec.dev.sonicdash.plugin.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.alsatec.dev.sonicdash.plugin.TokenMap;
import com.inmobi.commons.InMobi;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.tapjoy.TapjoyViewNotifier;
import com.unity3d.ads.android.UnityAds;
import com.unity3d.player.UnityPlayer;
import com.vungle.publisher.VunglePub;

public final class SoftlightAdverts {

	public static final String CHARTBOOST_APPID  = "YOUR_CHARTBOOST_APP_ID";
	public static final String CHARTBOOST_APPSIG = "YOUR_CHARTBOOST_APP_SIGNATURE"; 

	// banner location
	private static int whereToPutBanner;

	/**
	 * Set to true before any SDK setup in init, so the lazy-init checks in userDisplayAd and
	 * loadVideoAd, which init itself calls, do not call init again.
	 */
	private static boolean s_initialised = false;
	/**
	 * Set to true when showVideoAd shows the reward placement and to false when userDisplayAd
	 * shows a normal interstitial; videoFinished grants the reward only while it is true.
	 */
	private static boolean s_adIsRewardVideo = false;
	/**
	 * Shared by the banner code; it is written only inside runnables posted to the UI thread, but
	 * it is read both there and on the calling thread.
	 */
	private static boolean s_showingBanner = false;
	
	/**
	 * Product ID and amount passed to ProvideContentReward when a reward video is watched to the
	 * end; setVideoReward replaces both.
	 */
	private static String  s_videoRewardID   = "single_ring_reward";
	private static int     s_videoRewardValue = 100;

	/**
	 * s_tapjoyReady gates connectTapjoy and disconnectTapjoy and is set in init. s_tapjoyActive
	 * becomes true only in the connect-success callback, and is cleared on a failed connect or on
	 * ConnectionLost.
	 */
	private static boolean s_tapjoyReady  = false;
	private static boolean s_tapjoyActive = false;
	/**
	 * Product ID used when Tapjoy points are turned into a reward; the point total becomes the
	 * amount.
	 */
	private static String  s_tapjoyRewardID = "single_ring_reward";

	/**
	 * Both are null until init. getMopubInterstitial returns the reward one for placement
	 * VIDEO_REWARD_AD and the general one for every other placement, including null.
	 */
	private static MoPubInterstitial s_moPubInterstitial   = null;
	private static MoPubInterstitial s_moPubVIDEO_REWARD_AD = null;

	/**
	 * Obtained from VunglePub.getInstance, the same call VungleInterstitial uses for its own
	 * field.
	 */
	static final VunglePub s_vunglePub = VunglePub.getInstance();	



	/**
	 * Tells callers whether the most recent ad shown was a reward video; it is false until one is
	 * shown.
	 */
	public static boolean IsAdRewardVideoAd()
	{
		return s_adIsRewardVideo;
	}



	static void init()
	{
		if (!s_initialised)
		{
			// Must come first: userDisplayAd and loadVideoAd below test this flag and would call
			// init again if it were still false.
			s_initialised = true;

			// Vungle
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "VunglePub.init()");
			// The Vungle app ID is looked up in TokenMap at runtime, not held as a constant.
			String vungleAppID  = TokenMap.FindToken("VungleAppID");
			s_vunglePub.init(DashActivity.s_activity, vungleAppID);

			// TapJoy
			s_tapjoyReady = true;

			// s_tapjoyReady is set just above because connectTapjoy does nothing while it is
			// false; the connection completes asynchronously and sets s_tapjoyActive in its
			// callback.
			TapjoyConnect.enableLogging(true);
			connectTapjoy();

			// MoPub
			s_moPubInterstitial = new MoPubInterstitial(DashActivity.s_activity, TokenMap.FindToken("MoPubAdUnitID"));
			s_moPubInterstitial.setInterstitialAdListener(new MoPubListener());
			// preCacheOnly is true, so this only queues a load of the general interstitial on the
			// UI thread and shows nothing.
			userDisplayAd("INTERSTITIAL_AD", true);

			// The reward interstitial has its own ad unit and listener; because s_initialised is
			// already true, loadVideoAd only posts a load here.
			s_moPubVIDEO_REWARD_AD = new MoPubInterstitial(DashActivity.s_activity, TokenMap.FindToken("VIDEO_REWARD_AD"));
			s_moPubVIDEO_REWARD_AD.setInterstitialAdListener(new MoPubListener_FOR_VIDEO_REWARDS());
			loadVideoAd("VIDEO_REWARD_AD");

			// InMobi
			InMobi.initialize(DashActivity.s_activity, "YOUR_INMOBI_APP_ID");

			// ChartBoost
			Chartboost.setDelegate(new ChartboostDelegate() {

				// Every delegate callback returns true, so Chartboost may request and display
				// interstitials and the More Apps page for any location.
				@Override
				public boolean shouldRequestInterstitial(String location) {
					return true;
				}

				@Override
				public boolean shouldDisplayInterstitial(String location) {

					return true;
				}

				@Override
				public boolean shouldDisplayMoreApps(String location) {

					return true;
				}
			});

			// Impressions are shown as activities, and the Home Screen location is cached up
			// front.
			Chartboost.setImpressionsUseActivities(true);
			Chartboost.cacheInterstitial("Home Screen");
		}
	}



	public static void appinit()
	{
	}
	

	
	/**
	 * Forwards resume to Vungle, and to Tapjoy only once it has connected; UnityAds is then
	 * pointed at the current activity.
	 */
	public static void onResume()
	{
		// Vungle
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "VunglePub.onResume();");
		s_vunglePub.onResume();

		// TapJoy
		if (s_tapjoyActive)
		{
			TapjoyConnect.getTapjoyConnectInstance().appResume();
		}
		
		UnityAds.changeActivity(DashActivity.s_activity);
	}


	
	public static void onStart()
	{
	}

	
	
	/**
	 * Mirrors onResume: Vungle is always paused, Tapjoy only while it is active.
	 */
	public static void onPause()
	{
		// Vungle
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "VunglePub.onPause();");
		s_vunglePub.onPause();

		// TapJoy
		if (s_tapjoyActive)
		{
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
	}


	
	public static void onStop()
	{
	}

	

	/**
	 * Releases both MoPub interstitials; the null checks cover a destroy that happens before init
	 * has run.
	 */
	public static void onDestroy()
	{
		// destroy safely
		if (s_moPubInterstitial != null)
		{
			s_moPubInterstitial.destroy();
		}
		if (s_moPubVIDEO_REWARD_AD != null)
		{
			s_moPubVIDEO_REWARD_AD.destroy();
		}
	}


	
	static void update()
	{
	}
	
	
	

	// ------------------------------------------------------------------------
	// VIDEO REWARD AD

	static void loadVideoAd(String placementID)
	{
		// initialise lazily on first use
		if (!s_initialised)
		{
			init();
		}
		// Only trying to cache video ads.
		final MoPubInterstitial mopubInterstitial = getMopubInterstitial(placementID);
		// The load runs on the UI thread through MyMopubLoaderRunnable, which skips a null
		// interstitial; any placement other than VIDEO_REWARD_AD loads the general interstitial.
		DashActivity.s_activity.runOnUiThread(new MyMopubLoaderRunnable(mopubInterstitial));
	}



	/**
	 * Shows the reward video only when MoPub reports it ready; otherwise it only requests a load,
	 * and the caller has to try again later. The analytics event is logged in both branches, so it
	 * counts show requests rather than actual shows.
	 */
	static void showVideoAd(String placementID)
	{
        SLGlobal.DebugLog(DebugLogType.Log_Ads, "SoftlightAdverts.showVideoAd " + placementID);
		MoPubInterstitial mopubInterstitial = getMopubInterstitial(placementID);
        // Show the ad if it is ready, otherwise load it (and, before init, initialise)
        if ( mopubInterstitial != null && mopubInterstitial.isReady())
        {
			// Both steps come before show, so s_adIsRewardVideo is already true when a later
			// videoFinished call checks it.
			ApplicationLifecycle.RegisterActivityLaunch();
			s_adIsRewardVideo = true;
            mopubInterstitial.show();

            // Tells the Unity PlugIns object that an incentivised ad is on screen.
            UnityPlayer.UnitySendMessage("PlugIns", "EventAdShown", "Incentivised");
        }
        else
        {
			loadVideoAd(placementID);
        }

		SLAnalytics.AnalyticsLogEvent("VideoAdShow");
	}



	/**
	 * Returns true for every placement and load state; isVideoReady reports the actual ready
	 * state.
	 */
	static boolean isVideoAvailable()
	{
        return true; //mopub is constantly loading
	}



	/**
	 * Example: "VIDEO_REWARD_AD" returns s_moPubVIDEO_REWARD_AD.isReady(), while "INTERSTITIAL_AD"
	 * or null returns false without asking MoPub.
	 */
	static boolean isVideoReady( String placementID )
	{
		// only the reward video placement can report ready
		if ("VIDEO_REWARD_AD".equals(placementID))
		{
			MoPubInterstitial mopubInterstitial = getMopubInterstitial(placementID);
			return mopubInterstitial != null && mopubInterstitial.isReady();
		}

		return false;
	}



	/**
	 * Nothing is checked: any productID and any minReward, including zero or a negative value, is
	 * stored for the next reward.
	 */
	static void setVideoReward( String productID, int minReward )
	{
		s_videoRewardID = productID;
		s_videoRewardValue = minReward;
	}



	/**
	 * Grants the reward only when the last ad shown was a reward video and it was watched to the
	 * end; a normal interstitial or an unfinished video grants nothing.
	 */
	static void videoFinished(boolean completeVideoWatched)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "videoFinished " + completeVideoWatched);
		if (s_adIsRewardVideo && completeVideoWatched == true)
		{
            SLGlobal.DebugLog(DebugLogType.Log_Ads, "DashActivity.s_billingService.provideContentReward " + s_videoRewardID + " , " + s_videoRewardValue );
			DashActivity.s_billingService.ProvideContentReward( s_videoRewardID, s_videoRewardValue );
		}
	}



	/**
	 * Notifies the Unity PlugIns object that a third-party view is in front;
	 * slEvent3rdPartyInactive sends the matching end event.
	 */
	final static void slEvent3rdPartyActive()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "Event3rdPartyActive");
		UnityPlayer.UnitySendMessage("PlugIns", "Event3rdPartyActive", "");
	}



	final static void slEvent3rdPartyInactive()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "Event3rdPartyInactive");
		UnityPlayer.UnitySendMessage("PlugIns", "Event3rdPartyInactive", "");
	}


	// ------------------------------------------------------------------------
	// INTERSTITIAL

	// needs to take a parameter string to state which ad location is being requested
	static void userDisplayAd( String spaceName, boolean preCacheOnly )
	{
		// With preCacheOnly false, a ready interstitial is shown and marked as non-reward. In
		// every case a fresh load is queued afterwards, so the next request has an ad ready; with
		// preCacheOnly true nothing is shown.
		SLGlobal.DebugLog(DebugLogType.Log_Ads, "SoftlightAdverts.userDisplayAd " + spaceName);
		// initialise lazily on first use
		if (!s_initialised)
		{
			init();
		}

		// Every name except VIDEO_REWARD_AD maps to the general interstitial, so spaceName only
		// chooses between those two ad units.
		MoPubInterstitial mopubInterstitial = getMopubInterstitial(spaceName);

		if (mopubInterstitial != null)
		{
			if (!preCacheOnly)
			{
				if (mopubInterstitial.isReady())
				{
					ApplicationLifecycle.RegisterActivityLaunch();
					// Cleared so that videoFinished grants no reward for this ad.
					s_adIsRewardVideo = false;
					mopubInterstitial.show();
					UnityPlayer.UnitySendMessage("PlugIns", "EventAdShown", "Default");
				}
			}

			// preload
			DashActivity.s_activity.runOnUiThread(new MyMopubLoaderRunnable(mopubInterstitial));
		}
	}

	/**
	 * Only the exact, case-sensitive string VIDEO_REWARD_AD selects the reward interstitial; null
	 * or any other string gets the general one, and both are null before init.
	 */
	static MoPubInterstitial getMopubInterstitial( String placementID )
	{
		return ("VIDEO_REWARD_AD".equals(placementID)) ? s_moPubVIDEO_REWARD_AD : s_moPubInterstitial;
	}

	// ------------------------------------------------------------------------
	// ChartBoost

	static void showMoreGames()
	{

		// The Chartboost calls are posted to the UI thread, and impressions-as-activities is set
		// again just before More Apps is shown.
		DashActivity.s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ApplicationLifecycle.RegisterActivityLaunch();
				Chartboost.setImpressionsUseActivities(true);
				Chartboost.showMoreApps("Default");
			}
		});
	}



	/**
	 * Availability means network connectivity as reported by SLGlobal; Chartboost's cache state is
	 * not checked.
	 */
	static boolean isMoreGamesAvailable()
	{
		return SLGlobal.IsConnected();
	}


	// ------------------------------------------------------------------------
	// Tapjoy

	public static void showGameOffers()
	{
		// Does nothing until Tapjoy has connected and an instance exists.
		if (s_tapjoyActive && TapjoyConnect.getTapjoyConnectInstance() != null)
		{
			ApplicationLifecycle.RegisterActivityLaunch();
            TapjoyConnect.getTapjoyConnectInstance().showOffers();
		}
	}


	/**
	 * Reflects the last connect outcome or ConnectionLost, not whether any offers are loaded.
	 */
	public static boolean isGameOffersAvailable()
	{
		return s_tapjoyActive;
	}


	/**
	 * Starts an asynchronous Tapjoy connect when init has allowed it and no connect has yet
	 * succeeded. Because s_tapjoyActive changes only in the callback, a second call while a
	 * connect is pending sends another request.
	 */
	private static void connectTapjoy()
	{
		if (s_tapjoyReady)
		{
			if (!s_tapjoyActive)
			{
				//1. Get App ID & Secret Key
				String tapJoyAppID = TokenMap.FindToken("TapJoyAppID");
				String tapJoySecret = TokenMap.FindToken("TapJoySecret");

                //2. Request Tapjoy Connect
				TapjoyConnect.requestTapjoyConnect( DashActivity.s_appContext, tapJoyAppID, tapJoySecret, null,
						new TapjoyConnectNotifier()
						{
							// On success this will be run allowing us to track when Tapjoy Connect has connected successfully.
							@Override
							public void connectSuccess()
							{
								SLGlobal.DebugLog(DebugLogType.Log_Ads, "TapJoy successfully connected.");
								// On success, any points earned before this connect are claimed
								// straight away.
								s_tapjoyActive = true;
								claimTapjoyPoints();
							}

							// On failure this will be run allowing us to track when Tapjoy Connect has connected failed.
							@Override
							public void connectFail()
							{
								SLGlobal.DebugLog(DebugLogType.Log_Ads, "TapJoy failed to connect.");
								s_tapjoyActive = false;
							}
						});


				// The notifiers are attached only if requestTapjoyConnect has already created an
				// instance; otherwise this attempt sets neither of them.
				if (TapjoyConnect.getTapjoyConnectInstance() != null)
				{
					//3. Setup Earned Points Notifier (Callback which receives points earned asynchronously)
					TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(new TapjoyEarnedPointsNotifier()
					{
						// Only logged; points are credited by claimTapjoyPoints on connect and
						// when the offer wall closes.
						@Override
						public void earnedTapPoints(int amount)
						{
							SLGlobal.DebugLog(DebugLogType.Log_Ads, "TapJoy EARNED " + amount);
						}
					});

					//4. Show/Hide View Notifications (Display status for the Offer Wall)
					TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(new TapjoyViewNotifier()
					{
						// Callback when the Offerwall was just opened.
						@Override
						public void viewDidOpen(int viewType)
						{
						}

						// Callback before the Offerwall is about to open.
						@Override
						public void viewWillOpen(int viewType)
						{
						}

						// Callback when the Offerwall was just closed.
						@Override
						public void viewDidClose(int viewType)
						{
							// Closing the offer wall is the moment when earned points are turned
							// into a reward.
							SLGlobal.DebugLog(DebugLogType.Log_Ads, "TapJoy viewDidClose");

							//Award the points
							claimTapjoyPoints();
						}

						// Callback before the Offerwall is about to close.
						@Override
						public void viewWillClose(int viewType)
						{
						}
					});
				}
			}
		}
	}



	/**
	 * Only clears the active flag and makes no Tapjoy call; offers then stop being shown until
	 * ConnectionFound reconnects.
	 */
	private static void disconnectTapjoy()
	{
        if (s_tapjoyReady)
		{
			// Force false.
			s_tapjoyActive = false;
		}
	}



	/**
	 * Reads the full point balance, grants all of it as a reward, then spends the same amount.
	 * Example: a balance of 250 leads to ProvideContentReward(s_tapjoyRewardID, 250) and then
	 * spendTapPoints(250). A balance of zero or less does nothing.
	 */
	private static void claimTapjoyPoints()
	{
		if (TapjoyConnect.getTapjoyConnectInstance() != null)
		{
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier()
			{
				@Override

				public void getUpdatePoints(String currencyName, int pointTotal)
				{
					SLGlobal.DebugLog(DebugLogType.Log_Ads, "claimTapjoyPoints found - " + pointTotal + " " + currencyName);
					if (pointTotal > 0)
					{
						// The reward is granted before the spend is requested; a successful spend
						// response is ignored and a failed one is only logged.
						DashActivity.s_billingService.ProvideContentReward( s_tapjoyRewardID, pointTotal );
						UnityPlayer.UnitySendMessage("PlugIns", "EventAdShown", "Incentivised");

						//Now we need to spend them
						TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointTotal, new TapjoySpendPointsNotifier()
						{
							@Override
							public void getSpendPointsResponse(String currencyName, int pointTotal){}

							@Override
							public void getSpendPointsResponseFailed(String error)
							{
								SLGlobal.DebugLog(DebugLogType.Log_Ads, "claimTapjoyPoints failed to spend points - " + error);
							}
						});
					}
				}

				@Override
				public void getUpdatePointsFailed(String error)
				{
					SLGlobal.DebugLog(DebugLogType.Log_Ads, "claimTapjoyPoints failed - " + error);
				}
			});
		}
	}



	/**
	 * A network loss only drops the active flag, which makes isGameOffersAvailable report false.
	 */
	public static void ConnectionLost()
	{
		disconnectTapjoy();
	}



	/**
	 * Reconnects only if init has enabled Tapjoy and no connect has yet succeeded.
	 */
	public static void ConnectionFound()
	{
		// check if tapjoy should be active
		connectTapjoy();
	}


    /**
     * Lazily created singleton, reached through instance(), that owns the banner MoPubView and the
     * RelativeLayout hosting it; all view work is posted to the UI thread. A banner has to be
     * loaded before it can be shown, because showBanner with no view only starts loadBanner.
     */
    static class MoPubBanner implements MoPubView.BannerAdListener
    {
        private RelativeLayout mLayout;
        private static MoPubBanner sInstance;
        private MoPubView mMoPubView;
        public Activity mActivity;

        public static MoPubBanner instance()
        {
            if (sInstance == null)
            {
                sInstance = new MoPubBanner();
            }

            return sInstance;
        }

        public MoPubBanner() {}

        /**
         * Creates the view and starts its load once; later calls do nothing while mMoPubView
         * exists. Phones and tablets use different ad units, and auto-refresh is turned off, so
         * new ads come from the reloads in hideBanner and setBannerKeywords.
         */
        public void loadBanner() {
            DashActivity.s_activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMoPubView == null) {
                        mMoPubView = new MoPubView(DashActivity.s_activity);

                        if (SLGlobal.IsTablet()) {
							mMoPubView.setAdUnitId("YOUR_MOPUB_TABLET_BANNER_AD_UNIT_ID");
						} else {
							mMoPubView.setAdUnitId("YOUR_MOPUB_PHONE_BANNER_AD_UNIT_ID");
						}
                        mMoPubView.setBannerAdListener(MoPubBanner.this);
                        mMoPubView.loadAd();
                        mMoPubView.setAutorefreshEnabled(false);
                    }
                }
            });
        }

        /**
         * where is a position code 0 to 6 (see prepLayout); it is kept in the shared
         * whereToPutBanner, so if two calls race, the runnable uses the later position.
         */
        public void showBanner(final int where)
        {
			// The flag is read here, off the UI thread, but written inside the posted runnable.
			// Two quick calls can therefore both get past this check, so the runnable reads it again.
			if (!s_showingBanner)
			{
				whereToPutBanner = where;
				DashActivity.s_activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// With no view yet, only a load is started and nothing appears, so the
						// caller has to call showBanner again once the ad has loaded.
						if (mMoPubView == null)
						{
							loadBanner();
						}
						else if (!s_showingBanner)
						{
							// prepLayout detaches mLayout from any earlier parent before it is
							// added to the activity content again.
							prepLayout( whereToPutBanner );
							mLayout.addView(mMoPubView);

							DashActivity.s_activity.addContentView(mLayout,
									new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.FILL_PARENT,
											ViewGroup.LayoutParams.FILL_PARENT));
							mLayout.setVisibility(View.VISIBLE);
							mMoPubView.setVisibility(View.VISIBLE);

							// The ad size is scaled by screen density for the layout params.
							// Example: a 320 by 50 ad at density 2.0 becomes 640 by 100.
							int height = mMoPubView.getAdHeight();
							int width = mMoPubView.getAdWidth();

							DisplayMetrics metrics = new DisplayMetrics();
							DashActivity.s_activity.getWindowManager().
									getDefaultDisplay().getMetrics(metrics);
							// The cast holds because the view was just added to the RelativeLayout
							// mLayout, which gives it RelativeLayout params.
							RelativeLayout.LayoutParams layoutParams =
									(RelativeLayout.LayoutParams) mMoPubView.getLayoutParams();
							layoutParams.width  = (int) (width * metrics.density);
							layoutParams.height = (int) (height * metrics.density);

							// Apply the changes
							mMoPubView.setLayoutParams(layoutParams);

							// Set last, on the UI thread, so a show or hide that runs after this
							// runnable sees the banner as showing.
							s_showingBanner = true;
						}
					}
				});
			}
        }



        /**
         * Removes the layout from the activity and starts a fresh ad load so the next showBanner
         * shows a new ad; the view itself is kept.
         */
        public void hideBanner() {
            if (mMoPubView != null) {
				if (s_showingBanner)
				{
					DashActivity.s_activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A second quick hide finds the banner already taken down
							if (!s_showingBanner)
							{
								return;
							}
							mMoPubView.setVisibility(View.GONE);
							mLayout.setVisibility(View.INVISIBLE);
							// The layout was added with addContentView, and this cast relies on
							// its parent being a FrameLayout.
							FrameLayout parentView = (FrameLayout) mLayout.getParent();
							parentView.removeView(mLayout);
							mLayout.removeView(mMoPubView);
							mMoPubView.loadAd();
							s_showingBanner = false;
						}
					});
				}
            }
        }


        /**
         * Applies the keywords and reloads at once; it does nothing before loadBanner has created
         * the view.
         */
        public void setBannerKeywords(final String keywords) {
            DashActivity.s_activity.runOnUiThread(new Runnable()
			{
                @Override
                public void run()
				{
                    if (mMoPubView != null)
					{
                        mMoPubView.setKeywords(keywords);
                        mMoPubView.loadAd();
                    }
                }
            });
        }


        /**
         * Destroys the view and clears the showing flag, leaving mLayout empty and hidden but
         * still attached; a later showBanner creates a new view through loadBanner. If the banner
         * was never shown, mLayout is null and nothing is destroyed.
         */
        public void destroyBanner()
		{
            DashActivity.s_activity.runOnUiThread(new Runnable()
			{
                @Override
                public void run()
				{
                    if (mMoPubView != null &&
                            mLayout != null)
					{
                        mLayout.removeAllViews();
                        mLayout.setVisibility(View.GONE);
                        mMoPubView.destroy();
                        mMoPubView = null;
                        s_showingBanner = false;
                    }
                }
            });
        }

		@Override
        public void onBannerLoaded(MoPubView banner)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Ads, "MoPubAndroidManager - onAdLoaded");
		}

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode)
		{
            SLGlobal.DebugLog(DebugLogType.Log_Ads, "MoPubAndroidManager - onAdFailed");

			loadBanner();
        }

        @Override
        public void onBannerClicked (MoPubView banner)
		{
            SLGlobal.DebugLog(DebugLogType.Log_Ads, "MoPubAndroidManager - onAdClicked");
        }

        @Override
        public void onBannerExpanded (MoPubView banner)
		{
            SLGlobal.DebugLog(DebugLogType.Log_Ads, "MoPubAndroidManager - onAdExpanded");
        }

        @Override
        public void onBannerCollapsed (MoPubView banner)
		{
            SLGlobal.DebugLog(DebugLogType.Log_Ads, "MoPubAndroidManager - onAdCollapsed");
        }

        /**
         * Reuses a single RelativeLayout, detaching it from its current parent first so it can be
         * added again; any code outside 0 to 6 leaves gravity at 0.
         */
        private void prepLayout(int where)
		{
            if (mLayout == null)
			{
                mLayout = new RelativeLayout(DashActivity.s_activity);
            }
			else
			{
                //mLayout is already attached to some thing, we need to remove it
                FrameLayout parentView = (FrameLayout) mLayout.getParent();

                if (parentView != null)
				{
                    parentView.removeView(mLayout);
                }

            }

            int gravity = 0;
            switch (where)
			{
                // Gravity consts exist just to make this easier to read.
                case 0:
                    // top left
                    gravity =  Gravity.TOP | Gravity.LEFT;
                    break;
                case 1:
                    // top center
                    gravity =  Gravity.TOP | Gravity.CENTER;
                    break;
                case 2:
                    // top right
                    gravity =  Gravity.TOP | Gravity.RIGHT;
                    break;
                case 3:
                    // center
                    gravity =  Gravity.CENTER ;
                    break;
                case 4:
                    // bottom left
                    gravity =  Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case 5:
                    // bottom center
                    gravity =  Gravity.BOTTOM | Gravity.CENTER;
                    break;
                case 6:
                    // Bottom right
                    gravity =  Gravity.BOTTOM | Gravity.RIGHT ;
                    break;
            }
            mLayout.setGravity(gravity);
        }
    }

	/**
	 * Listener for the reward interstitial; every callback only logs, and the reward itself is
	 * granted through videoFinished.
	 */
	static class MoPubListener_FOR_VIDEO_REWARDS implements MoPubInterstitial.InterstitialAdListener 
	{
		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) 
		{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener Video - onInterstitialLoaded");	
		}

		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) 
		{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener Video - onInterstitialFailed");	
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) 
		{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener Video - onInterstitialShown");	
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) 
		{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener Video - onInterstitialClicked");	
		}

		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) 
		{
			SLGlobal.DebugLog(DebugLogType.Log_MoPub, "MoPubListener Video - onInterstitialDismissed");
		}
	}
	
	/**
	 * Carries one interstitial into runOnUiThread so that load() runs on the UI thread; a null
	 * interstitial, as before init, makes run do nothing.
	 */
	static class MyMopubLoaderRunnable implements Runnable 
	{
		private MoPubInterstitial mopubInterstitial = null;
		
		
		
		public MyMopubLoaderRunnable( MoPubInterstitial mopubInterstitial )
		{
			this.mopubInterstitial = mopubInterstitial;	
		}
		
		
		
        @Override
        public void run() 
		{
    		if( mopubInterstitial != null )
			{
				mopubInterstitial.load();
            }
        }
    }
}
