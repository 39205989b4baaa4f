/*
 * Converts an ad type priority job to and from JSON with sequence, time and adType numbers and a
 * nested ad source under "terminationType". AdSourceConfigConverter handles the nested object.
 * parse and format only cast their argument and delegate.
 */
package com.WelreNex.mopub.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeoutConverter implements Converter {
	private static final Logger logger = new Logger();

	private final AdSourceConfigConverter adSourceConfigConverter = new AdSourceConfigConverter();

	private AdTypePriorityJob parseTimeout(String data) throws ConversionException {
		try {
			final JSONObject timeout = new JSONObject(data);

			final int sequence = timeout.getInt("sequence");
			final long time = timeout.getLong("time");
			final int adType = timeout.getInt("adType");
			final JSONObject termination = timeout.getJSONObject("terminationType");

			// The nested object goes back to text because parseAdSource reads a String.
			final AdSourceConfig adSource = adSourceConfigConverter.parseAdSource(termination.toString());

			// The constructor takes time, then sequence, then adType.
			return new AdTypePriorityJob(adSource, time, sequence, adType);
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert");
		}
	}

	private String formatTimeout(AdTypePriorityJob e) throws ConversionException {
		try {
			final JSONObject timeout = new JSONObject();

			// "sequence" comes from getPriority and "adType" from getAdTypeId. These must stay
			// paired with the constructor slots used in parseTimeout for a round trip to hold.
			timeout.put("sequence", e.getPriority());
			timeout.put("time", e.getTimestamp());
			timeout.put("adType", e.getAdTypeId());
			// The formatted ad source is reparsed so that it nests as an object.
			timeout.put("terminationType", new JSONObject(adSourceConfigConverter.formatAdSource(e.getAdSource())));

			return timeout.toString();
		} catch (JSONException ex) {
			throw new ConversionException("Failed to convert");
		}
	}

	@Override
	public final Object format(Object data) throws ConversionException {
		return formatTimeout((AdTypePriorityJob) data);
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		return parseTimeout((String) data);
	}
}
