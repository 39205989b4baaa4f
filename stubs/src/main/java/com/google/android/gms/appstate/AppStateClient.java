package com.google.android.gms.appstate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.GamesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play app state (cloud save), a sign-in service: it connects when the player
 * has signed in to the game (GamesClient's sign-in screen), and keeps the player's saved state here,
 * each key with a version. A save made on a version that another device has since replaced
 * (SaveFromOtherDevice, a test's own call) is a conflict, reported on the next load until it is
 * resolved. Results arrive on the main looper. While not connected it refuses every call on state.
 */
public class AppStateClient
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_STATE_KEY_NOT_FOUND = 1;

	// The saved state on the server and its version, by key
	private static final Map<Integer, byte[]> s_server = new HashMap<Integer, byte[]>();
	private static final Map<Integer, Integer> s_versions = new HashMap<Integer, Integer>();
	// This device's state: the server version it was based on, and a save not yet taken
	private static final Map<Integer, Integer> s_based = new HashMap<Integer, Integer>();
	private static final Map<Integer, byte[]> s_unsaved = new HashMap<Integer, byte[]>();

	// It connects as the games client does, with the games sign-in
	private final GamesClient m_connection;

	public AppStateClient(Context context, GamesClient.ConnectionCallbacks callbacks)
	{
		m_connection = new GamesClient(context, callbacks);
	}

	public static void SaveFromOtherDevice(int stateKey, byte[] data)
	{
		s_server.put(stateKey, data);
		s_versions.put(stateKey, version(stateKey) + 1);
	}

	public void connect()
	{
		m_connection.connect();
	}

	public void disconnect()
	{
		m_connection.disconnect();
	}

	public void updateState(int stateKey, byte[] data)
	{
		checkConnected();
		s_unsaved.put(stateKey, data.clone());
		take(stateKey, version(stateKey));
	}

	public void loadState(final OnStateLoadedListener listener, final int stateKey)
	{
		checkConnected();
		post(() -> {
			if (s_unsaved.containsKey(stateKey))
			{
				listener.onStateConflict(stateKey, String.valueOf(version(stateKey)), s_unsaved.get(stateKey), s_server.get(stateKey));
				return;
			}
			s_based.put(stateKey, version(stateKey));
			listener.onStateLoaded(s_server.containsKey(stateKey) ? STATUS_OK : STATUS_STATE_KEY_NOT_FOUND, stateKey, s_server.get(stateKey));
		});
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion, byte[] resolvedData)
	{
		checkConnected();
		s_unsaved.put(stateKey, resolvedData.clone());
		s_based.put(stateKey, Integer.parseInt(resolvedVersion));
		take(stateKey, version(stateKey));
		loadState(listener, stateKey);
	}

	private void checkConnected()
	{
		if (!m_connection.isConnected())
		{
			throw new IllegalStateException("The app state client is not connected");
		}
	}

	// The server takes this device's save when it was based on the server's current version
	private static void take(int stateKey, int current)
	{
		if (s_based.getOrDefault(stateKey, 0) == current)
		{
			s_server.put(stateKey, s_unsaved.remove(stateKey));
			s_versions.put(stateKey, current + 1);
			s_based.put(stateKey, current + 1);
		}
	}

	private static int version(int stateKey)
	{
		return s_versions.getOrDefault(stateKey, 0);
	}

	private static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
