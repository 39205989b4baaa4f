package com.WelreNex.postitial;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.WelreNex.mopub.sdk.AdLoader;
import com.WelreNex.mopub.sdk.AdRequestInfo;
import com.WelreNex.mopub.sdk.AdResult;
import com.WelreNex.mopub.sdk.AdSourceConfig;
import com.WelreNex.mopub.sdk.ResultCallback;
import com.WelreNex.mopub.sdk.WebViewAdAdapter;

import java.util.Iterator;

/**
 * The exit-ad screen: it shows the ad session named by its "session" extra in its container, the
 * first of the ad source's kinds of ad, in their order of priority, that loads (a kind that fails to
 * load is passed over), and closes when the ad is dismissed or none is left. It closes the session
 * when it goes. An unknown session closes the screen at once.
 */
public final class PostitialActivity extends Activity {
	private int session;
	private WebViewAdAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 when the intent has no "session" extra.
		session = getIntent().getIntExtra("session", -1);
		final AdSourceConfig source = AdLoader.open(session);
		if (source == null) {
			// Returns before adapter is set; onDestroy still closes the session and null-checks
			// adapter.
			finish();
			return;
		}
		final RelativeLayout container = new RelativeLayout(this);
		setContentView(container);
		// One iterator shared by every attempt, so each failure moves to the next kind and no kind
		// is retried.
		final Iterator<Integer> kinds = source.getAdTypePriorities().iterator();
		final ResultCallback close = new ResultCallback() {
			@Override
			public Object apply(Object input) {
				finish();
				return null;
			}
		};
		final ResultCallback next = new ResultCallback() {
			@Override
			public Object apply(Object input) {
				if (!kinds.hasNext()) {
					return close.apply(null);
				}
				// Kept so that the load callback, an inner class, can call this same callback
				// again.
				final ResultCallback shown = this;
				adapter.loadAd(AdRequestInfo.values()[kinds.next()], source.getPartnerAdSourceAccountId(), container,
						new ResultCallback() {
							@Override
							public Object apply(Object result) {
								// On success the result's own callback runs; on failure the next
								// kind is tried, and closing follows when none is left.
								return ((AdResult) result).success ? ((AdResult) result).callback.apply(null) : shown.apply(null);
							}
						});
				return null;
			}
		};
		final ResultCallback ignored = new ResultCallback() {
			@Override
			public Object apply(Object input) {
				return null;
			}
		};
		// the next ad of a kind shown (auto-refresh) is not wanted: the ad on screen stays until dismissed
		adapter = new WebViewAdAdapter(this, ignored, null, close, ignored, ignored, new Handler(getMainLooper()));
		// Must follow the adapter's assignment, since next uses it at once.
		next.apply(null);
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.destroy();
		}
		// Runs however the screen ends, even when onCreate finished early.
		AdLoader.close(session);
		super.onDestroy();
	}
}
