package com.alsatec.dev.sonicdash.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alsatec.dev.sonicdash.plugin.cloud.CloudInterface;
import com.alsatec.dev.sonicdash.plugin.social.GooglePlayInterface;
import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.games.GamesClient;

/**
 * Connects the Google Play games client and the app state client for the game's activity, and
 * reports each sign-in's success or failure to the games and cloud bridges. The activity passes
 * its start, stop and activity results on; the user's sign-in runs the sign-in screen.
 */
public class GameHelper implements GamesClient.ConnectionCallbacks
{
	/**
	 * Marks the sign-in screen's activity result; onActivityResult ignores every other request
	 * code.
	 */
	private static final int RC_SIGN_IN = 9001;

	private final Activity m_activity;
	private final GamesClient m_gamesClient;
	private final AppStateClient m_appStateClient;
	/**
	 * Connections still to answer. connect starts both clients only when this is 0, so a second
	 * call during a sign-in does nothing.
	 */
	private int m_pending = 0;
	/**
	 * Set when either client fails; the sign-in is reported as failed once both have answered.
	 */
	private boolean m_failed = false;

	public GameHelper(Activity activity)
	{
		m_activity = activity;
		m_gamesClient = new GamesClient(activity, this);
		m_appStateClient = new AppStateClient(activity, this);
	}

	public GamesClient getGamesClient()
	{
		return m_gamesClient;
	}

	public AppStateClient getAppStateClient()
	{
		return m_appStateClient;
	}

	public boolean isSignedIn()
	{
		return m_gamesClient.isConnected();
	}

	// Signs in without the screen when the player signed in to the game before
	public void onStart()
	{
		connect();
	}

	public void onStop()
	{
		m_gamesClient.disconnect();
		m_appStateClient.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		if (!isSignedIn())
		{
			m_activity.startActivityForResult(m_gamesClient.getSignInIntent(), RC_SIGN_IN);
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != RC_SIGN_IN)
		{
			return false;
		}
		if (resultCode == Activity.RESULT_OK)
		{
			connect();
		}
		else
		{
			// A cancelled or failed sign-in screen is reported at once, without connecting.
			notifySignIn(false);
		}
		return true;
	}

	private void connect()
	{
		if (m_pending == 0)
		{
			m_pending = 2;
			m_failed = false;
			m_gamesClient.connect();
			m_appStateClient.connect();
		}
	}

	@Override
	public void onConnected()
	{
		// Reports once, after the second of the two clients has answered.
		if (--m_pending == 0)
		{
			notifySignIn(!m_failed);
		}
	}

	@Override
	public void onConnectionFailed()
	{
		m_failed = true;
		// A failure also counts as an answer, so the pending count still reaches 0.
		onConnected();
	}

	private void notifySignIn(boolean success)
	{
		GooglePlayInterface.GPNotifySignIn(success);
		CloudInterface.GPNotifySignIn(success);
	}
}
