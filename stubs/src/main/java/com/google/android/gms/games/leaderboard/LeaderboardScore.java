package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * Stand-in for Google Play games services' leaderboard score: who holds it and its value.
 */
public class LeaderboardScore
{
	private final Player m_holder;
	private final long m_score;

	public LeaderboardScore(Player holder, long score)
	{
		m_holder = holder;
		m_score = score;
	}

	public Player getScoreHolder()
	{
		return m_holder;
	}

	public long getRawScore()
	{
		return m_score;
	}
}
