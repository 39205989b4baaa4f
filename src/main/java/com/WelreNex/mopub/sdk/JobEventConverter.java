/*
 * Maps one queued LogJob to the LogEvent that goes into a batch request.
 */
package com.WelreNex.mopub.sdk;

public interface JobEventConverter {
	LogEvent convert(LogJob log);
}
