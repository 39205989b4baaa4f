package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Google Play games services' buffer of leaderboard scores, as they were loaded.
 */
public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore>
{
	private final List<LeaderboardScore> m_scores;

	public LeaderboardScoreBuffer(List<LeaderboardScore> scores)
	{
		m_scores = scores;
	}

	public int getCount()
	{
		return m_scores.size();
	}

	public LeaderboardScore get(int index)
	{
		return m_scores.get(index);
	}

	@Override
	public Iterator<LeaderboardScore> iterator()
	{
		return m_scores.iterator();
	}

	public void close()
	{
	}
}
