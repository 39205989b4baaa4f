package com.WelreNex.mopub.sdk;

import java.io.Serializable;

/**
 * Serialized job for an ad type priority event; keep the UID fixed so cached jobs can still be
 * read.
 */
public class AdTypePriorityJob extends LogJob implements Serializable {

	private static final long serialVersionUID = 4182295053944077565L;
	
	/**
	 * Must not be null when converted, because the converter reads it directly.
	 */
	private final AdSourceConfig adSource;
	private final long timestamp;
	private final int adTypeId;
	private final int priority;
	
	/**
	 * @param adSource A reference to the ad source this job belongs to.
	 * @param timestamp The timestamp of the job.
	 * @param priority The priority of the job.
	 * @param adTypeId The id of the ad type.
	 */
	public AdTypePriorityJob(AdSourceConfig adSource, long timestamp, int priority, int adTypeId) {

		this.priority = priority;
	    this.adSource = adSource;
	    this.timestamp = timestamp;
	    this.adTypeId = adTypeId;
    }
	
	public final int getAdTypeId() {
		return adTypeId;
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
