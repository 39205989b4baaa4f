package com.google.android.gms.games.achievement;

import java.util.List;

/**
 * Stand-in for Google Play games services' achievement buffer: the achievements as they were loaded.
 */
public class AchievementBuffer
{
	private final List<Achievement> m_achievements;

	public AchievementBuffer(List<Achievement> achievements)
	{
		m_achievements = achievements;
	}

	public int getCount()
	{
		return m_achievements.size();
	}

	public Achievement get(int index)
	{
		return m_achievements.get(index);
	}

	// The achievements are plain objects: nothing to release
	public void close()
	{
	}
}
