package com.mopub.mobileads;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for MoPub's MRAID banner custom event: an MraidView on the response's HTML, loaded once
 * its page is ready; opening its link is a click.
 */
class MraidBanner extends CustomEventBanner
{
	private MraidView mMraidView = null;

	@Override
	protected void loadBanner(Context context, final CustomEventBannerListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras)
	{
		mMraidView = new MraidView(context, (AdConfiguration) localExtras.get("Ad-Configuration"), MraidView.ExpansionStyle.ENABLED,
			MraidView.NativeCloseButtonStyle.ALWAYS_HIDDEN, MraidView.PlacementType.INLINE);
		mMraidView.setMraidListener(new MraidView.BaseMraidListener()
		{
			@Override
			public void onReady(MraidView view)
			{
				listener.onBannerLoaded(view);
			}

			@Override
			public void onFailure(MraidView view)
			{
				listener.onBannerFailed(MoPubErrorCode.UNSPECIFIED);
			}

			@Override
			public void onExpand(MraidView view)
			{
				listener.onBannerExpanded();
			}

			@Override
			public void onOpen(MraidView view)
			{
				listener.onBannerClicked();
			}

			@Override
			public void onClose(MraidView view, MraidView.ViewState newViewState)
			{
				listener.onBannerCollapsed();
			}
		});
		// This stub does not check for a missing response body, while MoPub's banner fails such a
		// load with an MRAID load error.
		mMraidView.loadHtmlData(serverExtras.get("Html-Response-Body"));
	}

	@Override
	protected void onInvalidate()
	{
		mMraidView.destroy();
	}
}
