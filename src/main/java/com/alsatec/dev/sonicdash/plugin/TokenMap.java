package com.alsatec.dev.sonicdash.plugin;

import java.util.HashMap;
import java.util.Map;

public final class TokenMap
{
	// PUSH NOTIFICATION KEYS
	protected static final String PNOTE_APP_ID_DEV = "YOUR_PNOTE_APP_ID_DEV";
	protected static final String PNOTE_APP_ID_PROD = "YOUR_PNOTE_APP_ID_PROD";
	protected static final String PNOTE_SECRET_KEY_DEV = "YOUR_PNOTE_SECRET_KEY_DEV";
	protected static final String PNOTE_SECRET_KEY_PROD = "YOUR_PNOTE_SECRET_KEY_PROD";
	


	// ACTUAL CLASS IMPLEMENTATION 
	private static Map<String, String> m_tokenMap = new HashMap<String, String>(32); 
	
	// Static-only class, never instantiated
	private TokenMap()
	{
		
	}
	
	public static String FindToken(String tokenKey)
	{
		return m_tokenMap.get(tokenKey);
	}
	
	/**
	 * The first value for a token wins, and later adds with the same key are ignored.
	 */
	public static void AddToken(String token, String value)
	{
		if(!m_tokenMap.containsKey(token))
		{
			m_tokenMap.put(token, value);
		}
	}
	
	/*
	 * START OF TOKEN LOOKUP
	 */
	
	// Push notification app id for the current build type
	public static String GetPNoteAppId()
	{
		String appId;
		
		// Same production test as in SLAnalytics; the two must stay in line to pick matching keys.
		if(BuildInfo.GetBuildType() == BuildInfo.Build.FinalRelease || BuildInfo.GetBuildType() == BuildInfo.Build.Distribution)
		{
			appId = PNOTE_APP_ID_PROD;
		}
		else
		{
			appId = PNOTE_APP_ID_DEV;
		}
		
		return appId;
	}
	
	// Push notification secret for the current build type
	public static String GetPNoteSecret()
	{
		String secret;
		
		if(BuildInfo.GetBuildType() == BuildInfo.Build.FinalRelease || BuildInfo.GetBuildType() == BuildInfo.Build.Distribution)
		{
			secret = PNOTE_SECRET_KEY_PROD;
		}
		else
		{
			secret = PNOTE_SECRET_KEY_DEV;
		}
		
		return secret;		
	}

	
	/*
	 * END OF TOKEN LOOKUP
	 */
}
