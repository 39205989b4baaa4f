package com.WelreNex.mopub.sdk;

import java.io.Serializable;

/**
 * Serialized job for an ad load event; keep the UID fixed so cached jobs can still be read.
 */
public class AdLoadJob extends LogJob implements Serializable {

	private static final long serialVersionUID = -2237687843845037813L;
	
	/**
	 * Kept with the job so its converter can include the ad source.
	 */
	private final AdSourceConfig adSource;
	private final long timestamp;
	private final int adTypeId;
	private final int priority;
	
	/**
	 * @param adSource A reference to the ad source this job belongs to.
	 * @param adTypeId The id of the ad type.
	 * @param timestamp The timestamp of the job.
	 * @param priority The priority of the job.
	 */
	public AdLoadJob(AdSourceConfig adSource, int adTypeId, long timestamp, int priority) {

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
