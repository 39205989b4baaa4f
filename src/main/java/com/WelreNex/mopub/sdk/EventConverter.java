/*
 * Wraps each log job in an envelope object {"event-type": name, "event": {...}} and unwraps it
 * again. Three instance initializers fill the lookup tables: event type to per-type converter,
 * type to name and back, and job class to type. formatEvent goes from the job's class to its type,
 * name and converter, then nests that converter's JSON output. parseEvent goes from the name to
 * the type and hands the inner object's text to that type's converter.
 */
package com.WelreNex.mopub.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventConverter implements Converter {
	private static final Logger logger = new Logger();

	private final Map<EventType, String> eventTypeNames = new HashMap<EventType, String>();
	private final Map<String, EventType> eventTypesByName = new HashMap<String, EventType>();
	/**
	 * An event type must be added to all four tables, or lookups for it return null.
	 */
	private final Map<EventType, Converter> converters = new HashMap<EventType, Converter>();
	private final Map<Class<?>, EventType> eventTypesByClass = new HashMap<Class<?>, EventType>();

	{
		converters.put(EventType.IMPRESSION, new ImpressionConverter());
		converters.put(EventType.REQUESTED, new RequestedConverter());
		converters.put(EventType.RETRIEVED, new RetrievedConverter());
		converters.put(EventType.SUITABLE, new SuitableConverter());
		converters.put(EventType.TIMEOUT, new TimeoutConverter());
	}

	{
		eventTypeNames.put(EventType.IMPRESSION, "IMPRESSION");
		eventTypesByName.put("IMPRESSION", EventType.IMPRESSION);
		eventTypeNames.put(EventType.REQUESTED, "REQUESTED");
		eventTypesByName.put("REQUESTED", EventType.REQUESTED);
		eventTypeNames.put(EventType.RETRIEVED, "RETRIEVED");
		eventTypesByName.put("RETRIEVED", EventType.RETRIEVED);
		eventTypeNames.put(EventType.SUITABLE, "SUITABLE");
		eventTypesByName.put("SUITABLE", EventType.SUITABLE);
		eventTypeNames.put(EventType.TIMEOUT, "TIMEOUT");
		eventTypesByName.put("TIMEOUT", EventType.TIMEOUT);
	}

	{
		eventTypesByClass.put(AdEventJob.class, EventType.IMPRESSION);
		eventTypesByClass.put(TriggerEventJob.class, EventType.REQUESTED);
		eventTypesByClass.put(AdTypeJob.class, EventType.RETRIEVED);
		eventTypesByClass.put(AdLoadJob.class, EventType.SUITABLE);
		eventTypesByClass.put(AdTypePriorityJob.class, EventType.TIMEOUT);
	}

	private LogJob parseEvent(String data) throws ConversionException {
		try {
			final JSONObject jsonData = new JSONObject(data);

			// The inner "event" object is turned back into text because each per-type converter
			// parses from a String.
			final EventType eventType = eventTypesByName.get(jsonData.getString("event-type"));
			final String eventData = jsonData.getJSONObject("event").toString();

			return (LogJob) converters.get(eventType).parse(eventData);
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert");
		}
	}

	private String formatEvent(LogJob job) throws ConversionException {
		try {
			final JSONObject jsonData = new JSONObject();

			// The lookup uses the exact runtime class in a HashMap, so a subclass of a listed job
			// class finds no entry.
			final EventType eventType = eventTypesByClass.get(job.getClass());

			jsonData.put("event-type", eventTypeNames.get(eventType));

			final Converter converter = converters.get(eventType);
			// The converter returns a string, which is reparsed so that it nests as a JSON object
			// rather than as a quoted string.
			final JSONObject event = new JSONObject((String) converter.format(job));

			jsonData.put("event", event);

			return jsonData.toString();
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert");
		}
	}

	@Override
	public final Object format(Object data) throws ConversionException {
		return formatEvent((LogJob) data);
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		return parseEvent((String) data);
	}
}
