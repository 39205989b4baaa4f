package com.mopub.mobileads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mopub.common.MoPubBrowser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MoPub's MRAID ad view: a web view holding an MRAID ad's HTML. The device's web
 * engine is Robolectric's, which runs no page: once the HTML is handed over, the page counts as
 * loaded (its web view client hears it finish). The view's client passes pages and links on to
 * the one in mWebViewClient, MoPub's own unless replaced: a link (or "mraid://open?url=") opens
 * the browser and tells the listener. Tap() is a viewer's tap on the ad's link.
 */
public class MraidView extends WebView
{
	public enum ExpansionStyle { ENABLED, DISABLED }
	public enum NativeCloseButtonStyle { ALWAYS_VISIBLE, ALWAYS_HIDDEN }
	public enum PlacementType { INLINE, INTERSTITIAL }
	public enum ViewState { LOADING, DEFAULT, EXPANDED, HIDDEN }

	public interface BaseMraidListener
	{
		void onReady(MraidView view);
		void onFailure(MraidView view);
		void onExpand(MraidView view);
		void onOpen(MraidView view);
		void onClose(MraidView view, ViewState newViewState);
	}

	private static MraidView s_last = null;

	private WebViewClient mWebViewClient = new MraidWebViewClient();
	private BaseMraidListener mMraidListener = null;
	private String mHtmlData = null;

	public MraidView(Context context, AdConfiguration adConfiguration, ExpansionStyle expansionStyle, NativeCloseButtonStyle buttonStyle, PlacementType placementType)
	{
		// The configuration and styles are ignored here; MoPub's view uses them for expansion and
		// its close button.
		super(context);
		super.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return mWebViewClient.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url)
			{
				mWebViewClient.onPageFinished(view, url);
			}
		});
	}

	public void setMraidListener(BaseMraidListener listener)
	{
		mMraidListener = listener;
	}

	public void loadHtmlData(String data)
	{
		mHtmlData = data;
		s_last = this;
		loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				getWebViewClient().onPageFinished(MraidView.this, "about:blank");
			}
		});
	}

	// A viewer taps the link of the MRAID ad loaded last (a test's own call)
	public static void Tap()
	{
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(s_last.mHtmlData);
		if (link.find())
		{
			System.out.println("MRAID ad: its link to " + link.group(1).substring(link.group(1).lastIndexOf('/') + 1) + " is tapped");
			s_last.getWebViewClient().shouldOverrideUrlLoading(s_last, link.group(1));
		}
	}

	// MoPub's own client: the page tells the listener it is ready; a link opens the browser
	private class MraidWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			Uri uri = Uri.parse(url);
			String target = "mraid".equals(uri.getScheme()) ? uri.getQueryParameter("url") : url;
			Intent browser = new Intent(getContext(), MoPubBrowser.class).putExtra("URL", target).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(browser);
			if (mMraidListener != null)
			{
				mMraidListener.onOpen(MraidView.this);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			if (mMraidListener != null)
			{
				mMraidListener.onReady(MraidView.this);
			}
		}
	}
}
