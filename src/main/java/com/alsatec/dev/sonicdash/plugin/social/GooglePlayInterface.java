/*
 * Static bridge between the Unity game and Google Play Games: sign-in reporting, score submission
 * to one leaderboard, social score fetches and achievement progress. Results reach Unity through
 * UnitySendMessage, sent to "Community" for scores and sign-in and to "PlugIns" for achievements.
 * s_gpgHelper must be set by GPInit, which GPNotifySignIn calls lazily, before the other calls, as
 * they dereference it. A sign-in result is held until SetUnityTargetActive and then sent.
 * GPSendScore reads the player's old score, submits the new one, and then runs a friends fetch
 * whose results feed push notifications.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.OnAchievementsLoadedListener;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;
import com.alsatec.dev.sonicdash.plugin.ApplicationLifecycle;
import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.GameHelper;
import com.alsatec.dev.sonicdash.plugin.SLAnalytics;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class GooglePlayInterface
{

	/**
	 * Unity object that receives the sign-in and score completion messages.
	 */
	private final static String TARGET = "Community";

	/**
	 * The single leaderboard used for both score submission and friend score fetches.
	 */
	private static String LEADERBOARD_ID = "CgkI-9_QnpoeEAIQEA";

	private static GameHelper s_gpgHelper = null;
	/**
	 * Kept open so Achievement objects returned by GPGetAchievement stay readable; it is closed
	 * only when a newer load replaces it.
	 */
	private static AchievementBuffer s_achievementBuffer = null;

	/**
	 * Maps achievement id to current steps; stays null until the first successful load.
	 */
	private static Map<String,Integer> s_achievementValues = null;

	/**
	 * Reused across fetches and cleared at the start of each fetch that returns scores.
	 */
	static private Vector<SLSocialInterface.Friend> friendList = new Vector<SLSocialInterface.Friend>();

	static private long m_userScore = 0;
	static private boolean m_unityTargetActive = false;
	/**
	 * Sign-in result waiting for the Unity target: "true\n<playerId>\n<displayName>" or "false".
	 */
	static private String m_authResponse = null;
	static private String m_userID = "";

	public static void GPInit()
	{
		s_gpgHelper = DashActivity.s_gpgHelper;
	}

	public static String GPGetID()
	{
		return s_gpgHelper.getGamesClient().getCurrentPlayerId();
	}

	public static String GPGetName()
	{
		return s_gpgHelper.getGamesClient().getCurrentPlayer().getDisplayName();
	}

	public static String getPnoteGUID()
	{
		return "gc-" + s_gpgHelper.getGamesClient().getCurrentPlayer().getPlayerId();
	}

	/**
	 * Builds the sign-in response and sends it at once if Unity is ready; otherwise it stays in
	 * m_authResponse. Any exception from the games client is discarded, so Unity then gets no
	 * message from this call.
	 */
	public static void GPNotifySignIn(boolean success)
	{
		SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPNotifySignIn - " + success);

		if (s_gpgHelper == null)
		{
			GPInit();
		}

		try
		{
			if (success)
			{
				Player playerDetails = s_gpgHelper.getGamesClient().getCurrentPlayer();
				m_userID = playerDetails.getPlayerId();
				String returnString =  "true\n" + m_userID + "\n" + playerDetails.getDisplayName();

				DashActivity.SetPushNotif();

				m_authResponse = returnString;
				SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,returnString);
			}
			else
			{
				m_authResponse = "false";
			}

			if (m_unityTargetActive)
				SendAuthResponse();
		}
		catch (Exception e) {}
	}

	/**
	 * With showUI false this does nothing; only a user-initiated sign-in is started.
	 */
	public static void GPSignIn(boolean showUI)
	{
		if (showUI)
			s_gpgHelper.beginUserInitiatedSignIn();
	}

	public static boolean GPIsSignedIn()
	{
		return s_gpgHelper.isSignedIn();
	}

	/**
	 * Asynchronous: loads the player-centred social score for one entry, submits the new score,
	 * and then, on a successful read, triggers push notifications with the old and new values.
	 * Example: old 800, new 1000 submits 1000 and triggers with (800, 1000). The new score is
	 * submitted whether or not it beats the old one.
	 */
	public static void GPSendScore(long score, final boolean sendMessage)
	{
		if (score > m_userScore)
		{
			m_userScore = score;
		}

		// Copied into a final local so the anonymous listener can capture it.
		final long finalScore = score;
		if (GPIsSignedIn() == false)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Social,"GPSendScore - Not Signed in?!");
			if (sendMessage)
				UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "false");
		}
		else
		{
			s_gpgHelper.getGamesClient().loadPlayerCenteredScores(new OnLeaderboardScoresLoadedListener()
			{
				@Override
				public void onLeaderboardScoresLoaded(int status, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer leaderboardScores)
				{
					if (status == GamesClient.STATUS_OK || status == GamesClient.STATUS_NETWORK_ERROR_STALE_DATA || status == GamesClient.STATUS_NETWORK_ERROR_NO_DATA)
					{
						// Without an old score the new one is submitted as it is; stale data
						// falls through to the failure branch.
						if (status == GamesClient.STATUS_NETWORK_ERROR_NO_DATA)
						{
							SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPSendScore - no old score data found. Subtmitting new score of "+finalScore);
							s_gpgHelper.getGamesClient().submitScore(LEADERBOARD_ID,finalScore);

							if (sendMessage)
								UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "true");
						}
						else if (status == GamesClient.STATUS_OK)
						{
							long bestScore = 0;
							if (leaderboardScores != null && leaderboardScores.getCount() > 0)
							{
								LeaderboardScore score = leaderboardScores.get(0);
								// A first entry belonging to someone else leaves bestScore at 0,
								// as if the player had no score.
								if (score.getScoreHolder().getPlayerId().equals(s_gpgHelper.getGamesClient().getCurrentPlayerId()))
								{
									bestScore = score.getRawScore();
									SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPSendScore - Fetched old score of "+bestScore);
								}
							}

							SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPSendScore - Submitting new score of "+finalScore);
							s_gpgHelper.getGamesClient().submitScore(LEADERBOARD_ID,finalScore);

							if (sendMessage)
								UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "true");

							GPSendPushNotifications(bestScore, finalScore);
						}
						else
						{
							SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPSendScore - Failed to fetch old score - "+status);
							if (sendMessage)
								UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterSendScoreComplete", "false");
						}

					}
					// The buffers are closed on every status, including failures.
					leaderboard.close();
					leaderboardScores.close();
				}
			}, LEADERBOARD_ID,LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_SOCIAL,1,false);
		}
	}

	private static void GPSendPushNotifications(long oldScore, long newScore)
	{
		// "gc" marks these notifications as coming from Google Play, matching the prefix in
		// getPnoteGUID.
		GPGetFriends(new SLSocialInterface.PushNotificationTriggerer("gc", oldScore, newScore));
	}

	private static void GPGetFriends(SLSocialInterface.PushNotificationTriggerer sc)
	{
		// With no controller this fetch only feeds the push triggerer, capped at 25 entries.
		GPGetFriends(null, 25, sc);
	}

	public static void GPGetFriends(GooglePlayLeaderboardController thisController, int maxEntryCount)
	{
		GPGetFriends(thisController, maxEntryCount, null);
	}

	public static void GPGetFriends(final GooglePlayLeaderboardController thisController, int maxEntryCount, SLSocialInterface.PushNotificationTriggerer sc)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social,"GPGetFriends");

		if (GPIsSignedIn() == false)
		{
			SLGlobal.DebugLog(DebugLogType.Log_Social,"GPGetFriends - not logged in");

			if (thisController != null)
				thisController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
		}
		else
		{
			// Caps the request at 25, so a leaderboard asking for 100 entries receives at most 25.
			final int entryCount = Math.min(maxEntryCount,25);
			// An anonymous subclass of MyOnLeaderboardScoresLoadedListener carries sc in a field,
			// because the sc parameter is not final and cannot be captured.
			s_gpgHelper.getGamesClient().loadPlayerCenteredScores(new MyOnLeaderboardScoresLoadedListener(sc)
			{
				@Override
				public void onLeaderboardScoresLoaded(int status, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer leaderboardScores)
				{
					// Unlike GPSendScore, stale data counts as success here, while no data goes to
					// the failure branch.
					if (status == GamesClient.STATUS_OK || status == GamesClient.STATUS_NETWORK_ERROR_STALE_DATA)
					{
						// An empty result skips the push triggerer but still reports Success to
						// the controller.
						if (leaderboardScores.getCount() > 0)
						{
							SLGlobal.DebugLog(DebugLogType.Log_Social,"Fetched scores.");

							friendList.clear();
							for (LeaderboardScore thisScore: leaderboardScores)
							{
								Player scoreHolder = thisScore.getScoreHolder();

								if (thisController != null)
									thisController.onGetFriend(scoreHolder.getPlayerId(), scoreHolder.getDisplayName(), thisScore.getRawScore(), "");

								friendList.add(new SLSocialInterface.Friend(scoreHolder.getPlayerId(), scoreHolder.getDisplayName(), thisScore.getRawScore()));
							}

							if (this.sc != null)
							{
								// The triggerer receives the whole fetched list plus the current
								// player's id.
								this.sc.ScoresGot(friendList, GPGetID());
							}
						}
						else
						{
							SLGlobal.DebugLog(DebugLogType.Log_Social,"No scores found.");
						}
						if (thisController != null)
							thisController.onGetFriendsComplete(Leaderboard.LBResult.Success);
					}
					else
					{
						SLGlobal.DebugLog(DebugLogType.Log_Social,"Error fetching scores - "+status);
						if (thisController != null)
							thisController.onGetFriendsComplete(Leaderboard.LBResult.Failed);
					}
					leaderboard.close();
					leaderboardScores.close();
				}
			},LEADERBOARD_ID,LeaderboardVariant.TIME_SPAN_ALL_TIME,LeaderboardVariant.COLLECTION_SOCIAL,entryCount,false);
		}
	}

	public static void GPViewAchievements()
	{
		ApplicationLifecycle.RegisterActivityLaunch();
		// Registers the launch with ApplicationLifecycle before leaving for the achievements
		// screen.
		DashActivity.s_activity.startActivityForResult(s_gpgHelper.getGamesClient().getAchievementsIntent(),11002);
	}

	/**
	 * Asynchronous, and a no-op when the client is not connected. On success it replaces the
	 * buffer, closing the old one, rebuilds the steps map and tells Unity through "PlugIns".
	 */
	public static void GPLoadAchievements()
	{
		SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"LoadAchievements called...");
		if (s_gpgHelper.getGamesClient().isConnected())
			s_gpgHelper.getGamesClient().loadAchievements(new OnAchievementsLoadedListener()
			{
				@Override
				public void onAchievementsLoaded(int status, AchievementBuffer achievementBuffer)
				{
					if (status == GamesClient.STATUS_OK)
					{
						int numAchieves = achievementBuffer.getCount();
						if (s_achievementBuffer != null)
							s_achievementBuffer.close();
						s_achievementBuffer = achievementBuffer;

						s_achievementValues = new HashMap<String, Integer>(numAchieves);
						for (int i = 0; i < numAchieves; i++)
						{
							Achievement thisAchieve = s_achievementBuffer.get(i);
							s_achievementValues.put(thisAchieve.getAchievementId(), thisAchieve.getCurrentSteps());
						}

						SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"LoadAchievements success - "+s_achievementBuffer.getCount()+" achievements found.");
						UnityPlayer.UnitySendMessage("PlugIns", "OnAndroidAchievementsFetched", "");
					}
					else
					{
						SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"LoadAchievements failed with code - "+status);
					}
				}
			}, false);
	}

	/**
	 * Matches ids case-insensitively and returns null when nothing is loaded or no id matches. The
	 * result reads from s_achievementBuffer, so it is valid only until the next load replaces that
	 * buffer.
	 */
	public static Achievement GPGetAchievement(String id)
	{
		SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPGetAchievement "+id);
		if (s_achievementBuffer != null)
		{
			int numAchieves = s_achievementBuffer.getCount();
			for (int i = 0; i < numAchieves; i++)
			{
				Achievement achievement = s_achievementBuffer.get(i);
				if (achievement.getAchievementId().equalsIgnoreCase(id))
				{
					return achievement;
				}
			}
		}
		return null;
	}

	public static void GPUpdateAchievement(String id, int progress)
	{
		SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPUpdateAchievement called");
		// The load is asynchronous, so on a first call the map is usually still null and this call
		// logs the not-connected message without updating.
		if (s_achievementValues == null)
			GPLoadAchievements();
		if (s_achievementValues != null && s_gpgHelper.getGamesClient().isConnected())
		{
			// An id that is not in the cache (its case differs, say) is not updated.
			Integer currentProgress = s_achievementValues.get(id);

			SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPUpdateAchievement "+id+" Current = "+currentProgress+" New = "+progress);

			// Progress only moves forward: cached 5 and new 7 increments by 2 and caches 7, while
			// a new value of 4 is ignored.
			if (currentProgress != null && progress > currentProgress)
			{
				int delta = progress - currentProgress;
				s_gpgHelper.getGamesClient().incrementAchievement(id, delta);
				s_achievementValues.put(id, progress);
				SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPUpdateAchievement - updated delta "+delta);
			}
		}
		else
		{
			SLGlobal.DebugLog(DebugLogType.Log_GooglePlay,"GPUpdateAchievement failed, not connected");
		}
	}

	/**
	 * Flushes a buffered sign-in result once and clears it; later sign-ins are sent straight from
	 * GPNotifySignIn.
	 */
	public static void SetUnityTargetActive()
	{
		m_unityTargetActive = true;
		if (m_authResponse != null)
		{
			SendAuthResponse();
			m_authResponse = null;
		}
	}

	static private void SendAuthResponse()
	{
		UnityPlayer.UnitySendMessage(TARGET, "OnGameCenterAuthenticateComplete", m_authResponse);
		// Also tags the analytics session with the Google Play player id.
		SLAnalytics.AnalyticsSetCustomSessionData("gamecenter_id", m_userID);
	}

	/**
	 * Base listener that holds the push triggerer; its own callback is empty, and the subclass in
	 * GPGetFriends supplies the real handling.
	 */
	private static class MyOnLeaderboardScoresLoadedListener implements OnLeaderboardScoresLoadedListener
	{
		public SLSocialInterface.PushNotificationTriggerer sc = null;

		@Override
		public void onLeaderboardScoresLoaded(int status, LeaderboardBuffer leaderboardBuffer, LeaderboardScoreBuffer leaderboardScoreBuffer)
		{

		}

		public MyOnLeaderboardScoresLoadedListener(SLSocialInterface.PushNotificationTriggerer sc)
		{
			this.sc =sc;
		}
	}

}
