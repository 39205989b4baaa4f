/*
 * Handles a banner clickthrough. With the clicked URL, it asks the owner to load the next ad of
 * the same type and hides the banner behind a loading view. It posts a KeyListenerTask so back can
 * cancel, and hands the URL to a PostitialLoadTask on the owner's single-thread executor.
 */
package com.WelreNex.mopub.sdk;

import android.view.View;
import android.widget.RelativeLayout;

final
class ClickCallback implements ResultCallback {
		final BannerLoadedTask task;
		
		ClickCallback(final BannerLoadedTask task) {
		    this.task = task;
		}

		@Override
		public Object apply(final Object input) {
			// The input must be a String, or this cast throws ClassCastException.
			final String url = (String)input;
			
			task.listener.loader.owner.loadNext(task.listener.loader.adType);

			WebViewAdAdapter.logger.d("Doing clickthrough callback");
			final ViewFactory factory = new ViewFactory(task.listener.loader.owner.getContext());
			final RelativeLayout loadingView = (RelativeLayout)factory.create();
			
			final KeyListenerTask keyListener = new KeyListenerTask(this, loadingView);
			task.listener.loader.owner.getHandler().post(keyListener);

			task.listener.view.setVisibility(View.INVISIBLE);

			
			task.listener.layout.addView(loadingView);
			loadingView.setVisibility(View.VISIBLE);

			task.listener.loader.owner.singleThreadExecutor.execute(new PostitialLoadTask(this, loadingView, url));
			
			return null; 
		}
	}
