package com.alsatec.dev.sonicdash.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.WelreNex.postitial.Postitial;
import com.alsatec.dev.sonicdash.plugin.ads.SLAdsInterface;
import com.alsatec.dev.sonicdash.plugin.ads.SoftlightAdverts;
import com.alsatec.dev.sonicdash.plugin.billing.HLBillingService;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity and the plug-in's start: it sets the statics the bridges read and passes
 * its lifecycle and activity results on to the parts that have such hooks.
 */
public class DashActivity extends UnityPlayerActivity
{
	public static Activity s_activity = null;
	public static DashActivity s_dashActivity = null;
	public static Context s_appContext = null;
	public static HLBillingService s_billingService = null;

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
		launchAction = (data != null) ? data.toString() : "";

		s_billingService = new HLBillingService();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		SLAnalytics.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SoftlightAdverts.onResume();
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
		if (SLAdsInterface.s_enablePostitial)
		{
			Postitial.onPause(this);
		}

		// Leaving the game ends the metrics session; the game's own launch of another activity does not
		if (!ApplicationLifecycle.ConsumeActivityLaunch())
		{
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
		if (!s_billingService.HandleActivityResult(requestCode, resultCode, data))
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
