/*
 * Fills a shared Leaderboard with Google Play social scores and pushes the player's best score
 * from another source up to Google Play. fetchLeaderboard runs GPGetFriends on the UI thread,
 * which calls onGetFriend for each score and then onGetFriendsComplete. Completion marks the
 * controller finished and asks the leaderboard to build, which calls syncScore on the sorted
 * entries.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

import java.util.List;

public class GooglePlayLeaderboardController extends LeaderboardController
{
	private final Leaderboard m_leaderboard;

	GooglePlayLeaderboardController(Leaderboard leaderboard)
	{
		m_leaderboard = leaderboard;
	}

	/**
	 * Compares the player's Google Play entry with each of the player's entries from other
	 * sources. Example: Google Play 900 and Facebook 1100 submits 1100 through GPSendScore without
	 * a Unity message and sets the local entry to 1100. Because entries arrive sorted by
	 * descending score, the highest other score is checked first.
	 */
	public void syncScore()
	{
		LeaderboardEntry googlePlayEntry = getLeaderboard().getPlayerEntry(Leaderboard.EntrySource.GooglePlay);

		if (googlePlayEntry != null)
		{
			List<LeaderboardEntry> entries = m_leaderboard.getEntries();
			for (LeaderboardEntry it : entries)
			{
				if (it.isMe() && (it.getSource() != Leaderboard.EntrySource.GooglePlay))
				{
					long itScore = Long.valueOf(it.getScore());
					long gpScore = Long.valueOf(googlePlayEntry.getScore());

					if (gpScore < itScore)
					{
						GooglePlayInterface.GPSendScore(itScore,false);
						googlePlayEntry.setScore(it.getScore());
					}
				}
			}
		}
	}

	@Override
	public Leaderboard getLeaderboard()
	{
		return m_leaderboard;
	}

	@Override
	public void fetchLeaderboard()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social,"Google Play - fetchLeaderboard");
		final GooglePlayLeaderboardController controller = this;

		DashActivity.s_activity.runOnUiThread(
			new Runnable()
			{
				@Override
				public void run()
				{
					GooglePlayInterface.GPGetFriends(controller, m_leaderboard.getMaxEntryCount());
				}
			}
		);
	}

	public void onGetFriend(String id, String name, long score, String imageURL)
	{
		Leaderboard.EntryType thisType = Leaderboard.EntryType.Friend;
		// Only the signed-in Google Play player's id becomes a Me entry; every other id is a
		// Friend.
		if (id.equals(GooglePlayInterface.GPGetID()))
			thisType = Leaderboard.EntryType.Me;
		LeaderboardEntry newEntry = new LeaderboardEntry(id,name,score,thisType,Leaderboard.EntrySource.GooglePlay, imageURL);
		m_leaderboard.addEntry(newEntry);
		SLGlobal.DebugLog(DebugLogType.Log_Social,"Add GP friend="+name+" id="+id+" score="+score+" url="+imageURL+" type="+thisType.toString());
	}

	public void onGetFriendsComplete(Leaderboard.LBResult result)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social,"GPGetFriends finished! " + result.toString());
		// Failure flags the leaderboard but still finishes this controller, so the shared build
		// can proceed.
		if (result == Leaderboard.LBResult.Failed)
			m_leaderboard.setErrorOccured();
		setFinished();
		m_leaderboard.buildAndPublish();
	}
}
