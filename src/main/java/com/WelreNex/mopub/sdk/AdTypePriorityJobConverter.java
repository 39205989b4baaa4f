/*
 * Converts an AdTypePriorityJob into a LogEvent whose parameters are the partner ad source id, the
 * ad type id and the comma-joined ad type priority list. The time is formatted in UTC and the
 * job's priority passes through. Apart from the job class, it builds the same event as
 * AdTypeJobConverter except for the last LogEvent argument, 19 instead of 20.
 */
package com.WelreNex.mopub.sdk;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AdTypePriorityJobConverter implements JobEventConverter {
	
	private static final Logger logger = new Logger();
	
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	
	public AdTypePriorityJobConverter() {
		// Setting the static formatters to UTC here also affects every other user of these two
		// shared instances.
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	@Override
	public final LogEvent convert(final LogJob log) {
		// Any other LogJob subtype makes this cast throw ClassCastException.
		AdTypePriorityJob event = (AdTypePriorityJob) log;
        
		Date date = new Date(event.getTimestamp());
		// Example: timestamp 86400000 gives 1970-01-02T00:00:00Z.
		String dateTime = dateFormat.format(date) + "T" + timeFormat.format(date) + "Z";
		
		List params = new ArrayList();
        EventParameter source = new EventParameter("PartnerAdSourceId", String.valueOf(event.getAdSource().getPartnerAdSourceId()));
        EventParameter adType = new EventParameter("AdTypeId", String.valueOf(event.getAdTypeId()));
        EventParameter priorityList = new EventParameter("AdTypePriorityList", ListJoiner.join(event.getAdSource().getAdTypePriorities(), ","));

        params.add(source);
        params.add(adType);
        params.add(priorityList);
        
        return new LogEvent(params, event.getPriority(), dateTime, 19);
    }

}
