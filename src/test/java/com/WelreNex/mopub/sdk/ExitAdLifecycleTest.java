/*
 * Robolectric tests of the exit-ad lifecycle driven through the Host harness (start, pause,
 * resume, back and idle), with the stub server's batches and configuration counts as evidence.
 * Reflection reads the private static s_postitial instance and its executor; settle drains that
 * executor and the main looper so queued work finishes before assertions. shown checks the
 * PostitialActivity in front. The tests show an exit ad after leaving, follow the started flag
 * through onAppDone, and check a disabled configuration.
 */
package com.WelreNex.mopub.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.WelreNex.postitial.Postitial;
import com.WelreNex.postitial.PostitialActivity;
import com.alsatec.dev.sonicdash.examples.Host;
import com.alsatec.dev.sonicdash.plugin.ads.SLAdsInterface;
import com.mopub.mobileads.HtmlInterstitialWebView;
import com.mopub.mobileads.MraidView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExitAdLifecycleTest {

	/**
	 * Reflection failures become an unchecked exception, so callers need not declare them.
	 */
	private static Postitial core() {
		try {
			Field field = Postitial.class.getDeclaredField("s_postitial");
			field.setAccessible(true);
			return (Postitial) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Flattens the event types of every batch from index batches on, so earlier batches are left
	 * out.
	 */
	private static List<Integer> eventTypesSince(int batches) {
		List<Integer> types = new ArrayList<Integer>();
		for (JSONObject batch : Host.s_exitAds.batches().subList(batches, Host.s_exitAds.batches().size())) {
			JSONArray events = batch.optJSONArray("events");
			for (int i = 0; i < events.length(); i++) {
				types.add(events.optJSONObject(i).optInt("type"));
			}
		}
		return types;
	}

	// Lets the SDK's lifecycle thread finish what it was handed, and what those steps handed on, and runs what they posted
	private static void settle() throws Exception {
		// Each pass waits for an empty task to finish, so work queued before it on the lifecycle
		// thread is done, then runs what it posted to the main looper; three passes cover work
		// handed on twice more.
		Field field = Postitial.class.getDeclaredField("executor");
		field.setAccessible(true);
		for (int pass = 0; pass < 3; pass++) {
			((ExecutorService) field.get(core())).submit(() -> { }).get();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	// Whether the exit-ad screen in front shows a view of the type
	private static boolean shown(Class<?> type) {
		// A finishing activity is excluded, so a screen being closed counts as not shown.
		return Host.s_front instanceof PostitialActivity && !Host.s_front.isFinishing()
				&& ContainerAdTest.find(Host.s_front.getWindow().getDecorView(), type) != null;
	}

	@Test
	public void leavingTheGameShowsTheExitAdAndItsEventsReachTheServer() throws Exception {
		Host.start(new Intent(Intent.ACTION_MAIN));
		Host.await(() -> Host.s_exitAds.configurations() > 0);
		// Batches already sent are counted so only this test's events are checked.
		int batches = Host.s_exitAds.batches().size();

		Host.pause();
		Host.await(() -> "done".equals(Postitial.controller(core()).getState()));
		settle();
		// Nothing starts within 499 ms of the done state; the exit screen starts at 500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(PostitialActivity.class.getName(), shown.getComponent().getClassName());
		assertTrue(shown.getIntExtra("session", 0) > 0);

		Host.idle(0);
		Host.await(() -> eventTypesSince(batches).size() == 3);
		// The three events arrive in the order 1, 3, 2.
		assertEquals(List.of(1, 3, 2), eventTypesSince(batches));

		// The exit-ad screen shows the source's banner, which stays there, and the back key closes it
		Host.await(() -> shown(MraidView.class) || shown(HtmlInterstitialWebView.class));
		Host.idle(1000);
		// After a second the banner is still shown and the interstitial is not.
		assertTrue(shown(MraidView.class));
		assertFalse(shown(HtmlInterstitialWebView.class));
		Host.back();
		Host.idle(0);
		assertTrue(Host.s_front.isFinishing());

		// The next time the banner has no fill, and the screen shows the interstitial
		Host.resume();
		Host.pause();
		settle();
		Host.idle(1000);
		Host.await(() -> shown(HtmlInterstitialWebView.class));
		assertTrue(shown(HtmlInterstitialWebView.class));
		Host.back();
		Host.idle(0);

		// Turned off by the game, the SDK shows nothing when the player leaves again
		Host.resume();
		// Re-enabled in finally so later tests see the SDK turned on.
		SLAdsInterface.AdsDisablePostitial();
		try {
			Host.pause();
			settle();
			Host.idle(1000);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		} finally {
			SLAdsInterface.AdsEnablePostitial();
		}
	}

	@Test
	public void appDoneAndTheStatusCheckFollowTheStartedFlag() throws Exception {
		AtomicInteger told = new AtomicInteger();
		// Before the first start the flag cannot be read: nothing is done
		Postitial.onAppDone(RuntimeEnvironment.getApplication(), told::incrementAndGet);
		settle();
		assertEquals("created", Postitial.controller(core()).getState());

		Host.start(new Intent(Intent.ACTION_MAIN));
		Host.await(() -> Postitial.sourceManager(core()).ready() != null);
		assertNotNull(Postitial.sourceManager(core()).ready());
		Postitial.onAppDone(RuntimeEnvironment.getApplication(), told::incrementAndGet);
		settle();
		// While the game is in front, onAppDone does not call back.
		assertEquals(0, told.get());
		assertEquals("started", Postitial.controller(core()).getState());

		// Back within three seconds, the sources stay active
		Host.pause();
		// Once the game is paused, onAppDone calls back once.
		Postitial.onAppDone(RuntimeEnvironment.getApplication(), told::incrementAndGet);
		Host.await(() -> told.get() == 1);
		assertEquals(1, told.get());
		Host.resume();
		settle();
		// Resumed before three seconds pass, the sources stay ready.
		Host.idle(3000);
		settle();
		assertNotNull(Postitial.sourceManager(core()).ready());

		// Away for longer, they are deactivated
		Host.pause();
		settle();
		// Paused for three seconds, the sources are deactivated and ready returns null.
		Host.idle(3000);
		settle();
		assertNull(Postitial.sourceManager(core()).ready());
	}

	@Test
	public void aDisabledConfigurationShowsNothingAndIsRefreshedOnReturn() throws Exception {
		// The count before start, or 0 when the harness has no server yet, so the wait below needs
		// a new configuration.
		int first = (Host.s_exitAds == null) ? 0 : Host.s_exitAds.configurations();
		Host.start(new Intent(Intent.ACTION_MAIN));
		Host.await(() -> Host.s_exitAds.configurations() > first);
		settle();
		Host.s_exitAds.answerEnabled(false);
		try {
			// A refresh asked for while the start's request is on its way is answered by that request
			Host.await(() -> {
				Postitial.controller(core()).refresh();
				return !Postitial.config(core()).enabled;
			});
			assertFalse(Postitial.config(core()).enabled);
			int configurations = Host.s_exitAds.configurations();

			Host.pause();
			settle();
			Host.idle(1000);
			// The lifecycle reaches done yet starts no exit screen.
			assertEquals("done", Postitial.controller(core()).getState());
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

			Host.resume();
			// Returning to the game requests the configuration again.
			Host.await(() -> Host.s_exitAds.configurations() > configurations);
			assertTrue(Host.s_exitAds.configurations() > configurations);
		} finally {
			// Restored so later tests get an enabled configuration.
			Host.s_exitAds.answerEnabled(true);
		}
	}
}
