/*
 * An ad adapter built around a WebView, with static helpers that post work to the adapter's
 * handler. loadAd clears loaded, webView and pageFinished, then posts an AdLoadTask.
 * showInContainer attaches a view inside a new RelativeLayout on the main thread and posts a
 * timeout check for 7000 ms later. destroy posts a dismiss runnable. Because these steps go
 * through the handler, they run later in posting order, not during the call. The listener getters
 * build a new set on each call.
 */
package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mopub.mobileads.AdConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WebViewAdAdapter extends BaseAdAdapter {
	final static Logger logger = new Logger();

	/**
	 * The single-thread executor runs its tasks one at a time in submission order, while the pool
	 * on the next line runs up to two at once.
	 */
	final Executor singleThreadExecutor = new WrappedExecutor(Executors.newSingleThreadExecutor());
	final ExecutorService workerExecutor = new WrappedExecutorService(Executors.newFixedThreadPool(2));
	final Bundle videoOptions = new Bundle();

	Context context;
	WebView webView;
	AdConfiguration adConfiguration;
	boolean pageFinished;
	boolean loaded;

	private final LifecycleListener lifecycleListener = new LifecycleListener();

	public WebViewAdAdapter(final Context context, ResultCallback onWebViewEvents, ResultCallback onMillenial,
			ResultCallback callback, ResultCallback internalCallback, ResultCallback autoRefreshCallback, Handler handler) {
		super(context, onWebViewEvents, onMillenial, callback, internalCallback, autoRefreshCallback, handler);

		this.context = context;
	}

	// splits "key=value;key=value" into a map
	static Map<String, String> parseParameters(String parameters) {
		// Pairs without "=" are skipped, and only the first "=" splits a pair, so "a=1;b;c=x=y"
		// gives {a=1, c=x=y}. Keys and values are not trimmed, and a repeated key keeps its last
		// value.
		final Map<String, String> map = new HashMap<String, String>();

		for (String pair : parameters.split(";")) {
			if (pair.contains("=")) {
				final String[] parts = pair.split("=", 2);
				final String key = parts[0];
				final String value = parts[1];
				map.put(key, value);
			}
		}

		return map;
	}

	static void scheduleAdViewCheck(WebViewAdAdapter adapter, View view, AdRequestInfo adRequestInfo) {
		// The check runs on the handler's thread one second later, not during this call.
		adapter.getHandler().postDelayed(new AdViewCheckRunnable(adapter, adRequestInfo, view), 1000L);
	}

	static void showInContainer(WebViewAdAdapter adapter, ViewGroup container, View view, boolean animated) {
		// The view holder is cleared before the new view is attached.
		adapter.getViewHolder().set(null);
		final RelativeLayout layout = (RelativeLayout) new RelativeLayoutFactory(adapter.getContext()).create();
		final Runnable runnable = new AttachViewRunnable(adapter, container, view, layout);

		// run directly on the main thread, otherwise hand over to it
		if (Looper.getMainLooper() == Looper.myLooper()) {
			runnable.run();
		} else {
			adapter.getHandler().post(runnable);
		}

		// The timeout is posted on every call, whichever thread attached the view.
		adapter.getHandler().postDelayed(new AttachTimeoutRunnable(adapter), 7000L);
	}

	static void applyRequestMode(WebViewAdAdapter adapter, AdRequestInfo adRequestInfo) {
		// EXPANDED is tested first, so a request in both groups only sets expanded mode and leaves
		// standard mode unchanged. Only a request in neither group clears both modes.
		if (AdRequestGroups.EXPANDED.contains(adRequestInfo)) {
			adapter.setExpandedMode(true);
		} else if (AdRequestGroups.STANDARD.contains(adRequestInfo)) {
			adapter.setStandardMode(true);
		} else {
			adapter.setStandardMode(false);
			adapter.setExpandedMode(false);
		}
	}

	static boolean setPageFinished(WebViewAdAdapter adapter, boolean pageFinished) {
		// Marks the page as finished and always returns true.
		adapter.pageFinished = true;
		return true;
	}

	@Override
	public final boolean isLoaded() {
		return loaded;
	}

	@Override
	public final void destroy() {
		// Dismissal runs later on the handler's thread, so the adapter is still intact when
		// destroy returns.
		getHandler().post(new InterstitialDismissRunnable(this));
	}

	@Override
	public final Set getTrackingListeners() {
		return new ListenerSet();
	}

	@Override
	public final Set getViewListeners() {
		return new ListenerSet();
	}

	@Override
	public final Set getLifecycleListeners() {
		// Each call returns a new set, but every set holds the same lifecycleListener instance.
		final Set set = new ListenerSet();
		set.add(lifecycleListener);
		return set;
	}

	@Override
	public final Set createInitialListeners() {
		final ListenerSet set = new ListenerSet();
		set.add(new AdEventListener());
		return set;
	}

	public final void wrapWebViews(View view) {
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;

			// The walk is depth-first: WebView children are wrapped and nested groups are
			// searched. The view passed in is not wrapped itself, even when it is a WebView.
			for (int i = 0; group.getChildCount() > i; i++) {
				final View child = group.getChildAt(i);

				if (child instanceof WebView) {
					new WebViewWrapper((WebView) child);
				} else if (child instanceof ViewGroup) {
					wrapWebViews((ViewGroup) child);
				}
			}
		}
	}

	@Override
	public final void loadAd(AdRequestInfo adRequestInfo, String slots, final ViewGroup adContainer, ResultCallback listener) {
		// State is reset before the task is posted, so isLoaded reports false from this call
		// onward.
		loaded = false;
		webView = null;
		pageFinished = false;

		getHandler().post(new AdLoadTask(this, slots, adRequestInfo, listener, adContainer));
	}
}
