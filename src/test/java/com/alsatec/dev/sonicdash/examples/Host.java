package com.alsatec.dev.sonicdash.examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.TokenMap;
import com.android.vending.billing.InAppBillingService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.servers.ExitAdServer;
import stubs.servers.MetricsServer;
import stubs.servers.PushServer;
import stubs.servers.ReceiptServer;

/**
 * The device's part around the plug-in, for the host's runner and the tests: the stand-in servers
 * on 127.0.0.1 with the settings pointing at them, Google Play's billing service (its stand-in)
 * bound for the plug-in, DashActivity's launch, and the screens the game starts for a result, run
 * and answered as Android would.
 */
public final class Host
{
	public static MetricsServer s_metrics = null;
	public static ReceiptServer s_receipts = null;
	public static PushServer s_push = null;
	public static ExitAdServer s_exitAds = null;
	private static ShadowActivity.IntentSenderRequest s_answered = null;
	private static ActivityController<DashActivity> s_game = null;
	private static final List<ActivityController<Activity>> s_noHistory = new ArrayList<ActivityController<Activity>>();
	// The request codes of the screens in front of the game that no class here handles (-1: none awaits a result)
	private static final List<Integer> s_outside = new ArrayList<Integer>();
	public static Activity s_front = null;

	// Launches DashActivity with the launching intent, on a device with Google Play's billing service
	public static ActivityController<DashActivity> start(Intent launch) throws Exception
	{
		// The servers start once per JVM and the settings point at them. Later starts reuse them.
		if (s_metrics == null)
		{
			s_metrics = MetricsServer.start();
			s_receipts = ReceiptServer.start();
			System.setProperty("server.metrics", s_metrics.url());
			System.setProperty("server.receipts", s_receipts.url());
			System.setProperty("server.receipts.development", s_receipts.url());
			s_push = PushServer.start(TokenMap.GetPNoteSecret());
			System.setProperty("server.push", s_push.url());
			s_exitAds = ExitAdServer.start();
			System.setProperty("server.exitad", s_exitAds.url());
		}

		Application app = RuntimeEnvironment.getApplication();
		// The screen in front, which the back key goes to: the one resumed last
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override public void onActivityResumed(Activity activity) { s_front = activity; }
			@Override public void onActivityCreated(Activity activity, Bundle state) {}
			@Override public void onActivityStarted(Activity activity) {}
			@Override public void onActivityPaused(Activity activity) {}
			@Override public void onActivityStopped(Activity activity) {}
			@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			@Override public void onActivityDestroyed(Activity activity) {}
		});
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
			new Intent(InAppBillingService.BIND_ACTION).setPackage(InAppBillingService.PACKAGE),
			new ComponentName(InAppBillingService.PACKAGE, InAppBillingService.class.getName()),
			new InAppBillingService(app));
		// Screens tracked for an earlier launch are forgotten before the new DashActivity is
		// built.
		s_noHistory.clear();
		s_outside.clear();
		s_game = Robolectric.buildActivity(DashActivity.class, launch).setup();
		return s_game;
	}

	// The player leaves the game: Android pauses and stops its activity
	public static void pause()
	{
		s_game.pause().stop();
	}

	// The player comes back: a screen started without history is gone, and the game is started and resumed
	public static void resume()
	{
		for (ActivityController<Activity> screen : s_noHistory)
		{
			// Screens started without history do not survive the player leaving, so they are
			// destroyed before the game comes back.
			screen.pause().stop().destroy();
		}
		s_noHistory.clear();
		// a screen that no class here handles, started for a result, hands back RESULT_CANCELED
		for (int requestCode : s_outside)
		{
			// A request code of -1 was a plain start, which gets no result.
			if (requestCode >= 0)
			{
				shadowOf(s_game.get()).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
			}
		}
		s_outside.clear();
		s_game.start().resume();
	}

	/**
	 * Moves the main looper's clock on by ms and runs what was posted to it, then runs the screen
	 * the game last started for a result and hands its result back.
	 */
	public static void idle(long ms)
	{
		// The looper runs first, so that starts posted to it are in the queue checked below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		// An activity of the app that it started by name in a new task (the exit-ad screen) is run, as Android would
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The loop stops at the first start that has no component or no NEW_TASK flag. That start,
		// and any behind it, stay queued.
		while (started != null && started.getComponent() != null && (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
		{
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("Android started " + started.getComponent().getShortClassName() + " " + started.getExtras());
			ActivityController<Activity> screen = Robolectric.buildActivity(screenClass(started), started).setup();
			// Only screens without history are tracked, because only they are finished and
			// destroyed here and on resume.
			if ((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0)
			{
				s_noHistory.add(screen);
			}
			started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		}
		// and one that finished itself goes
		for (Iterator<ActivityController<Activity>> screens = s_noHistory.iterator(); screens.hasNext();)
		{
			ActivityController<Activity> screen = screens.next();
			if (screen.get().isFinishing())
			{
				screen.pause().stop().destroy();
				screens.remove();
				System.out.println("Android finished " + screen.get().getClass().getSimpleName());
			}
		}
		ShadowActivity game = shadowOf(DashActivity.s_activity);
		ShadowActivity.IntentSenderRequest request = game.getLastIntentSenderRequest();
		// getLastIntentSenderRequest keeps returning the same request, so s_answered makes sure
		// each one is answered only once.
		if (request != null && request != s_answered)
		{
			s_answered = request;
			answer(game, request.requestCode, shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent());
		}
		// A screen started for a result by its class (the games sign-in and Facebook login screens) is run the same way
		ShadowActivity.IntentForResult forResult = game.peekNextStartedActivityForResult();
		// Skips plain starts (request code below 0) and intents with no component, until a
		// component screen that was started for a result is found.
		while (forResult != null && (forResult.requestCode < 0 || forResult.intent.getComponent() == null))
		{
			// a start without a result, run above or not at all, or a screen that no class here handles
			game.getNextStartedActivityForResult();
			if (forResult.intent.getComponent() == null)
			{
				outside(forResult.intent, forResult.requestCode);
			}
			forResult = game.peekNextStartedActivityForResult();
		}
		// At most one screen started for a result is answered per call. A later one waits for the
		// next idle.
		if (forResult != null && forResult.intent.getComponent() != null)
		{
			game.getNextStartedActivityForResult();
			answer(game, forResult.requestCode, forResult.intent);
		}
	}

	/**
	 * A screen that no class here handles (a browser, a share chooser, the achievements screen,
	 * home) comes in front: it is printed, and the game is paused and stopped until the next resume.
	 */
	private static void outside(Intent intent, int requestCode)
	{
		// a chooser is printed as the intent it lets the player send
		Intent shown = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? (Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
		System.out.println("Android started " + shown.getAction() + (shown.getData() != null ? " " + shown.getData() : "")
			+ (shown.getExtras() != null ? " " + shown.getExtras() : "") + (requestCode >= 0 ? " for result " + requestCode : ""));
		// Only the first outside screen pauses the game. Any further ones are stacked on it.
		if (s_outside.isEmpty())
		{
			pause();
		}
		// -1 is kept too, so that resume does not pause again; resume skips it when handing back
		// results.
		s_outside.add(requestCode);
	}

	// Presses a button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the dialog on screen
	public static void dialog(int button)
	{
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Runs what the click posted.
		idle(0);
	}

	// Runs the screen the game started for a result and hands its result back to the game
	private static void answer(ShadowActivity game, int requestCode, Intent screenIntent)
	{
		// The screen's result is read after setup. A screen that never set one hands back
		// RESULT_CANCELED.
		Activity screen = Robolectric.buildActivity(screenClass(screenIntent), screenIntent).setup().get();
		game.callOnActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// The device's network: lost (off) or found again (on), as the game's connectivity polls see it
	public static void network(boolean on)
	{
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the device is offline.
		shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	// The device's back key, pressed and released on the screen in front
	public static void back()
	{
		s_front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s_front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// Waits up to a minute for background threads to make the condition true
	public static void await(BooleanSupplier condition) throws InterruptedException
	{
		// 6000 rounds of 10 ms is about a minute. A condition that never turns true ends the wait
		// without failing, so callers assert afterwards.
		for (int i = 0; i < 6000 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(10);
			idle(0);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<Activity> screenClass(Intent intent)
	{
		try
		{
			// The intent must name a component whose class is on the test classpath.
			return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
