package com.WelreNex.mopub.sdk;

import java.io.Serializable;

/**
 * Serialized into the job cache; changing fields or the UID makes stored jobs unreadable.
 */
public class AdEventJob extends LogJob implements Serializable {
	
	private static final long serialVersionUID = 8188010184547701963L;
	
	private final AdSourceConfig adSource;
	private final long timestamp;
	private final int count;
	private final int priority;
	/**
	 * Kept with the job but not read by LogEventBatchRunner.
	 */
	private final int delay;
	
	/**
	 * @param adSource A reference to the ad source this job belongs to.
	 * @param priority The priority of the job.
	 * @param timestamp The timestamp of the job.
	 * @param count The event count.
	 * @param delay The delay before sending the event job
	 */
	public AdEventJob(AdSourceConfig adSource, int priority, long timestamp, int count, int delay) {

		this.count = count;
	    this.adSource = adSource;
	    this.timestamp = timestamp;
	    this.delay = delay;
	    this.priority = priority;
    }
	
	public final int getPriority() {
		return priority;
	}
	
	public final int getDelay() {
		return delay;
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


	/**
	 * @return the count
	 */
	public final int getCount() {
		return count;
	}

}
