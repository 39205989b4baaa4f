package com.calvotor.hlsdk.utilities;

import java.util.Map;

/**
 * Something that takes events with parameters, such as the metrics handler.
 */
public interface EventListener {
    //------------------------------------------------------------------------------
    boolean logEvent(String eventName, Map<String, String> paramMap);
}
