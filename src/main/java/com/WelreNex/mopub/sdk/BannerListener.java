/*
 * Receives MoPub banner events for one AdLoadTask. A click closes the banner's outer layout
 * through the owner, and a failure reports AdResult(false, false, null). A load posts
 * BannerLoadedTask to the owner's handler, while collapse and expand only log.
 */
package com.WelreNex.mopub.sdk;

import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

final 
class BannerListener implements MoPubView.BannerAdListener {
		final AdLoadTask loader;
		final RelativeLayout layout;
		final MoPubView view;
		/**
		 * Width and height are in dp as chosen by AdLoadTask, for example 300x250 for a medium
		 * rectangle; they are converted to pixels only after the load.
		 */
		final int width;
		final int height;

		BannerListener(final AdLoadTask loader, final RelativeLayout layout, final MoPubView view, final int width, final int height) {
			this.loader = loader;
			this.layout = layout;
			this.view = view;
			this.width = width;
			this.height = height;
		}

		@Override
		public final void onBannerClicked(final MoPubView arg0) {
			WebViewAdAdapter.logger.d("onBannerClicked");
			loader.owner.closeInner(loader.container, layout, true);
		}

		@Override
		public final void onBannerCollapsed(final MoPubView arg0) {
			WebViewAdAdapter.logger.d("onBannerCollapsed");
		}

		@Override
		public final void onBannerExpanded(final MoPubView arg0) {
			WebViewAdAdapter.logger.d("onBannerExpanded");
		}

		@Override
		public final void onBannerFailed(final MoPubView arg0, final MoPubErrorCode arg1) {
			loader.callback.apply(new AdResult(false, false, null));
		}

		@Override
		public final void onBannerLoaded(final MoPubView moPubView) {
			WebViewAdAdapter.logger.d("onBannerLoaded");
			loader.owner.getHandler().post(new BannerLoadedTask(this, moPubView));
		}
	}
