/*
 * Called with a URL when the interstitial's postitial is ready. It sets the owner's loading state
 * from pageFinished, hides inside, and stacks a black background and then a loading view on outer.
 * It then sends the URL on through the single-thread executor in a PostitialPrepareTask.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final
class PostitialReadyCallback implements ResultCallback {
		final AdLoadTask loader;
		final RelativeLayout inside;
		final RelativeLayout outer;

		PostitialReadyCallback(final AdLoadTask loader, final RelativeLayout inside, final RelativeLayout outer) {
			this.loader = loader;
			this.inside = inside;
			this.outer = outer;
		}

		@Override
		public Object apply(final Object input) {
			final String url = (String)input;
			
			// If the page has already finished, loading is turned off and the owner is made
			// invisible; otherwise loading is turned on.
			if(loader.owner.pageFinished) {
			    loader.owner.setLoading(false);
			    loader.owner.setVisible(false);
			} else {
			    loader.owner.setLoading(true);
			}

			WebViewAdAdapter.logger.d("postitial ready");
			final ViewFactory factory = new ViewFactory(loader.owner.getContext());
			final RelativeLayout loadingView = (RelativeLayout)factory.create();
			
			
			inside.setVisibility(View.INVISIBLE);
			
			final RelativeLayout bgColor = new RelativeLayout(loader.owner.getContext());
			// 0xFF000000 is opaque black, so the interstitial underneath is fully covered while
			// the loading view shows.
			bgColor.setBackgroundColor(0xFF000000);
			outer.addView(bgColor);
			bgColor.setVisibility(View.VISIBLE);
			
			outer.addView(loadingView);
			loadingView.setVisibility(View.VISIBLE);

			loader.owner.singleThreadExecutor.execute(new PostitialPrepareTask(this, bgColor, loadingView, url));
			
			return null; 
		}
}
