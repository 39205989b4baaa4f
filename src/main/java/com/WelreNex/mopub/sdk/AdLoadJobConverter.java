/*
 * Converts a logged ad-load job into a log event of type 3. The event's string parameters are the
 * partner ad source id and the ad type id, and it carries the job's priority and its timestamp
 * formatted in UTC.
 */
package com.WelreNex.mopub.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Turns an AdLoadJob into an event of type 3 that carries the source and the loaded ad type.
 */
public class AdLoadJobConverter implements JobEventConverter {

	private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	public AdLoadJobConverter() {
		// The pattern ends in a literal 'Z', so the formatter must use UTC for the stamp to be
		// correct.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public final LogEvent convert(final LogJob log) {
		// Any other job type fails here with a ClassCastException.
		final AdLoadJob event = (AdLoadJob) log;

		final List params = new ArrayList();
		params.add(new EventParameter("PartnerAdSourceId", String.valueOf(event.getAdSource().getPartnerAdSourceId())));
		params.add(new EventParameter("AdTypeId", String.valueOf(event.getAdTypeId())));

		// SimpleDateFormat is not thread-safe, so calls that share this formatter take turns on
		// it.
		synchronized (format) {
			return new LogEvent(params, event.getPriority(), format.format(new Date(event.getTimestamp())), 3);
		}
	}
}
