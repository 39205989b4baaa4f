package com.alsatec.dev.sonicdash.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.WelreNex.postitial.Postitial;
import com.alsatec.dev.sonicdash.plugin.ads.SLAdsInterface;
import com.alsatec.dev.sonicdash.plugin.ads.SoftlightAdverts;
import com.alsatec.dev.sonicdash.plugin.billing.HLBillingService;
import com.alsatec.dev.sonicdash.plugin.push.PnoteUtil;
import com.alsatec.dev.sonicdash.plugin.social.FacebookInterface;
import com.alsatec.dev.sonicdash.plugin.social.GooglePlayInterface;
import com.alsatec.dev.sonicdash.plugin.social.SLSocialInterface;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.appstate.AppStateClient;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity and the plug-in's start: it sets the statics the bridges read and passes
 * its lifecycle and activity results on to the parts that have such hooks.
 */
public class DashActivity extends UnityPlayerActivity
{
	/**
	 * Set in onCreate and null before it, so bridges must not read these any earlier.
	 */
	public static Activity s_activity = null;
	public static DashActivity s_dashActivity = null;
	public static Context s_appContext = null;
	public static HLBillingService s_billingService = null;
	public static GameHelper s_gpgHelper = null;
	public static AppStateClient s_appStateClient = null;

	// The launching intent's data, "" when there is none
	public static String launchAction = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		s_activity = this;
		s_dashActivity = this;
		s_appContext = getApplicationContext();

		Uri data = getIntent().getData();
		// Never null, so callers can compare it without a check.
		launchAction = (data != null) ? data.toString() : "";

		s_billingService = new HLBillingService();
		s_gpgHelper = new GameHelper(this);
		s_appStateClient = s_gpgHelper.getAppStateClient();
		PnoteUtil.registerIntent(this, getIntent());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		SLAnalytics.onStart();
		// s_gpgHelper is set in onCreate, which always precedes onStart.
		s_gpgHelper.onStart();
	}

	@Override
	protected void onStop()
	{
		// The helper stops before the superclass, the reverse of onStart's order.
		s_gpgHelper.onStop();
		super.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SoftlightAdverts.onResume();
		PnoteUtil.resume(this);
		// Resume and pause check the same flag, so the SDK sees them in pairs as long as the flag
		// does not change between them.
		if (SLAdsInterface.s_enablePostitial)
		{
			Postitial.onResume(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SoftlightAdverts.onPause();
		PnoteUtil.pause(this);
		if (SLAdsInterface.s_enablePostitial)
		{
			// Queued before onAppDone below, so the SDK's stop step runs first.
			Postitial.onPause(this);
		}

		// Leaving the game ends the metrics session; the game's own launch of another activity does not
		if (!ApplicationLifecycle.ConsumeActivityLaunch())
		{
			// Reached only when no launch was registered; the mark is cleared on every pause, with
			// exit ads on or off.
			SLAnalytics.EndSession();
			// and, leaving, the player may get the exit ad
			if (SLAdsInterface.s_enablePostitial)
			{
				Postitial.onAppDone(this, null);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		SoftlightAdverts.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The games sign-in screen and the Facebook login screen return here
		Session session = Session.getActiveSession();
		// Short-circuit: when the games helper takes the result, the Facebook session never sees
		// it, and billing sees only what both declined.
		if (s_gpgHelper.onActivityResult(requestCode, resultCode, data) || (session != null && session.onActivityResult(this, requestCode, resultCode, data)))
		{
			return;
		}
		if (!s_billingService.HandleActivityResult(requestCode, resultCode, data))
		{
			// Only results that no handler claimed reach the Unity activity.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Registers the device for push notifications with the signed-in player's guid, unless push is restricted
	public static void SetPushNotif()
	{
		// Nothing is registered while push is restricted; a later call tries again.
		if (!SLSocialInterface.isRestricted(SLSocialInterface.RestrictedFeature.PushNotif))
		{
			PnoteUtil.init(calculatePNoteGUID());
		}
	}

	// The guid of the network the player is signed into, Facebook first (SLSocialInterface.defaultPushNotifNetwork); "" when none
	public static String calculatePNoteGUID()
	{
		boolean googlePlay = s_gpgHelper != null && s_gpgHelper.isSignedIn();
		// Facebook is used when its id is known and it is the default network, or when Google Play
		// is not signed in. With both signed in and a default other than "fb", the Google Play
		// guid is used.
		if (FacebookInterface.FBIsLoggedIn() && FacebookInterface.FBGetID() != null && (SLSocialInterface.defaultPushNotifNetwork.equals("fb") || !googlePlay))
		{
			return FacebookInterface.getPnoteGUID();
		}
		// With no network signed in, init receives an empty guid.
		return googlePlay ? GooglePlayInterface.getPnoteGUID() : "";
	}

	// Shows a Facebook dialog full screen, without the notification bar; confirming sends its request (an app request for "apprequests")
	public void showDialogWithoutNotificationBar(final String action, final Bundle parameters)
	{
		// The full-screen theme hides the status bar behind the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
			.setTitle(parameters.getString("title"))
			.setMessage(parameters.getString("message"))
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Sent only on OK, with the session active at tap time; the dialog's
					// parameters become the POST parameters.
					new Request(Session.getActiveSession(), action, parameters, HttpMethod.POST, null).executeAsync();
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.create();
		dialog.show();
	}
}
