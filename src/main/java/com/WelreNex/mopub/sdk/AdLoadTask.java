/*
 * Runnable that looks up the ad unit ID for one ad type, picks a size in dp for that type, and
 * starts either a MoPub banner or a MoPub interstitial inside the given container. Banners get a
 * BannerListener that resizes the view once it loads. Interstitials get load and ready callbacks,
 * plus an InterstitialListener that is handed the layouts and layout params built here. A missing
 * ad unit ID, or a type in neither set, reports failure at once with AdResult(false, false, null).
 */
package com.WelreNex.mopub.sdk;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubInterstitialReflected;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MoPubViewReflected;

import java.util.HashSet;
import java.util.Set;

final 
class AdLoadTask implements Runnable { 
		final WebViewAdAdapter owner;
		private String slotId;
		final AdRequestInfo adType;
		final ResultCallback callback;
		final ViewGroup container;

		
		AdLoadTask(final WebViewAdAdapter owner, final String slotId, final AdRequestInfo adType, final ResultCallback callback, final ViewGroup container) {
			this.owner = owner;
			this.slotId = slotId;
			this.adType = adType;
			this.callback = callback;
			this.container = container;
		}

		@SuppressLint("NewApi")
		@Override
		public final void run() {
		     // The slot string is parsed into a map keyed by the ad type's toString name; a type
		     // with no entry yields null and ends the task with a failed result.
		     final String adUnitId = WebViewAdAdapter.parseParameters(slotId).get(adType.toString());
		     
		     if(adUnitId == null)
			{
				WebViewAdAdapter.logger.e("slotID was null for " + adType);
				callback.apply(new AdResult(false, false, null));
				return;
			}
			WebViewAdAdapter.logger.d("ad type " + adType.toString() );
   
		     // RICH_MEDIA_GENERIC is a banner here but has no case in the switch below, so it
		     // keeps the 320x480 default size.
		     final Set<AdRequestInfo> banners = new HashSet<AdRequestInfo>();
		     banners.add(AdRequestInfo.STATIC_MED_RECT);
		     banners.add(AdRequestInfo.STATIC_BANNER);
		     banners.add(AdRequestInfo.RICH_MEDIA_GENERIC);
		     banners.add(AdRequestInfo.RICH_MEDIA_BANNER);
		     banners.add(AdRequestInfo.RICH_MEDIA_MED_RECT);
		     
		     final Set<AdRequestInfo> interstitials = new HashSet<AdRequestInfo>();
		     interstitials.add(AdRequestInfo.STATIC_INTERSTITIAL);
		     interstitials.add(AdRequestInfo.RICH_MEDIA_INTERSTITIAL);
		     interstitials.add(AdRequestInfo.TABLET_STATIC_INTERSTITIAL);
		     interstitials.add(AdRequestInfo.TABLET_RICH_MEDIA_INTERSTITIAL);
		     interstitials.add(AdRequestInfo.TABLET_STATIC_INTERSTITIAL_LANDSCAPE);
		     interstitials.add(AdRequestInfo.TABLET_RICH_MEDIA_INTERSTITIAL_LANDSCAPE);
		     interstitials.add(AdRequestInfo.STATIC_INTERSTITIAL_LANDSCAPE);
		     interstitials.add(AdRequestInfo.RICH_MEDIA_INTERSTITIAL_LANDSCAPE);
		     
		     // This subset holds only the four landscape variants and is handed to
		     // InterstitialListener.
		     final Set<AdRequestInfo> landscapeInterstitials = new HashSet<AdRequestInfo>();
		     landscapeInterstitials.add(AdRequestInfo.TABLET_STATIC_INTERSTITIAL_LANDSCAPE);
		     landscapeInterstitials.add(AdRequestInfo.TABLET_RICH_MEDIA_INTERSTITIAL_LANDSCAPE);
		     landscapeInterstitials.add(AdRequestInfo.STATIC_INTERSTITIAL_LANDSCAPE);
		     landscapeInterstitials.add(AdRequestInfo.RICH_MEDIA_INTERSTITIAL_LANDSCAPE);
		     
		     // The video types are added after the landscape set is built, so they count as
		     // interstitials but never as landscape.
		     interstitials.add(AdRequestInfo.VIDEO);
		     interstitials.add(AdRequestInfo.VIDEO_TABLET);

		     // Default size in dp, kept by any type the switch does not match.
		     int w = 320;
		     int h = 480;

		     switch(adType) {
		     case STATIC_BANNER:
		     case RICH_MEDIA_BANNER:
		     {
		    	 w = 320;
		    	 h = 50;
		    	 break;
		     }

		     case STATIC_MED_RECT:
		     case RICH_MEDIA_MED_RECT:
		     {
		    	 w = 300;
		    	 h = 250;
		    	 break;
		     }

		     case STATIC_INTERSTITIAL:
		     case RICH_MEDIA_INTERSTITIAL:
		     {
		    	 w = 320;
		    	 h = 480;
		    	 break;
		     }

		     case STATIC_INTERSTITIAL_LANDSCAPE:
		     case RICH_MEDIA_INTERSTITIAL_LANDSCAPE:
		     {
		    	 w = 480;
		    	 h = 320;
		    	 break;
		     }

		     case TABLET_STATIC_INTERSTITIAL:
		     case TABLET_RICH_MEDIA_INTERSTITIAL:
		     {
		    	 w = 768;
		    	 h = 1024;
		    	 break;
		     }

		     case TABLET_STATIC_INTERSTITIAL_LANDSCAPE:
		     case TABLET_RICH_MEDIA_INTERSTITIAL_LANDSCAPE:
		     {
		    	 w = 1024;
		    	 h = 768;
		    	 break;
		     }

		     case VIDEO:
		     case VIDEO_TABLET:
		     {
		    	 // WRAP_CONTENT is a negative constant, so the > 0 checks below skip pixel
		    	 // conversion for video and pass the constant through unchanged.
		    	 w = RelativeLayout.LayoutParams.WRAP_CONTENT;
		    	 h = RelativeLayout.LayoutParams.WRAP_CONTENT;
		    	 break;
		     }
		     }

		     final int width = w;
		     final int height = h;

		     if(banners.contains(adType))
		     {
		    	
			 final RelativeLayout outer = new RelativeLayout(owner.getContext());
				
			 final RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			 center.addRule(RelativeLayout.CENTER_IN_PARENT);
		  
			 final MoPubView moPubView = new MoPubViewReflected(owner.getContext());
			 moPubView.setAdUnitId(adUnitId);
			 // With autorefresh off, the banner loads only once per task, through the loadAd call
			 // below.
			 moPubView.setAutorefreshEnabled(false);

			 final RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
			 // On API levels above 10, the area holding the banner starts 25 dp below the top of
			 // the container.
			 if(Build.VERSION.SDK_INT > 10) {
			     fill.setMargins(0, DimensionUtil.toPixels(owner.getContext().getResources(), 25), 0, 0);
			 }

			 outer.addView(moPubView, center);
			 container.addView(outer, fill);
		     
			 // The listener gets the size in dp, for example 320x50 for STATIC_BANNER;
			 // BannerLoadedTask converts it to pixels after the load.
			 moPubView.setBannerAdListener(new BannerListener(this, outer, moPubView, width, height));

			moPubView.loadAd();
	
		     }
		     else if(interstitials.contains(adType))
		     {
			 WebViewAdAdapter.logger.d(adType + " slotID = " + adUnitId);
			 // Example: TABLET_STATIC_INTERSTITIAL is 768x1024 dp and both values are converted to
			 // pixels, while VIDEO keeps WRAP_CONTENT for both.
			 int screenWidth = width;
			 int screenHeight = height;
			
			 if(screenWidth > 0) {
			     screenWidth = DimensionUtil.toPixels(owner.getContext().getResources(), width);
			 }
			 
			 if(screenHeight > 0) {
			     screenHeight = DimensionUtil.toPixels(owner.getContext().getResources(), height);
			 }

			 // The fit params are not applied here; they go to InterstitialListener with the other
			 // layouts.
			 final RelativeLayout.LayoutParams fit = new RelativeLayout.LayoutParams(
				 screenWidth,
				 screenHeight);
			 fit.addRule(RelativeLayout.CENTER_IN_PARENT);
		     
			 final RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
			 center.addRule(RelativeLayout.CENTER_IN_PARENT);
			 
			 final RelativeLayout outer = new RelativeLayout(owner.getContext());
			 if(Build.VERSION.SDK_INT > 10) {
			     center.setMargins(0, DimensionUtil.toPixels(owner.getContext().getResources(), 25), 0, 0);
			 }
			 
			 final RelativeLayout inside = new RelativeLayout(owner.getContext());
			 // inside is the interstitial's slot in outer; PostitialReadyCallback later hides it
			 // and stacks its own views on outer.
			 outer.addView(inside);
			 container.addView(outer, center);
		    
			 WebViewAdAdapter.logger.d("interstitial");

			 final MoPubInterstitialReflected moPub = new MoPubInterstitialReflected(owner.getContext(), adUnitId, new InterstitialLoadCallback(this), new PostitialReadyCallback(this, inside, outer));
			 moPub.setInterstitialAdListener(new InterstitialListener(this, moPub, outer, center, inside, fit, landscapeInterstitials));
			
			moPub.load();
		     }
		     else
		     {
			 // Any ad type in neither set fails immediately, and nothing is added to the
			 // container.
			 callback.apply(new AdResult(false, false, null));
		     }
		}
	}
