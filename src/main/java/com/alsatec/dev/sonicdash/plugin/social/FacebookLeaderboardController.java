/*
 * Fills a shared Leaderboard with Facebook friend scores and pushes the player's best score from
 * another source up to Facebook. fetchLeaderboard posts FBGetFriends onto the UI thread, passing
 * this controller, whose entries then arrive through onGetFriend. onGetFriendsComplete marks the
 * controller finished and asks the leaderboard to build, which waits for all its controllers.
 * During that build the leaderboard calls syncScore on the sorted entries.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DashActivity;
import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

import java.util.List;

public final class FacebookLeaderboardController extends LeaderboardController
{
	private final Leaderboard m_leaderboard;

	FacebookLeaderboardController(Leaderboard leaderboard)
	{
		m_leaderboard = leaderboard;
	}

	/**
	 * Compares the player's Facebook entry with each of the player's entries from other sources.
	 * Example: Facebook 1200 and Google Play 1500 sends 1500 to Facebook with no completion
	 * message, then sets the local Facebook entry to 1500. Because entries are sorted by
	 * descending score first, the highest other score is met first and later lower ones fail the
	 * check.
	 */
	public void syncScore()
	{
		LeaderboardEntry fbEntry = getLeaderboard().getPlayerEntry(Leaderboard.EntrySource.Facebook);

		// Without a player entry from Facebook there is nothing to compare against, so no score is
		// sent.
		if (fbEntry != null)
		{
			List<LeaderboardEntry> entries = m_leaderboard.getEntries();
			for (LeaderboardEntry it : entries)
			{
				if (it.isMe() && (it.getSource() != Leaderboard.EntrySource.Facebook))
				{
					long itScore = Long.valueOf(it.getScore());
					long fbScore = Long.valueOf(fbEntry.getScore());

					if (fbScore < itScore)
					{
						FacebookInterface.FBSendScore(itScore,false);
						fbEntry.setScore(it.getScore());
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
		SLGlobal.DebugLog(DebugLogType.Log_Social,"Facebook - fetchLeaderboard");
		final FacebookLeaderboardController controller = this;

		DashActivity.s_activity.runOnUiThread(
			new Runnable()
			{
				@Override
				public void run()
				{
					FacebookInterface.FBGetFriends(controller, m_leaderboard.getMaxEntryCount());
				}
			}
		);
	}

	public void onGetFriend(String id, String name, long score, String imageURL)
	{
		Leaderboard.EntryType thisType = Leaderboard.EntryType.Friend;
		// A null id is kept as a Friend entry; only the signed-in Facebook id becomes Me.
		if (id!=null && id.equals(FacebookInterface.FBGetID()))
			thisType = Leaderboard.EntryType.Me;
		LeaderboardEntry newEntry = new LeaderboardEntry(id,name,score,thisType,Leaderboard.EntrySource.Facebook, imageURL);
		m_leaderboard.addEntry(newEntry);
		SLGlobal.DebugLog(DebugLogType.Log_Social,"Add FB friend="+name+" id="+id+" score="+score+" url="+imageURL+" type="+thisType.toString());
	}

	public void onGetFriendsComplete(Leaderboard.LBResult result)
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social,"FBGetFriends finished! " + result.toString());
		// A failure flags the leaderboard but still marks this controller finished, so the build
		// is not blocked waiting on it.
		if (result == Leaderboard.LBResult.Failed)
			m_leaderboard.setErrorOccured();
		setFinished();
		m_leaderboard.buildAndPublish();
	}

}
