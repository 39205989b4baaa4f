package com.WelreNex.mopub.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Turns an AdEventJob into an event of type 2 that carries the source and the event count; the
 * job's delay is not sent.
 */
public class AdEventJobConverter implements JobEventConverter {

	/**
	 * SimpleDateFormat keeps state while formatting, so every use is synchronized on it. With the
	 * UTC zone the literal 'Z' is true; a timestamp of 0 gives 1970-01-01T00:00:00Z.
	 */
	private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	public AdEventJobConverter() {
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	@Override
	public final LogEvent convert(final LogJob log) {
		// Only AdEventJob instances may be passed; any other job fails this cast.
		final AdEventJob event = (AdEventJob) log;

		final List params = new ArrayList();
		params.add(new EventParameter("PartnerAdSourceId", String.valueOf(event.getAdSource().getPartnerAdSourceId())));
		params.add(new EventParameter("Count", String.valueOf(event.getCount())));

		synchronized (format) {
			return new LogEvent(params, event.getPriority(), format.format(new Date(event.getTimestamp())), 2);
		}
	}
}
