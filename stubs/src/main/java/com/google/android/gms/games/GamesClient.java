package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play games services' client, a sign-in service. No Google server is reached:
 * the device's player (SetPlayer, a test's own call) signs in on the sign-in screen, and the game's
 * achievements (AddAchievement) and scores are kept here from what the code submitted, beside the
 * scores of players in the player's circles (AddFriendScore). Results arrive on the main looper.
 */
public class GamesClient
{
	public static final int STATUS_OK = 0;
	public static final int STATUS_NETWORK_ERROR_STALE_DATA = 1;
	public static final int STATUS_NETWORK_ERROR_NO_DATA = 2;

	// Connection results for the games and app state clients
	public interface ConnectionCallbacks
	{
		/**
		 * Unlike the SDK, onConnected takes no hint bundle, and failure comes here rather than
		 * through a separate listener with a connection result.
		 */
		void onConnected();

		void onConnectionFailed();
	}

	private static Player s_player = null;
	// Whether the device's player has signed in to the game (the sign-in screen)
	private static boolean s_signedIn = false;
	private static final Map<String, Integer> s_achievements = new LinkedHashMap<String, Integer>();
	private static final Map<String, Player> s_players = new HashMap<String, Player>();
	private static final Map<String, Map<String, Long>> s_scores = new HashMap<String, Map<String, Long>>();

	private final Context m_context;
	private final ConnectionCallbacks m_callbacks;
	private boolean m_connected = false;

	public GamesClient(Context context, ConnectionCallbacks callbacks)
	{
		m_context = context;
		m_callbacks = callbacks;
	}

	// The player of the device's Google account
	public static void SetPlayer(String id, String name)
	{
		s_player = new Player(id, name);
		s_players.put(id, s_player);
	}

	// An achievement of the game, as set up for it on Google Play
	public static void AddAchievement(String id)
	{
		s_achievements.put(id, 0);
	}

	// A player in the player's circles with a score on a leaderboard
	public static void AddFriendScore(String leaderboardId, String id, String name, long score)
	{
		s_players.put(id, new Player(id, name));
		board(leaderboardId).put(id, score);
	}

	// Connects when the player has signed in to the game, else fails
	public void connect()
	{
		post(() -> {
			m_connected = s_signedIn;
			if (m_connected)
			{
				m_callbacks.onConnected();
			}
			else
			{
				m_callbacks.onConnectionFailed();
			}
		});
	}

	public void disconnect()
	{
		m_connected = false;
	}

	public boolean isConnected()
	{
		return m_connected;
	}

	public Intent getSignInIntent()
	{
		return new Intent(m_context, SignInActivity.class);
	}

	public String getCurrentPlayerId()
	{
		return s_player.getPlayerId();
	}

	public Player getCurrentPlayer()
	{
		return s_player;
	}

	public Intent getAchievementsIntent()
	{
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	/**
	 * None of these calls checks the connection here, unlike the SDK, which throws
	 * IllegalStateException while not connected.
	 */
	public void loadAchievements(final OnAchievementsLoadedListener listener, boolean forceReload)
	{
		final List<Achievement> achievements = new ArrayList<Achievement>();
		for (Map.Entry<String, Integer> entry : s_achievements.entrySet())
		{
			achievements.add(new Achievement(entry.getKey(), entry.getValue()));
		}
		post(() -> listener.onAchievementsLoaded(STATUS_OK, new AchievementBuffer(achievements)));
	}

	public void incrementAchievement(String id, int numSteps)
	{
		if (s_achievements.containsKey(id))
		{
			// No cap at the achievement's total steps here, unlike the service.
			s_achievements.put(id, s_achievements.get(id) + numSteps);
		}
	}

	// The best score counts
	public void submitScore(String leaderboardId, long score)
	{
		Map<String, Long> board = board(leaderboardId);
		Long best = board.get(s_player.getPlayerId());
		if (best == null || score > best)
		{
			board.put(s_player.getPlayerId(), score);
		}
	}

	/**
	 * The player's and the circles' scores on the board, best first, as a window of up to
	 * maxResults rows around the player's own row (the top rows when the player has none).
	 */
	public void loadPlayerCenteredScores(final OnLeaderboardScoresLoadedListener listener, String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload)
	{
		// timeSpan, collection and forceReload are ignored here; the service filters scores by
		// them.
		List<Map.Entry<String, Long>> rows = new ArrayList<Map.Entry<String, Long>>(board(leaderboardId).entrySet());
		rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		int own = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			if (rows.get(i).getKey().equals(s_player.getPlayerId()))
			{
				own = i;
			}
		}
		int first = Math.max(0, Math.min(own - maxResults / 2, rows.size() - maxResults));
		final List<LeaderboardScore> scores = new ArrayList<LeaderboardScore>();
		for (int i = first; i < rows.size() && scores.size() < maxResults; i++)
		{
			scores.add(new LeaderboardScore(s_players.get(rows.get(i).getKey()), rows.get(i).getValue()));
		}
		post(() -> listener.onLeaderboardScoresLoaded(STATUS_OK, new LeaderboardBuffer(), new LeaderboardScoreBuffer(scores)));
	}

	private static Map<String, Long> board(String leaderboardId)
	{
		return s_scores.computeIfAbsent(leaderboardId, id -> new HashMap<String, Long>());
	}

	static void post(Runnable runnable)
	{
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * The sign-in screen: the device's player signs in to the game (RESULT_OK); with no player on
	 * the device it is cancelled.
	 */
	public static class SignInActivity extends Activity
	{
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			s_signedIn = s_player != null;
			setResult(s_signedIn ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	}
}
