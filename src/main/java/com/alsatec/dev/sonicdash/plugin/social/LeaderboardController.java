/*
 * Base for per-source leaderboard fetchers; the finished flag, set once and never cleared, lets
 * buildAndPublish wait for every source.
 */
package com.alsatec.dev.sonicdash.plugin.social;

abstract public class LeaderboardController
{
	private boolean m_finished = false;

	public boolean isFinished()
	{
		return m_finished;
	}

	public void setFinished()
	{
		m_finished = true;
	}

	abstract void fetchLeaderboard();
	abstract Leaderboard getLeaderboard();
	abstract void syncScore();
	abstract void onGetFriendsComplete(Leaderboard.LBResult result);
}
