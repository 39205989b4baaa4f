package com.alsatec.dev.sonicdash.plugin.ads;

import com.chartboost.sdk.Chartboost;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

/**
 * Static bridge from the game side to the advert service; every member is static, so state such as
 * s_enablePostitial is shared process-wide.
 */
public final class SLAdsInterface {

	// Whether postitial adverts are enabled
	public static boolean s_enablePostitial = true;

	// Initialise the advert service
	public static void AdsInit( final int interstitalProvider, final int moreGamesProvider, final int offersProvider, final int gameOffersProvider, final int pushProvider, final int videoProvider, final int loginProvider )
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsInit" );

		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				SoftlightAdverts.init();

				// Only the interstitial and more-games provider values are logged; the other
				// provider arguments are accepted but not used here.
				SLGlobal.DebugLog( DebugLogType.Log_Ads, "interstitial = " + interstitalProvider + " moreGamesProvider = " + moreGamesProvider + " offers" );
			}
		};

		// SDK setup is posted to the UI thread, so AdsInit returns before init() has run and the
		// availability checks called right after may still see an uninitialised service.
		DashActivity.s_activity.runOnUiThread(runnable);
	}
	
	// Request 'first seen' (stub, only logs)
	public static void AdsRequestFirstSeen()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsRequestFirstSeen" );
	}

	// Check if 'more games' is available
	public static boolean AdsIsMoreGamesAvailable()
	{
		return SoftlightAdverts.isMoreGamesAvailable();
	}
	
	// Check if 'game offers' is available
	public static boolean AdsIsGameOffersAvailable()
	{
		return SoftlightAdverts.isGameOffersAvailable();
	}
	
	// Check if 'video ads' is available
	public static boolean AdsIsVideoAvailable()
	{
		boolean available = SoftlightAdverts.isVideoAvailable();
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsIsVideoAvailable - " + available );
		return available;
	}

	// Check if a video ad is ready for the given placement id
	public static boolean AdsIsVideoReady(String placementId)
	{
		// Unlike AdsIsVideoAvailable, this check does not log, so it can be polled without
		// flooding the log.
		return SoftlightAdverts.isVideoReady(placementId);
	}
	
	// Check if 'login' is available
	public static boolean AdsIsLoginAvailable()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsIsLoginAvailable" );
		// Always reports login as available, whatever providers were passed to AdsInit.
		return true;
	}

	// Update the advert service
	public static void AdsUpdate()
	{
		// Runs on the calling thread, not posted to the UI thread.
		SoftlightAdverts.update();	
	}

	// Show 'more games' advert
	public static void AdsShowMoreGames()
	{
		SoftlightAdverts.showMoreGames();
	}
	
	// Show 'game offers' advert
	public static void AdsShowGameOffers()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowGameOffers" );
		SoftlightAdverts.showGameOffers();
	}

	// Show 'offers' advert
	public static void AdsShowOffers( final String placementId )
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowOffers - " + placementId );
		// Only the "mainmenu" placement shows anything; any other id, including null, is logged
		// and then ignored.
		if ( "mainmenu".equals( placementId ) )
		{
			DashActivity.s_activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Chartboost calls run on the UI thread, and showing is skipped when no "Home
					// Screen" interstitial is cached, so nothing is shown and nothing retries.
					if ( Chartboost.hasInterstitial("Home Screen") )
					{
						Chartboost.showInterstitial("Home Screen");
					}
				}
			});
		}
	}

	// End 'offers' advert (does nothing)
	public static void AdsEndOffer( String placementId )
	{
	}

	// Set the reward id for video ads
	public static void AdsSetVideoAdRewardID( String rewardId )
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsSetVideoAdRewardID - " + rewardId );
		// The reward amount is always 1; only the id comes from the caller.
		SoftlightAdverts.setVideoReward( rewardId, 1 );
	}

	// Prepare a video ad for the given placement id
	public static void AdsPrepareVideoAd(String placementId)
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsPrepareVideoAd - " + placementId );
		SoftlightAdverts.loadVideoAd(placementId);
	}

	// Show a video ad for the given placement id
	public static void AdsShowVideoAd(String placementId)
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowVideoAd - " + placementId );
		SoftlightAdverts.showVideoAd(placementId);
	}
	
	// Prepare for an A4P advert (stub, only logs)
	public static void AdsPrepareA4P()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsPrepareA4P" );

	}
	
	// Show an A4P advert (stub, only logs)
	public static void AdsShowA4P(
			)
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsShowA4P" );

	}
	
	// Set the interstitial provider ratio (stub, only logs)
	public static void AdsSetProviderRatio( int provider, int percent )
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsSetProviderRatio" );
		
	}
	
	// Clear all local notifications (stub, only logs)
	public static void AdsLocalNotificationClear()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsLocalNotificationClear" );
	
	}

	// Schedule a local notification (stub, only logs)
	public static void AdsLocalNotificationSchedule(int hoursAhead, String title, String message, String code )
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsLocalNotificationSchedule" );
		
	}
	
	// Retrieve push notification data (stub, always empty)
	public static String AdsGetPushNotificationData()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsGetPushNotificationData" );

		// Empty string, never null, so callers can read the result without a null check.
		return "";
	}
	
	// Retrieve local notification data (stub, always empty)
	public static String AdsGetLocalNotificationData()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsGetLocalNotificationData" );

		return "";
	}
	
	// Add a push notification tag (stub, only logs)
	public static void AdsAddPushNotificationTag(String tag)
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsAddPushNotificationTag" );

	}
	
	// Update push notification registration (stub, only logs)
	public static void AdsUpdatePushNotificationRegistration()
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "AdsUpdatePushNotificationRegistration" );

	}

	
	/*
	MULTI AD
	*/
	
	public static void AdsShowIntersitialAd(final String placementId)
	{
		SLGlobal.DebugLog( DebugLogType.Log_Ads, "Mopub AdsShowIntersitialAd"+ placementId );
		DashActivity.s_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The passed placement id is only logged; the same "INTERSTITIAL_AD" request is
				// always made, with false as its second argument.
				SoftlightAdverts.userDisplayAd( "INTERSTITIAL_AD", false );
			}
		}
		);
	}
	
	/**
	BANNER
	***/
	public static void AdsLoadBannerAd( )
	{
		// Banner calls go straight to the shared MoPubBanner instance on the calling thread,
		// unlike the interstitial calls above.
		SoftlightAdverts.MoPubBanner.instance().loadBanner( );
	}
	public static void AdsShowBannerAd( final int location )
	{
		SoftlightAdverts.MoPubBanner.instance().showBanner( location );
	}
	public static void AdsCloseBannerAd( )
	{
		SoftlightAdverts.MoPubBanner.instance().hideBanner( );
	}

	
	
	
	
	/**
	 * Only clears the flag; any code that checks s_enablePostitial sees the change from its next
	 * read.
	 */
	public static void AdsDisablePostitial( )
	{
		s_enablePostitial = false;
	}
	public static void AdsEnablePostitial( )
	{
		s_enablePostitial = true;
	}
	
	
}
