package com.alsatec.dev.sonicdash.plugin;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity and the plug-in's start: it sets the statics the bridges read.
 */
public class DashActivity extends UnityPlayerActivity
{
	public static Activity s_activity = null;
	public static DashActivity s_dashActivity = null;
	public static Context s_appContext = null;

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
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// True when the pause comes from the game's own launch of another activity
		boolean ownLaunch = ApplicationLifecycle.ConsumeActivityLaunch();
	}
}
