/*
 * Converts an ad source configuration to and from a flat JSON object string. parseAdSource reads
 * the required keys, gives the two optional percentages a value of 100 when they are absent, and
 * turns the comma-separated adTypePriority text into a list of integers. formatAdSource writes the
 * same keys back and joins that list with commas. The instance format and parse methods only cast
 * their argument and delegate to these static methods. The other converters use it to embed an ad
 * source as a nested object.
 */
package com.WelreNex.mopub.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSourceConfigConverter implements Converter {
	private static final Logger logger = new Logger();

	/**
	 * A required key that is missing or has the wrong type makes the JSON library throw. That
	 * JSONException is rethrown as a ConversionException that keeps it as the cause.
	 */
	public static AdSourceConfig parseAdSource(String data) throws ConversionException {
		try {
			final JSONObject adSource = new JSONObject(data);

			final int sourceTypeId = adSource.getInt("sourceTypeID");
			final int partnerAdSourceId = adSource.getInt("partnerAdSourceId");
			final String partnerAdSourceAccountId = adSource.getString("partnerAdSourceAccountId");
			final int priority = adSource.getInt("priority");
			final int refreshInterval = adSource.getInt("refreshInterval");

			final String adTypePriority = adSource.getString("adTypePriority");

			final List<Integer> priorities = new ArrayList<Integer>();

			final int triggerId = adSource.getInt("triggerID");

			// An absent percentage defaults to 100, but a key that is present and not a number
			// still throws.
			final int firstPercentage = (adSource.has("firstPercentage")) ? adSource.getInt("firstPercentage") : 100;
			final int subsequentPercentage = (adSource.has("subsequentPercentage")) ? adSource.getInt("subsequentPercentage") : 100;

			final boolean kitkatRmEnable = adSource.getBoolean("kitkatRMEnable");

			// Tokens are not trimmed, so Integer.valueOf rejects any token with padding. For
			// example, "3,x, 7" yields [3], because both "x" and " 7" are skipped. A blank string
			// yields an empty list.
			if (!adTypePriority.trim().equals("")) {
				for (String token : adTypePriority.split(",")) {
					try {
						final Integer p = Integer.valueOf(token);
						priorities.add(p);
					} catch (Exception e) {
						// entries that are not integers are skipped
					}
				}
			}

			return new AdSourceConfig(sourceTypeId, partnerAdSourceId, partnerAdSourceAccountId, priority, refreshInterval,
					priorities, triggerId, firstPercentage, subsequentPercentage, kitkatRmEnable);
		} catch (JSONException e) {
			throw new ConversionException("Failed to convert", e);
		}
	}

	public static String formatAdSource(AdSourceConfig s) throws ConversionException {
		final JSONObject adSource = new JSONObject();

		try {
			adSource.put("sourceTypeID", s.getSourceTypeId());
			adSource.put("partnerAdSourceId", s.getPartnerAdSourceId());
			adSource.put("partnerAdSourceAccountId", s.getPartnerAdSourceAccountId());
			adSource.put("priority", s.getPriority());
			adSource.put("refreshInterval", s.getRefreshInterval());
			adSource.put("adTypePriority", StringUtils.join(s.getAdTypePriorities(), ","));
			adSource.put("triggerID", s.getTriggerId());
			adSource.put("firstPercentage", s.getFirstPercentage());
			adSource.put("subsequentPercentage", s.getSubsequentPercentage());
			adSource.put("kitkatRMEnable", s.isKitkatRmEnable());
		} catch (JSONException e) {
			throw new ConversionException("Failed to generate json", e);
		}

		return adSource.toString();
	}

	@Override
	public final Object format(Object data) throws ConversionException {
		return formatAdSource((AdSourceConfig) data);
	}

	@Override
	public final Object parse(Object data) throws ConversionException {
		return parseAdSource((String) data);
	}
}
