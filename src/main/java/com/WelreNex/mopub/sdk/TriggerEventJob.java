package com.WelreNex.mopub.sdk;

import java.io.Serializable;

/**
 * Serialized job for a triggering event; keep the UID fixed so cached jobs can still be read.
 */
public class TriggerEventJob extends LogJob implements Serializable {

	private static final long serialVersionUID = 5431486822367755843L;
	
	/**
	 * May be null; the converter then sends the string null.
	 */
	private final AdSourceConfig adSource;
	private final long timestamp;
	private final int triggeringEventId;
	private final int priority;
	
	/**
	 * @param adSource A reference to the ad source this job belongs to.
	 * @param timestamp The timestamp of the job.
	 * @param priority The priority of the job.
	 * @param event The triggering event id.
	 */
	public TriggerEventJob(AdSourceConfig adSource, long timestamp, int priority, int event) {

		this.triggeringEventId = event;
	    this.priority = priority;
	    this.timestamp = timestamp;
	    this.adSource = adSource;
    }
	
	/**
	 * Returns the triggering event id.
	 * @return The triggering event id
	 */
	public final int getTriggeringEventId() {
		return triggeringEventId;
	}
	
	public final long getTimestamp() {
	    return timestamp;
    }

	/**
	 * Returns the ad source this job belongs to.
	 * @return the ad source this job belongs to.
	 */
	public final AdSourceConfig getAdSource() {
	    return adSource;
    }

	public final int getPriority() {
	    return priority;
    }

}
