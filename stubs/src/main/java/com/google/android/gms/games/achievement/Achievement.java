package com.google.android.gms.games.achievement;

/**
 * Stand-in for Google Play games services' achievement: its id and the player's steps, as loaded.
 */
public class Achievement
{
	private final String m_id;
	private final int m_steps;

	public Achievement(String id, int steps)
	{
		m_id = id;
		m_steps = steps;
	}

	public String getAchievementId()
	{
		return m_id;
	}

	public int getCurrentSteps()
	{
		return m_steps;
	}
}
