/*
 * Gathers entries from several per-source controllers into one list. Once every registered
 * controller reports finished, it sorts the entries, syncs the player's best score across sources
 * and merges duplicate player entries, then hands off to Leaderboards.publishPendingLeaderboard.
 * Controllers must be added before fetch for their results to be waited on. toString serializes
 * the result as newline-separated text.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class Leaderboard
{
	public enum EntryType
	{
		Global,
		Friend,
		Me,
		Max
	}

	public enum LBResult
	{
		Success,
		Failed,
		Cancelled,
		Max
	}

	/**
	 * toString yields the short code written into the serialized output.
	 */
	public enum EntrySource
	{
		Facebook("fb"),
		GooglePlay("gc"),
		Multiple("mt"),
		Max("");

		private final String m_stringVal;

		EntrySource(String value)
		{
			m_stringVal = value;
		}

		@Override
		public String toString()
		{
			return m_stringVal;
		}
	}

	private final String m_identifier;
	private final List<LeaderboardController> m_controllers;
	private final List<LeaderboardEntry> m_entries;
	private int m_maxEntryCount = 0;
	private boolean m_errorOccured = false;

	Leaderboard(String leaderboardID)
	{
		m_controllers = new Vector<LeaderboardController>(4);
		m_entries = new Vector<LeaderboardEntry>(64);
		m_identifier = leaderboardID;
	}

	boolean errorOccured()
	{
		return m_errorOccured;
	}

	void setErrorOccured()
	{
		m_errorOccured = true;
	}

	public String getIdentifier()
	{
		return m_identifier;
	}

	public void setMaxEntryCount(int count)
	{
		m_maxEntryCount = count;
	}

	public int getMaxEntryCount()
	{
		return m_maxEntryCount;
	}

	public void addEntry(LeaderboardEntry entry)
	{
		m_entries.add(entry);
	}

	/**
	 * The last controller to finish triggers the real build. With no controllers registered, it
	 * publishes at once.
	 */
	public void buildAndPublish()
	{
		SLGlobal.DebugLog(DebugLogType.Log_Social,"buildAndPublish");
		for( LeaderboardController controller : m_controllers)
		{
			if (controller.isFinished() == false)
				return;
		}

		// Sorting before syncScore lets each controller meet the player's highest other-source
		// score first. The second sort reorders after syncScore may have raised scores.
		Collections.sort(m_entries, new EntryComparator());

		syncPlayerScores();

		int firstPlayerEntry = -1;

		// i is not advanced after a removal, so the entry that shifted into slot i is checked
		// next.
		for (int i=0; i<m_entries.size(); )
		{
			if (m_entries.get(i).isMe())
			{
				if (firstPlayerEntry != -1)
				{
					// We already have an entry. Mark ourselves as multiple and remove the duplicate
					m_entries.get(firstPlayerEntry).setSource(EntrySource.Multiple);
					m_entries.remove(i);
					continue;
				}
				else
				{
					firstPlayerEntry = i;
				}
			}
			++i;
		}

		Collections.sort(m_entries, new EntryComparator());

		Leaderboards.publishPendingLeaderboard(m_identifier);
	}

	List<LeaderboardEntry> getEntries()
	{
		return m_entries;
	}

	LeaderboardEntry getPlayerEntry(EntrySource type)
	{
		LeaderboardEntry result = null;

		for (LeaderboardEntry it : m_entries)
		{
			if (it.isMe() && it.getSource() == type)
			{
				result = it;
				break;
			}
		}

		return result;
	}

	public void addController(LeaderboardController leaderboardController)
	{
		if (leaderboardController != null)
		{
			m_controllers.add(leaderboardController);
		}
	}

	public void fetch()
	{
		for (LeaderboardController controller : m_controllers)
		{
			controller.fetchLeaderboard();
		}
	}

	private void syncPlayerScores()
	{
		for (LeaderboardController controller : m_controllers)
		{
			controller.syncScore();
		}
	}

	@Override
	public String toString()
	{
		String buffer = "";
		buffer += m_identifier+"\n";
		buffer += m_entries.size()+"\n";

		// The cap is at least 128. Other players are skipped once more than the cap have been
		// written, yet the player's first entry is always written. The count line above still
		// holds the full list size.
		int playerRank = 0,maxEntryCount=Math.max(m_maxEntryCount,128);

		// For each entry...
		if (m_entries.size() > 0)
		{
			boolean playerAdded = false;
			for (LeaderboardEntry entry : m_entries)
			{
				if (entry.isMe())
				{
					if (playerAdded)
						continue; // Skip adding duplicate scores
					playerAdded = true;
				}
				else
				{
					if (playerRank > maxEntryCount)
						continue; // Skip this entry
				}

				buffer += entry.getPlayerID()+"\n";
				buffer += entry.getPlayerName()+"\n";
				buffer += entry.getScore() + "\n";
				buffer += entry.getSource().toString() + "\n";
				buffer += entry.getImageURL() + "\n";

				playerRank++;
			}
		}
		else
		{
			// An empty list writes "-1" in place of any entries.
			buffer += "-1\n";
		}

		return buffer;
	}

	private class EntryComparator implements Comparator<LeaderboardEntry>
	{
		// Orders entries by descending score
		@Override
		public int compare(LeaderboardEntry leaderboardEntry, LeaderboardEntry leaderboardEntry2)
		{
			// Scores are longs, as the entries hold them
			long valA = Long.valueOf(leaderboardEntry.getScore());
			long valB = Long.valueOf(leaderboardEntry2.getScore());
			// Collections.sort is stable, so entries with equal scores keep their insertion order.
			return (valA == valB) ? 0 : ((valA > valB) ? -1 : 1);
		}
	}
}
