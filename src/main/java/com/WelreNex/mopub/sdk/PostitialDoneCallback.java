/*
 * Done callback returned with a successful banner result. It has the owner wrap the banner's web
 * views, loads the next ad of the same type and shows it in the original container. It then logs
 * the banner's class names and, for each direct child, whether it is a WebView.
 */
package com.WelreNex.mopub.sdk;

import android.webkit.WebView;

final
class PostitialDoneCallback implements ResultCallback {
	private BannerLoadedTask task;

	PostitialDoneCallback(final BannerLoadedTask bannerLoadedTask) {
		task = bannerLoadedTask;
	
	}

	@Override
	public Object apply(final Object input) {
		
		
		task.listener.loader.owner.wrapWebViews(task.listener.view);

		WebViewAdAdapter.logger.d("get superclass postitial theView = "
				+ task.listener.view.getClass().getSuperclass()
						.getName());
		WebViewAdAdapter.logger.d("get class postitial theView = "
				+ task.listener.view.getClass().getName());

		
		task.listener.loader.owner.loadNext(task.listener.loader.adType);
		task.listener.loader.owner.show(task.listener.loader.container, task.listener.loader.adType);
		
		WebViewAdAdapter.logger.d("child count " + task.listener.view.getChildCount());

		for (int i = 0; i < task.listener.view.getChildCount(); i++) {
			if (task.listener.view.getChildAt(i) instanceof WebView) {
				WebViewAdAdapter.logger.d("webview");
			} else {
				WebViewAdAdapter.logger.d("noWebview");
			}
		}
           
		return null;

	}
}
