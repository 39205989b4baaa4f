package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for Google Play games services' listener for loaded leaderboard scores.
 */
public interface OnLeaderboardScoresLoadedListener
{
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboard, LeaderboardScoreBuffer scores);
}
