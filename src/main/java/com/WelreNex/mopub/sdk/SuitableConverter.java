/*
 * Converts an ad load job to and from JSON with sequence, time and launchType numbers and a nested
 * ad source under "terminationType". AdSourceConfigConverter handles the nested object. parse and
 * format only cast their argument and delegate.
 */
package com.WelreNex.mopub.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class SuitableConverter implements Converter {
	private static final Logger logger = new Logger();

	private final AdSourceConfigConverter adSourceConfigConverter = new AdSourceConfigConverter();

	private AdLoadJob parseSuitable(String data) throws ConversionException {
		try {
			final JSONObject suitable = new JSONObject(data);

			final int sequence = suitable.getInt("sequence");
			final long time = suitable.getLong("time");
			final int launchType = suitable.getInt("launchType");
			final JSONObject termination = suitable.getJSONObject("terminationType");

			// The nested object goes back to text because parseAdSource reads a String.
			final AdSourceConfig adSource = adSourceConfigConverter.parseAdSource(termination.toString());

			// The constructor takes launchType first, then time and sequence.
			return new AdLoadJob(adSource, launchType, time, sequence);
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert");
		}
	}

	private String formatSuitable(AdLoadJob e) throws ConversionException {
		try {
			final JSONObject suitable = new JSONObject();

			// "sequence" comes from getPriority and "launchType" from getAdTypeId. These must stay
			// paired with the constructor slots used in parseSuitable for a round trip to hold.
			suitable.put("sequence", e.getPriority());
			suitable.put("time", e.getTimestamp());
			suitable.put("launchType", e.getAdTypeId());
			// The formatted ad source is reparsed so that it nests as an object.
			suitable.put("terminationType", new JSONObject(adSourceConfigConverter.formatAdSource(e.getAdSource())));

			return suitable.toString();
		} catch (JSONException ex) {
			throw new ConversionException("Failed to convert");
		}
	}

	@Override
	public final Object format(Object data) throws ConversionException {
		return formatSuitable((AdLoadJob) data);
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		return parseSuitable((String) data);
	}
}
