package com.alsatec.dev.sonicdash.plugin;

import java.util.HashMap;
import java.util.Map;

// An analytics event held back until the end of the session
final class DelayedEvent
{
	final String m_eventName;
	final Map<String, String> m_paramMap;

	/**
	 * A null paramMap stays null; it does not become an empty map.
	 */
	DelayedEvent(String eventName, Map<String, String> paramMap)
	{
		m_eventName = eventName;
		// Its own copy, so the event keeps its parameters after SLAnalytics clears its buffer
		m_paramMap = (paramMap != null) ? new HashMap<String, String>(paramMap) : null;
	}
}
