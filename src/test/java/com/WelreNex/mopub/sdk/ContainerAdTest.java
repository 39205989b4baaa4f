/*
 * Robolectric tests that drive WebViewAdAdapter through each kind of ad inside a RelativeLayout on
 * an xhdpi screen, collecting every adapter callback in a list for the assertions. load starts a
 * request and uses await to run the main looper until the result arrives, find searches the view
 * tree, and back sends a back key press and release. The tests cover a banner and an MRAID
 * interstitial whose click plays a video, an HTML interstitial, a cached VAST video whose
 * companion is clicked against a local tracker server, and requests that fail.
 */
package com.WelreNex.mopub.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mopub.common.MoPubBrowser;
import com.mopub.mobileads.HtmlInterstitialWebView;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.MraidView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

// The container ads through WebViewAdAdapter, built as the core builds it, on a screen of density 2
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ContainerAdTest {
	/**
	 * Semicolon-separated pairs of an AdRequestInfo name and its slot; the failure test passes
	 * strings where the requested type is blocked or has no usable entry.
	 */
	static final String SLOTS = "STATIC_BANNER=exit-banner;STATIC_INTERSTITIAL=exit-interstitial;RICH_MEDIA_INTERSTITIAL=exit-mraid;VIDEO=exit-vast";

	private final Activity activity = Robolectric.setupActivity(Activity.class);
	private final RelativeLayout container = new RelativeLayout(activity);
	/**
	 * These four lists receive, in order, the adapter's event, dismissal, update and refresh
	 * callbacks given in setUp.
	 */
	private final List<Object> events = new ArrayList<Object>();
	private final List<Object> dismissals = new ArrayList<Object>();
	private final List<Object> updates = new ArrayList<Object>();
	private final List<Object> refreshes = new ArrayList<Object>();
	/**
	 * Synchronized because the result can be added from a thread other than the test thread that
	 * polls it in await.
	 */
	private final List<AdResult> results = Collections.synchronizedList(new ArrayList<AdResult>());
	private WebViewAdAdapter adapter;

	@Before
	public void setUp() {
		activity.setContentView(container);
		// The Handler is bound to the main looper, so anything the adapter posts runs only when a
		// test idles that looper.
		adapter = new WebViewAdAdapter(activity, events::add, null, dismissals::add, updates::add, refreshes::add,
				new Handler(Looper.getMainLooper()));
	}

	private AdResult load(AdRequestInfo type, String slots) throws Exception {
		// Cleared first, so a test can call load several times and always get the result of this
		// request at index 0.
		results.clear();
		adapter.loadAd(type, slots, container, result -> results.add((AdResult) result));
		await(() -> !results.isEmpty());
		return results.get(0);
	}

	// runs the main looper, its clock moving on with the time, until background work has posted what makes the condition true
	private static void await(BooleanSupplier condition) throws Exception {
		// At most 6000 rounds of 10 ms, about a minute of real time; each round also moves the
		// looper clock 10 ms so delayed posts come due, and the assertion fails if the condition
		// never holds.
		for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Depth-first, pre-order: returns the view itself when it matches, else the first match among
	 * its descendants, or null; for a view that is not a ViewGroup the loop does not run.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// the back key pressed and released on a view: on the decor view, as the device sends it
	private static boolean back(View view) {
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Only the release's result is returned, which the tests use to see whether the back key
		// was handled.
		return view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private VideoPlayerView awaitPlaying() throws Exception {
		// The player can be in the tree before its parent is shown, so both are awaited.
		await(() -> find(container, VideoPlayerView.class) != null
				&& ((View) find(container, VideoPlayerView.class).getParent()).getVisibility() == View.VISIBLE);
		return find(container, VideoPlayerView.class);
	}

	@Test
	public void bannerLoadsItsMraidClickPlaysAsVideoAndBackRestoresItOnce() throws Exception {
		final AdResult result = load(AdRequestInfo.STATIC_BANNER, SLOTS);
		assertTrue(result.success);
		final MoPubView banner = find(container, MoPubView.class);
		// Sizes are in pixels: at density 2 this banner is 320 by 50 dp.
		assertEquals(640, banner.getLayoutParams().width);
		assertEquals(100, banner.getLayoutParams().height);
		assertNotNull(find(banner, MraidView.class));
		// Applying the result callback shows the ad, and the first refresh is recorded.
		result.callback.apply(null);
		assertEquals(List.of(AdRequestInfo.STATIC_BANNER), refreshes);

		// The tapped MRAID ad opens a video, which hides the banner while it plays.
		MraidView.Tap();
		final VideoPlayerView player = awaitPlaying();
		assertTrue(shadowOf(player).getVideoURIString().endsWith("exit-video.mp4"));
		assertEquals(View.INVISIBLE, banner.getVisibility());
		assertTrue(adapter.isLoaded());

		assertTrue(back(activity.getWindow().getDecorView()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertNull(find(container, VideoPlayerView.class));
		assertFalse(adapter.isLoaded());
		// Back adds two refreshes to the one from showing; a second back on the removed player is
		// not handled and adds none.
		assertEquals(3, refreshes.size());
		assertFalse(back(player));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, refreshes.size());
	}

	@Test
	public void htmlInterstitialShowsInTheContainerAndDestroyTakesItDown() throws Exception {
		final AdResult result = load(AdRequestInfo.STATIC_INTERSTITIAL, SLOTS);
		assertTrue(result.success);
		result.callback.apply(null);
		final HtmlInterstitialWebView view = find(container, HtmlInterstitialWebView.class);
		assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Exit ad interstitial"));
		assertEquals(640, view.getLayoutParams().width);
		// 640 by 960 pixels is 320 by 480 dp at density 2.
		assertEquals(960, view.getLayoutParams().height);
		assertEquals(List.of(WebViewEvent.WEB_VIEW_DID_APPEAR), events);

		adapter.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getParent());
		assertNull(adapter.webView);
		// After destroy the view's last loaded URL is the close event's URL, so the page hears
		// that it closed.
		assertEquals(WebViewEvent.WEB_VIEW_DID_CLOSE.getUrl(), shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void mraidInterstitialPlaysItsVideoBackReturnsToItOnceAndBackAgainDismissesIt() throws Exception {
		load(AdRequestInfo.RICH_MEDIA_INTERSTITIAL, SLOTS).callback.apply(null);
		final MraidView mraid = find(container, MraidView.class);
		shadowOf(Looper.getMainLooper()).idle();
		// Showing the MRAID interstitial sends exactly one update, with a null value.
		assertEquals(Collections.singletonList(null), updates);

		MraidView.Tap();
		final VideoPlayerView player = awaitPlaying();
		// The MRAID view's parent is the content that is hidden while the video plays and shown
		// again after back.
		final View content = (View) mraid.getParent();
		assertEquals(View.INVISIBLE, content.getVisibility());

		assertTrue(back(activity.getWindow().getDecorView()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, content.getVisibility());
		assertNull(find(container, VideoPlayerView.class));
		assertFalse(adapter.isLoaded());
		assertEquals(2, events.size());
		assertFalse(back(player));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, events.size());

		// With no video left, back on the content itself dismisses the ad and removes the content.
		assertTrue(back(content));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dismissals.size());
		assertNull(content.getParent());
	}

	@Test
	public void vastVideoIsCachedPlayedThenItsCompanionShownAndClickedWithTrackers() throws Exception {
		final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port; the handler records each request path, and
		// server.mopub points the ad's trackers at this server.
		final HttpServer trackers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		trackers.createContext("/", exchange -> {
			hits.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		trackers.start();
		System.setProperty("server.mopub", "http://127.0.0.1:" + trackers.getAddress().getPort());
		try {
			final AdResult result = load(AdRequestInfo.VIDEO, SLOTS);
			assertTrue(result.success);
			final File cached = new File(Environment.getExternalStorageDirectory(),
					"postitial/ads/vast-mopub/" + activity.getPackageName() + "-video-cache-file.mp4");
			// The video is cached to external storage under a name built from the package name
			// before the ad is shown.
			assertEquals(20, cached.length());

			result.callback.apply(null);
			shadowOf(Looper.getMainLooper()).idle();
			final VideoPlayerView player = find(container, VideoPlayerView.class);
			assertTrue(player.isPlaying());
			assertEquals(Uri.fromFile(cached).toString(), shadowOf(player).getVideoURIString());

			// The completion listener is called by hand; idling a second lets the delayed switch
			// to the companion run.
			shadowOf(player).getOnCompletionListener().onCompletion(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			final AdWebView companion = find(container, AdWebView.class);
			assertNull(find(container, VideoPlayerView.class));
			assertTrue(shadowOf(companion).getLastLoadedUrl().endsWith("exit-companion.png"));
			assertEquals(600, companion.getLayoutParams().width);
			// 600 by 500 pixels is 300 by 250 dp at density 2.
			assertEquals(500, companion.getLayoutParams().height);

			// A single ACTION_UP counts as the click; the click tracker is hit in the background,
			// so its path is awaited before the browser, removal and dismissal are checked.
			companion.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			await(() -> hits.contains("/click?ad=exit-vast-companion"));
			final Intent browser = shadowOf(activity).getNextStartedActivity();
			assertEquals(MoPubBrowser.class.getName(), browser.getComponent().getClassName());
			assertTrue(browser.getStringExtra("URL").endsWith("exit-interstitial.html"));
			assertNull(find(container, AdWebView.class));
			assertEquals(1, dismissals.size());
			// a video without a companion stays when it ends
			load(AdRequestInfo.VIDEO, "VIDEO=exit-vast-plain").callback.apply(null);
			shadowOf(Looper.getMainLooper()).idle();
			shadowOf(find(container, VideoPlayerView.class)).getOnCompletionListener().onCompletion(null);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNotNull(find(container, VideoPlayerView.class));
		} finally {
			// Stops the tracker server even when an assertion above fails.
			trackers.stop(0);
		}
	}

	@Test
	public void blockedNetworksAndMissingSlotsFailWithoutAnAd() throws Exception {
		assertFalse(load(AdRequestInfo.STATIC_BANNER, "STATIC_BANNER=exit-blocked").success);
		// A blocked network is refused with a message logged under the MoPub tag.
		assertTrue(ShadowLog.getLogsForTag("MoPub").stream().anyMatch(log -> log.msg.contains("does not currently support")));
		assertFalse(load(AdRequestInfo.STATIC_INTERSTITIAL, "STATIC_INTERSTITIAL=exit-blocked").success);

		// Counting the children first shows that the failed loads below add no view.
		final int views = container.getChildCount();
		assertFalse(load(AdRequestInfo.STATIC_MED_RECT, SLOTS).success);
		assertFalse(load(AdRequestInfo.STATIC_MED_RECT, "VIDEO=;" + SLOTS).success);
		assertEquals(views, container.getChildCount());
	}
}
