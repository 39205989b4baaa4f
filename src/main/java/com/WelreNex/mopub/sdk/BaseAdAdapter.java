package com.WelreNex.mopub.sdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The base of an adapter that loads ads into the app's container and shows them there, on its
 * handler's thread. The core hands it its callbacks: the web view events callback hears each
 * WebViewEvent of the ads it shows, the dismiss callback is run when the ad on screen is done, the
 * internal callback hears the ad controller's updates, and the auto-refresh callback is run when the
 * next ad is wanted.
 */
public abstract class BaseAdAdapter {
	private final Context context;
	final ResultCallback onWebViewEvents;
	private final ResultCallback dismissCallback;
	private final ResultCallback internalCallback;
	private final ResultCallback autoRefreshCallback;
	final Handler handler;
	// the ad view on screen
	final AtomicReference<View> viewHolder = new AtomicReference<View>();
	/**
	 * Controller casts the adapter to WebViewAdAdapter, as do show and the static helpers. Every
	 * subclass in use must be one, or these calls fail with a ClassCastException.
	 */
	private final Controller adController = new Controller();
	ViewGroup container;
	View adView;
	boolean busy;
	boolean closeable;
	boolean expandedMode;
	boolean standardMode;
	boolean loading;
	boolean visible;
	boolean mraidShowing;

	protected BaseAdAdapter(Context context, ResultCallback onWebViewEvents, ResultCallback onMillenial,
			ResultCallback dismissCallback, ResultCallback internalCallback, ResultCallback autoRefreshCallback, Handler handler) {
		this.context = context;
		this.onWebViewEvents = onWebViewEvents;
		this.dismissCallback = dismissCallback;
		this.internalCallback = internalCallback;
		this.autoRefreshCallback = autoRefreshCallback;
		this.handler = handler;
	}

	/**
	 * The adapter's ad controller: told when an ad's page has finished loading (with null), it marks
	 * the page finished and hands the update to the internal callback.
	 */
	public final class Controller {
		public final void update(Object state) {
			WebViewAdAdapter.setPageFinished((WebViewAdAdapter) BaseAdAdapter.this, true);
			internalCallback.apply(state);
		}
	}

	public abstract boolean isLoaded();

	public abstract void destroy();

	public abstract Set getTrackingListeners();

	public abstract Set getViewListeners();

	public abstract Set getLifecycleListeners();

	public abstract Set createInitialListeners();

	public abstract void loadAd(AdRequestInfo adRequestInfo, String slots, ViewGroup adContainer, ResultCallback listener);

	public final Context getContext() {
		return context;
	}

	public final Handler getHandler() {
		return handler;
	}

	public final ResultCallback getDismissCallback() {
		return dismissCallback;
	}

	public final AtomicReference<View> getViewHolder() {
		return viewHolder;
	}

	public final Controller getAdController() {
		return adController;
	}

	public final void setAdView(View adView) {
		this.adView = adView;
	}

	public final void setBusy(boolean busy) {
		this.busy = busy;
	}

	public final void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public final void setExpandedMode(boolean expandedMode) {
		this.expandedMode = expandedMode;
	}

	public final void setStandardMode(boolean standardMode) {
		this.standardMode = standardMode;
	}

	public final void setLoading(boolean loading) {
		this.loading = loading;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The next ad of this kind is wanted: the auto-refresh callback is run.
	 */
	public final void loadNext(AdRequestInfo adRequestInfo) {
		autoRefreshCallback.apply(adRequestInfo);
	}

	/**
	 * Shows the container with the ad in it: it is made visible and takes the key focus, and the
	 * back key on it dismisses the ad.
	 */
	public final void show(ViewGroup container, AdRequestInfo adRequestInfo) {
		this.container = container;
		container.setVisibility(View.VISIBLE);
		// In touch mode requestFocus fails on a view that is not focusable in touch mode, so this
		// comes first.
		container.setFocusableInTouchMode(true);
		container.requestFocus();
		// The key listener is posted, so it is set on the handler's thread after this call
		// returns.
		handler.post(new KeyListenerRunnable((WebViewAdAdapter) this, adRequestInfo, container));
	}

	/**
	 * An ad left the container (its page or video opened elsewhere): its layout is removed and, when
	 * asked and it was still there, the ad is dismissed.
	 */
	public final void closeInner(ViewGroup container, RelativeLayout layout, boolean dismiss) {
		// The parent is read before removal, because afterwards it is always null. A layout
		// already gone is not dismissed a second time.
		final boolean shown = layout.getParent() == container;
		container.removeView(layout);
		if (dismiss && shown) {
			dismissCallback.apply(null);
		}
	}

	public static void onAdClicked(WebViewAdAdapter adapter, ViewGroup container, RelativeLayout layout, boolean dismiss) {
		adapter.closeInner(container, layout, dismiss);
	}

	/**
	 * An ad view is on screen: it is held as such, the display mode follows its kind, it takes the
	 * key focus with the back key dismissing it, the focus is checked again a second later, and the
	 * web view events callback hears that it appeared.
	 */
	public static void onAdViewShown(WebViewAdAdapter adapter, View view, AdRequestInfo adRequestInfo) {
		// The view is held first, so the focus check and the timeout find it as the view on
		// screen.
		adapter.viewHolder.set(view);
		adapter.setVisible(true);
		WebViewAdAdapter.applyRequestMode(adapter, adRequestInfo);
		// As in show: without touch-mode focusability the request below fails in touch mode.
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		adapter.handler.post(new KeyListenerRunnable(adapter, adRequestInfo, view));
		WebViewAdAdapter.scheduleAdViewCheck(adapter, view, adRequestInfo);
		adapter.onWebViewEvents.apply(WebViewEvent.WEB_VIEW_DID_APPEAR);
	}

	/**
	 * Clears the container of the ad view on screen before another kind is shown or after a
	 * dismissal; with none held, the container shown last keeps only the ad added to it last.
	 */
	public static void resetContainer(WebViewAdAdapter adapter, AdRequestInfo adRequestInfo) {
		// getAndSet hands a shown view to one caller only, so two resets never both remove it.
		final View shown = adapter.viewHolder.getAndSet(null);
		if (shown != null) {
			// Hidden first, so it leaves the screen even when its parent is not a ViewGroup.
			shown.setVisibility(View.GONE);
			if (shown.getParent() instanceof ViewGroup) {
				((ViewGroup) shown.getParent()).removeView(shown);
			}
		} else if (adapter.container != null) {
			// Keeps the last child. Example: 3 children remove 2; with none, max turns -1 into 0
			// and nothing is removed.
			adapter.container.removeViews(0, Math.max(0, adapter.container.getChildCount() - 1));
		}
		WebViewAdAdapter.logger.d("container reset for " + adRequestInfo);
	}

	public static void setMraidShowing(WebViewAdAdapter adapter, boolean showing) {
		adapter.mraidShowing = showing;
	}
}
