/*
 * Converts an impression job to and from JSON with four numeric fields and a nested ad source
 * object under "terminationType". AdSourceConfigConverter parses and formats that nested object.
 * parse and format only cast their argument and delegate to the private methods.
 */
package com.WelreNex.mopub.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpressionConverter implements Converter {
	private static final Logger logger = new Logger();

	private final AdSourceConfigConverter adSourceConfigConverter = new AdSourceConfigConverter();

	private AdEventJob parseImpression(String data) throws ConversionException {
		try {
			final JSONObject impression = new JSONObject(data);

			final int sequence = impression.getInt("sequence");
			final long time = impression.getLong("time");
			final int launchType = impression.getInt("launchType");
			final int adType = impression.getInt("adType");
			final JSONObject termination = impression.getJSONObject("terminationType");

			// The nested object is serialized back to text because parseAdSource takes a String.
			// Any ConversionException it throws passes straight through.
			final AdSourceConfig adSource = adSourceConfigConverter.parseAdSource(termination.toString());

			// The constructor takes launchType before time and sequence, so the argument order
			// differs from the order the keys are read.
			return new AdEventJob(adSource, launchType, time, sequence, adType);
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert");
		}
	}

	private String formatImpression(AdEventJob e) throws ConversionException {
		try {
			final JSONObject impression = new JSONObject();

			// The keys are filled from getCount, getTimestamp, getPriority and getDelay. Any
			// change to these pairings must match the constructor slots used in parseImpression,
			// or a round trip swaps values.
			impression.put("sequence", e.getCount());
			impression.put("time", e.getTimestamp());
			impression.put("launchType", e.getPriority());
			impression.put("adType", e.getDelay());
			// The formatted ad source is reparsed so that it nests as an object rather than as a
			// string.
			impression.put("terminationType", new JSONObject(adSourceConfigConverter.formatAdSource(e.getAdSource())));

			return impression.toString();
		} catch (JSONException ex) {
			throw new ConversionException("Failed to convert");
		}
	}

	@Override
	public final Object format(Object data) throws ConversionException {
		return formatImpression((AdEventJob) data);
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		return parseImpression((String) data);
	}
}
