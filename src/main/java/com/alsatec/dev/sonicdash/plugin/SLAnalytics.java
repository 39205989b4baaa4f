package com.alsatec.dev.sonicdash.plugin;

import android.provider.Settings;

import com.flurry.android.FlurryAgent;
import com.calvotor.hlsdk.identification.Keys;
import com.calvotor.hlsdk.identification.Platform;
import com.calvotor.hlsdk.identification.Registration;
import com.calvotor.hlsdk.identification.Session;
import com.calvotor.hlsdk.metrics.Metrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All state is static and unsynchronized, so every call is expected to come from one thread.
 */
public final class SLAnalytics
{
	// Values to set to enable specific analytics
	public static final boolean USE_FLURRY = true;		// Should we use Flurry Metrics
	public static final boolean SEND_TO_FLURRY = false;	// Should we send to Flurry service
	public static final boolean USE_HARDLIGHTID = true;	// Should we use the HL Analytics API 
	
	
	/**
	 * Shared buffer filled by AnalyticsAddParameter and emptied by the next logged or delayed
	 * event.
	 */
	private static HashMap<String, String> m_paramMap = new HashMap<String, String>(8);
	private static List<DelayedEvent> m_delayedEventQueue = new ArrayList<DelayedEvent>(8);
	private static boolean m_initialized = false;
	private static boolean m_sessionStarted = false;
	private static String m_advertisingID = "";
	private static boolean m_limitAdTracking;
	private static HashMap<String, String> m_metricsPairs = new HashMap<String, String>(4);
	
	
	// Initialize call must be made before any other analytics functions
	public static void Init(String advertisingID, boolean limitAdTrackingEnabled)
	{
		m_advertisingID = advertisingID;
		m_limitAdTracking = limitAdTrackingEnabled;

		// Initialization only succeeded if an advertising ID has been set
		if(!m_advertisingID.isEmpty())
		{
			// Init with an empty advertising ID leaves everything off, and every later session,
			// event and purchase call does nothing.
			m_initialized = true;
			
			if(USE_HARDLIGHTID)
			{
				InitHLSDK();
			}
			
			// Start our metrics session
			StartSession();
		}
	}
	
	public static void onStart()
	{
		// Start our metrics session
		StartSession();
	}
	
	public static void InitHLSDK()
	{
		boolean production_version = (BuildInfo.GetBuildType() == BuildInfo.Build.FinalRelease ||
	            BuildInfo.GetBuildType() == BuildInfo.Build.Distribution);
		
		final String secretKeyId = "0000000001";
		
		
		Registration.register(DashActivity.s_activity, secretKeyId, Platform.Type.GOOGLE, new Keys()
		{
			@Override
			public void generateKeyIdentifiers()
			{
				registerIdentifiers(m_advertisingID, m_limitAdTracking);
			}
		});

		// Production builds get 5 (1|4) and every other build type gets 6 (2|4).
		int metricsBehaviour;
		
		// Metrics behaviour flags: 4 always, plus 1 for production or 2 for development builds
		if(production_version)
		{
			metricsBehaviour = (1 | 4);
		}
		else
		{
			metricsBehaviour = (2 | 4);
		}
		
		Metrics.init(metricsBehaviour);
	}
	
	
	/**
	 * Does nothing until Init succeeded, and only once per session, so repeated onStart calls are
	 * harmless.
	 */
	public static void StartSession()
	{	
		boolean production_version = (BuildInfo.GetBuildType() == BuildInfo.Build.FinalRelease ||
            BuildInfo.GetBuildType() == BuildInfo.Build.Distribution);
		
		// Can't start a session without initializing first.
		if(m_initialized && !m_sessionStarted)
		{
			if(SLAnalytics.USE_FLURRY)
			{
				SLGlobal.DebugLog(DebugLogType.Log_General, "Starting metrics session");
				String flurryAPIKey = "YOUR_FLURRY_API_KEY_PROD";
				if(!production_version)
				{
					flurryAPIKey = "YOUR_FLURRY_API_KEY_DEV";
				}
				
				// Flurry is keyed by ANDROID_ID, not by the advertising ID that gates Init.
				String userID = Settings.Secure.getString(DashActivity.s_appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	
			    FlurryAgent.setUserId(userID);
				FlurryAgent.onStartSession(DashActivity.s_appContext, flurryAPIKey);
				FlurryAgent.setUseHttps(true);	
			}
			
			if(USE_HARDLIGHTID)
			{
				try
				{
					// Start the HL Analytics session!
					Session.start();
				}
				catch(Exception ie)
				{
					SLGlobal.DebugLog(DebugLogType.Log_General, "Exception starting up HLAgent - " + ie.getMessage());
				}
			}
			

			
			// Set even if the HL session threw, so later events still go to Metrics and EndSession
			// still calls Session.end.
			m_sessionStarted = true;
		}		
	}

	
	public static void AnalyticsAddParameter(String key, String value)
	{
		// Add our event parameter key-value to the dispatcher. 
		m_paramMap.put(key, value);
	}
	
	
	/**
	 * A key is written at most once unless its stored value is empty; a second call with a new
	 * value is ignored and still returns true.
	 */
	public static boolean AnalyticsSetCustomSessionData(String key, String value)
	{
		// An already stored, non-empty value counts as success
		boolean success = true;
		
		if(!m_metricsPairs.containsKey(key) || m_metricsPairs.get(key).equals(""))
		{
			SLGlobal.DebugLog(DebugLogType.Log_General, "registerKeyPair( " + key + ", " + value + ")");
			
			// Store the custom key/value data
			m_metricsPairs.put(key, value);
			
			if(USE_HARDLIGHTID)
			{
				// Only a fresh write can return false; the value stays in m_metricsPairs even when
				// registration fails.
				success = Registration.registerKeyPair(key, value);
			}
		}
		
		return success;
	}
	
	
	// Event we will send
	private static void sendEvent(String eventName, Map<String, String> paramMap)
	{	
		// A null map and an empty map both send the event name alone.
		boolean noParams = true;
		
		if(paramMap != null)
		{
			if(!paramMap.isEmpty())
			{
				noParams = false;
			}
		}
		
		// Events logged outside a session are dropped, not queued.
		if(!m_sessionStarted)
		{
			return;
		}
		

		
		if(USE_HARDLIGHTID)
		{		
			if(noParams)
			{
				Metrics.logEvent(eventName);
			}
			else
			{
				Metrics.logEvent(eventName, paramMap);
			}			
		}
	}
	
	
	// Log an event that has no parameters
	public static void AnalyticsLogEvent(String Event)
	{		
	    // Log the name of the event 
		sendEvent(Event, null);
	}
	
	
	// Log an event that has parameters
	public static void AnalyticsLogEventWithParameters(String Event)
	{	
		// Send our params with the name of the event 
		sendEvent(Event, m_paramMap);
		
		// Cleared after sending, so parameters never carry over to the next event.
		m_paramMap.clear();		
	}
	
	
	public static void AnalyticsLogTrackEvent(String Key, String Value)
	{

	}
	

	public static void AnalyticsLogPushEvent(String paramName, String paramValue)
	{

	}
	

	public static void AnalyticsLogPushTag(String paramName, String paramValue, String paramType)
	{

	}
	

	public static void AnalyticsLogPushTagTimestamp(String paramName)
	{
		long milliseconds = System.currentTimeMillis();
	}
	
	
	public static void AnalyticsLogPurchase(String productId, String receiptId, String verificationKey)
	{	
		if(m_sessionStarted && USE_HARDLIGHTID)
		{
			Metrics.logPurchase(productId, receiptId, verificationKey);		
		}
	}
	
	
	/**
	 * Queued events are sent only at EndSession, and only when USE_FLURRY is true.
	 */
	public static void AnalyticsDelayEventWithParameters(String Event)
	{
		DelayedEvent newEvent;
		
		// If no data has been added to the dispatcher, add the event without parameters
		if(m_paramMap.isEmpty())
		{
			// The queued event takes m_paramMap itself, not a copy, and the clear below runs on
			// that same object.
			newEvent = new DelayedEvent(Event, null);
		}
		else
		{
			newEvent = new DelayedEvent(Event, m_paramMap);
			// Whether the queued event keeps its parameters depends on DelayedEvent copying the
			// map.
			m_paramMap.clear();
		}
		
		m_delayedEventQueue.add(newEvent);	
	}
	
	
	public static void EndSession()
	{	
		if(m_sessionStarted)
		{	
			// Log all previously queued events that have been set to be delayed until the end of the session
			if(USE_FLURRY)
			{
				SLGlobal.DebugLog(DebugLogType.Log_General, "Ending metrics session");
				FlurryAgent.onEndSession(DashActivity.s_appContext);
				
				// Queued events are sent before m_sessionStarted becomes false, because sendEvent
				// drops anything sent outside a session.
				if(!m_delayedEventQueue.isEmpty())
				{
					Iterator<DelayedEvent> iter = m_delayedEventQueue.iterator();
					
					while(iter.hasNext())
					{
						DelayedEvent delayedEvent = iter.next();		
						sendEvent(delayedEvent.m_eventName, delayedEvent.m_paramMap);
					}
					
					m_delayedEventQueue.clear();
				}
			}

			if(USE_HARDLIGHTID)
			{
				// Stop the Analytics session
				Session.end();
			}
			
			// Cleared last so a following onStart can open a fresh session.
			m_sessionStarted = false;
		}
	}
	
	
	public static void EnableMetrics(String apiKey)
	{

	}
	
	
	public static String AnalyticsGetLaunchAction()
	{
		return DashActivity.launchAction;
	}
}
