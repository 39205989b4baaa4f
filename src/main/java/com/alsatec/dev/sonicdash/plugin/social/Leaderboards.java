/*
 * Keeps leaderboards in two static maps keyed by name: pending boards whose fetch has started, and
 * current boards that have been published. refreshLeaderboard builds a board, attaches a
 * controller for each enabled source, stores it as pending and starts its fetch.
 * publishPendingLeaderboard moves it to current and reports it to
 * SLSocialInterface.onRefreshComplete, and clearLeaderboard later drops it from current.
 */
package com.alsatec.dev.sonicdash.plugin.social;

import com.alsatec.dev.sonicdash.plugin.DebugLogType;
import com.alsatec.dev.sonicdash.plugin.SLGlobal;

import java.util.HashMap;
import java.util.Map;

public final class Leaderboards
{
	public enum LeaderboardTypes
    {
        Facebook,
        GooglePlay,
        Max,
    }
	
	/**
	 * Facebook and GooglePlay return true; Max falls out of the switch and returns false.
	 */
	static boolean isEnabled(LeaderboardTypes type)
	{
		switch (type)
		{
		case Facebook:
		case GooglePlay:
			return true;
		}
		return false;
	}
	
    /**
     * Boards move one way: pending, then current after publish, then removed by clearLeaderboard.
     */
    private static Map<String, Leaderboard> s_currentLeaderboards;
    private static Map<String, Leaderboard> s_pendingLeaderboards;

    static
    {
    	s_currentLeaderboards = new HashMap<String, Leaderboard>(8);
        s_pendingLeaderboards = new HashMap<String, Leaderboard>(8);
    }

    public static Leaderboard getLeaderboard(String leaderboardID)
    {
    	return s_currentLeaderboards.get(leaderboardID);
    }
    
    public static Leaderboard getPendingLeaderboard(String leaderboardID)
    {
    	return s_pendingLeaderboards.get(leaderboardID);
    }

    public static void refreshLeaderboard(String name, int count)
    {
    	// Only pending is checked here, so a name already in current gets a fresh board;
    	// SLSocialInterface.RefreshLeaderboard checks both maps first.
    	Leaderboard targetLB = s_pendingLeaderboards.get(name);
    	if (targetLB == null)
    	{
    		SLGlobal.DebugLog(DebugLogType.Log_Social, "Added leaderboard " + name + " count=" + count);
    		// Add a controller for every enabled source.
            Leaderboard newLeaderboard = new Leaderboard(name);
            // The count is passed on unchanged, with no check for zero or negative values.
            newLeaderboard.setMaxEntryCount(count);

            if (Leaderboards.isEnabled(Leaderboards.LeaderboardTypes.Facebook))
            {
            	SLGlobal.DebugLog(DebugLogType.Log_Social, "Facebook controller added.");
            	newLeaderboard.addController(new FacebookLeaderboardController(newLeaderboard));
            }
            
            if (Leaderboards.isEnabled(Leaderboards.LeaderboardTypes.GooglePlay))
            {
                newLeaderboard.addController(new GooglePlayLeaderboardController(newLeaderboard));
            }
            
            SLGlobal.DebugLog(DebugLogType.Log_Social, "Added " + name + " to pending");
            // The board is stored before fetch starts, so a publish triggered during or after the
            // fetch can find it.
            s_pendingLeaderboards.put(name, newLeaderboard);
            newLeaderboard.fetch();
    	}
    }

    public static void clearLeaderboard(String name)
    {
        // Unknown names are ignored, and pending boards are untouched, so a running fetch can
        // still publish later.
        if (s_currentLeaderboards.containsKey(name))
        {
        	SLGlobal.DebugLog(DebugLogType.Log_Social, "Removed " + name + " current!");
            s_currentLeaderboards.remove(name);
        }
    }

    public static void publishPendingLeaderboard(String leaderboardID)
    {
    	SLGlobal.DebugLog(DebugLogType.Log_Social, "publishPendingLeaderboard " + leaderboardID);
    	Leaderboard leaderboardToPromote = s_pendingLeaderboards.get(leaderboardID);
    	// An ID that was never refreshed or was already published only logs FAILED, and no
    	// callback is sent.
    	if (leaderboardToPromote == null)
    	{
    		SLGlobal.DebugLog(DebugLogType.Log_Social, "publishPendingLeaderboard FAILED");
    	}
    	else
    	{
    		SLGlobal.DebugLog(DebugLogType.Log_Social, "Removed " + leaderboardID + " from pending, added to current");
    		s_pendingLeaderboards.remove(leaderboardID);
            // The move happens before the callback, so getLeaderboard already returns this board
            // while Unity is notified.
            s_currentLeaderboards.put(leaderboardID, leaderboardToPromote);
            SLSocialInterface.onRefreshComplete(leaderboardToPromote);
    	}
    	
    }
}
