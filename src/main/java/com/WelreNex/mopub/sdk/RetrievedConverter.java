/*
 * Converts an ad type job to and from JSON with sequence, time and adType numbers and a nested ad
 * source under "terminationType". AdSourceConfigConverter handles the nested object. parse and
 * format only cast their argument and delegate.
 */
package com.WelreNex.mopub.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievedConverter implements Converter {
	private static final Logger logger = new Logger();

	private final AdSourceConfigConverter adSourceConfigConverter = new AdSourceConfigConverter();

	private AdTypeJob parseRetrieved(String data) throws ConversionException {
		try {
			final JSONObject retrieved = new JSONObject(data);

			final int sequence = retrieved.getInt("sequence");
			final long time = retrieved.getLong("time");
			final int adType = retrieved.getInt("adType");
			final JSONObject termination = retrieved.getJSONObject("terminationType");

			// The nested object goes back to text because parseAdSource reads a String.
			final AdSourceConfig adSource = adSourceConfigConverter.parseAdSource(termination.toString());

			// The constructor takes time, then sequence, then adType.
			return new AdTypeJob(adSource, time, sequence, adType);
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert");
		}
	}

	private String formatRetrieved(AdTypeJob e) throws ConversionException {
		try {
			final JSONObject retrieved = new JSONObject();

			// "sequence" comes from getPriority and "adType" from getAdTypeId. These must stay
			// paired with the constructor slots used in parseRetrieved for a round trip to hold.
			retrieved.put("sequence", e.getPriority());
			retrieved.put("time", e.getTimestamp());
			retrieved.put("adType", e.getAdTypeId());
			// The formatted ad source is reparsed so that it nests as an object.
			retrieved.put("terminationType", new JSONObject(adSourceConfigConverter.formatAdSource(e.getAdSource())));

			return retrieved.toString();
		} catch (JSONException ex) {
			throw new ConversionException("Failed to convert");
		}
	}

	@Override
	public final Object format(Object data) throws ConversionException {
		return formatRetrieved((AdTypeJob) data);
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		return parseRetrieved((String) data);
	}
}
