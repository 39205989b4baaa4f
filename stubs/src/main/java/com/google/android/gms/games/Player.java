package com.google.android.gms.games;

/**
 * Stand-in for Google Play games services' player: an id and a display name.
 */
public class Player
{
	private final String m_id;
	private final String m_name;

	public Player(String id, String name)
	{
		m_id = id;
		m_name = name;
	}

	public String getPlayerId()
	{
		return m_id;
	}

	public String getDisplayName()
	{
		return m_name;
	}
}
