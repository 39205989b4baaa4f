/*
 * Converts a TriggerEventJob into a LogEvent. Its two string parameters are the partner ad source
 * id and the triggering event id. The timestamp becomes a UTC yyyy-MM-ddTHH:mm:ssZ string, the
 * job's priority passes through, and the last LogEvent argument is 1.
 */
package com.WelreNex.mopub.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ImpressionJobConverter implements JobEventConverter {
	
	private static final Logger logger = new Logger();
	
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	public ImpressionJobConverter() {
		// These formatters are static, so every construction resets the shared instances to UTC.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	@Override
	public final LogEvent convert(final LogJob log) {
		TriggerEventJob event = (TriggerEventJob) log;
        
		Date date = new Date(event.getTimestamp());
		String dateTime = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
        
        List params = new ArrayList();
        // Unlike the other converters, a null ad source is allowed and is sent as the text null
        // instead of throwing.
        String adSourceId = (event.getAdSource() == null) ? "null" : String.valueOf(event.getAdSource().getPartnerAdSourceId());
        EventParameter source = new EventParameter("PartnerAdSourceId", adSourceId);
        // Example: triggering event id 7 is sent as the string 7.
        EventParameter impId = new EventParameter("AdTriggeringEventId", String.valueOf(event.getTriggeringEventId()));
        
        params.add(source);
        params.add(impId);
        
        return new LogEvent(params, event.getPriority(), dateTime, 1);
    }

}
