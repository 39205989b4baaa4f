/*
 * Holds one leaderboard row: player ID, name, score kept as decimal text, a Leaderboard.EntryType
 * for friend or self checks, a changeable source and an image URL. Both constructors are
 * package-private, so only code in this package builds entries.
 */
package com.alsatec.dev.sonicdash.plugin.social;

public class LeaderboardEntry
{
    private final String m_playerID;
    private final String m_playerName;
    private String m_score;
    private final Leaderboard.EntryType m_entryType;
    private Leaderboard.EntrySource m_entrySource;
    private final String m_imageURL;
    
    /**
     * Empty strings, a "0" score and the Max type make isFriend and isMe both return false for a
     * default entry.
     */
    LeaderboardEntry()
    {
        m_playerID = "";
        m_playerName = "";
        m_score = "0";
        m_entryType = Leaderboard.EntryType.Max;
        m_entrySource = Leaderboard.EntrySource.Max;
        m_imageURL = ""; 
    }
    
    LeaderboardEntry(String id, String name, long score, Leaderboard.EntryType type, Leaderboard.EntrySource source, String imageURL)
    {
        m_playerID = id;
        m_playerName = name;
        // The long is stored as text, so 1500 becomes "1500" and -3 becomes "-3".
        m_score = String.valueOf(score);
        m_entryType = type;
        m_entrySource = source;
        m_imageURL = imageURL;
    }

    /************ Accessors **************/
    public final boolean isFriend()
    {
        // An entry built with a null type throws NullPointerException here and in isMe.
        return m_entryType.equals(Leaderboard.EntryType.Friend);
    }
    
    public final boolean isMe()
    {
        return m_entryType.equals(Leaderboard.EntryType.Me);
    }
    
    public Leaderboard.EntrySource getSource()
    {
        return m_entrySource;
    }
    
    public void setSource(Leaderboard.EntrySource entrySource )
    {
    	m_entrySource = entrySource;
    }
    
    public String getPlayerID()
    {
        return m_playerID;
    }
    
    public String getPlayerName()
    {
        return m_playerName;
    }
    
    public String getScore()
    {
        return m_score;
    }
    
    public String getImageURL()
    {
        return m_imageURL;
    }
    
    /**
     * The string is stored as given with no numeric check, so getScore can return non-numeric
     * text.
     */
    public void setScore(String score)
    {
        m_score = score;
    }
    
}
