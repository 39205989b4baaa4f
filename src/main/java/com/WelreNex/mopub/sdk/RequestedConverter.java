/*
 * Converts a trigger event job to and from JSON with sequence, time and launchType numbers and a
 * nested ad source under "terminationType". AdSourceConfigConverter handles the nested object.
 * parse and format only cast their argument and delegate.
 */
package com.WelreNex.mopub.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestedConverter implements Converter {
	private static final Logger logger = new Logger();

	private final AdSourceConfigConverter adSourceConfigConverter = new AdSourceConfigConverter();

	private TriggerEventJob parseRequested(String data) throws ConversionException {
		try {
			final JSONObject requested = new JSONObject(data);

			final int sequence = requested.getInt("sequence");
			final long time = requested.getLong("time");
			final int launchType = requested.getInt("launchType");
			final JSONObject termination = requested.getJSONObject("terminationType");

			// The nested object goes back to text because parseAdSource reads a String.
			final AdSourceConfig adSource = adSourceConfigConverter.parseAdSource(termination.toString());

			// The constructor takes time before sequence, then launchType.
			return new TriggerEventJob(adSource, time, sequence, launchType);
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert");
		}
	}

	private String formatRequested(TriggerEventJob e) throws ConversionException {
		try {
			final JSONObject requested = new JSONObject();

			// "sequence" is written from getPriority and "launchType" from getTriggeringEventId.
			// parseRequested must pass them back into the matching constructor slots for a round
			// trip to hold.
			requested.put("sequence", e.getPriority());
			requested.put("time", e.getTimestamp());
			requested.put("launchType", e.getTriggeringEventId());
			// The formatted ad source is reparsed so that it nests as an object, not as a quoted
			// string.
			requested.put("terminationType", new JSONObject(adSourceConfigConverter.formatAdSource(e.getAdSource())));

			return requested.toString();
		} catch (JSONException ex) {
			throw new ConversionException("Failed to convert");
		}
	}

	@Override
	public final Object format(Object data) throws ConversionException {
		return formatRequested((TriggerEventJob) data);
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		return parseRequested((String) data);
	}
}
