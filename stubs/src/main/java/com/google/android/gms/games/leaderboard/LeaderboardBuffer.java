package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play games services' leaderboard buffer; the code only closes it.
 */
public class LeaderboardBuffer
{
	public void close()
	{
	}
}
