/*
 * Runs after a banner loads. It reaches through MoPub's private fields by reflection to find an
 * MRAID banner's view, and replaces that view's web view client with a PostitialMraidWebViewClient
 * wired to a ClickCallback. It then resizes the banner to its pixel size and reports success with
 * a PostitialDoneCallback. A reflection failure is only logged, so the banner is still resized and
 * reported, just without the replaced client.
 */
package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.CustomEventBannerAdapter;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MraidView;
import com.mopub.mobileads.PostitialMraidWebViewClient;

import java.lang.reflect.Field;

final
class BannerLoadedTask implements Runnable {
        final BannerListener listener;
		private MoPubView bannerView;
	
        BannerLoadedTask(final BannerListener listener, final MoPubView bannerView) {
            this.listener = listener;
            this.bannerView = bannerView;
        }

		@Override
		public final void run() {
		    
		    // Replaces the web view client of an MRAID banner to intercept its callbacks.
		    try {
			Field f;
			
			// These are private MoPub field names; if one is absent, getDeclaredField throws and
			// the catch below skips the whole replacement.
			f = MoPubView.class.getDeclaredField("mCustomEventBannerAdapter");		
			f.setAccessible(true);
			final CustomEventBannerAdapter bannerAdapter = (CustomEventBannerAdapter)f.get(bannerView);
			
			if(bannerAdapter != null) {

			    f = CustomEventBannerAdapter.class.getDeclaredField("mCustomEventBanner");
			    f.setAccessible(true);
			    final CustomEventBanner customEventBanner = (CustomEventBanner)f.get(bannerAdapter);
			    
			    // MraidBanner is loaded by name through MoPub's class loader; any other kind of
			    // custom event banner keeps its own client.
			    Class<?> clazzMraidBanner = MoPubView.class.getClassLoader().loadClass("com.mopub.mobileads.MraidBanner");
			    
			    if(clazzMraidBanner.isInstance(customEventBanner)) {
				f = clazzMraidBanner.getDeclaredField("mMraidView");
				f.setAccessible(true);
				final MraidView mraidView = (MraidView)f.get(customEventBanner);

				if(mraidView != null) {
				    Class<?> clazzMraidView = MoPubView.class.getClassLoader().loadClass("com.mopub.mobileads.MraidView");
				    f = clazzMraidView.getDeclaredField("mWebViewClient");
				    f.setAccessible(true);
				    // ClickCallback casts the input it receives to a String URL, while
				    // NullCallback ignores its input.
				    f.set(mraidView, new PostitialMraidWebViewClient(mraidView, new NullCallback(this), new ClickCallback(this)));
				}

			    }

			}
		    } catch(Exception e) {
			WebViewAdAdapter.logger.d("exception postitall interstitial loading", e);
		    }
		    
			WebViewAdAdapter.logger.d("response string = " + bannerView.getResponseString());
			WebViewAdAdapter.logger.d("clickthrough URL = " + bannerView.getClickthroughUrl());
			WebViewAdAdapter.logger.d("getID = " + bannerView.getId());
			int width = listener.width;
			int height = listener.height;
			
			// Only positive sizes are converted to pixels; negative layout constants pass through
			// as they are.
			if(width > 0) {
			    width = DimensionUtil.toPixels(listener.loader.owner.getContext().getResources(), width);
			}
			
			if(height > 0) {
			    height = DimensionUtil.toPixels(listener.loader.owner.getContext().getResources(), height);
			}
			
			final RelativeLayout.LayoutParams fit = new RelativeLayout.LayoutParams(
				width,
				height);
			fit.addRule(RelativeLayout.CENTER_IN_PARENT);
			// listener.view is the MoPubView that AdLoadTask placed in listener.layout, so these
			// params replace its wrap-content size with the pixel size.
			listener.layout.updateViewLayout(listener.view, fit);

			listener.loader.callback.apply(new AdResult(true, false, new PostitialDoneCallback(this))); 
			
		}
	}
