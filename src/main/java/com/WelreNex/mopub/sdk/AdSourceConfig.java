/*
 * Holds the values that describe one configured ad source, with equality over all of them.
 * Instances are kept inside serialized jobs, so the serialVersionUID must stay fixed for stored
 * jobs to read back.
 */
package com.WelreNex.mopub.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad source as the configuration describes it; kept inside serialized jobs, so the UID stays
 * fixed.
 */
public final class AdSourceConfig implements Serializable {
	/**
	 * Changing this value makes jobs already written to the cache unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private final int sourceTypeId;
	private final int partnerAdSourceId;
	private final String partnerAdSourceAccountId;
	private final int priority;
	private final int refreshInterval;
	private final List<Integer> adTypePriorities;
	private final int triggerId;
	private final int firstPercentage;
	private final int subsequentPercentage;
	private final boolean kitkatRmEnable;

	public AdSourceConfig(int sourceTypeId, int partnerAdSourceId, String partnerAdSourceAccountId, int priority,
			int refreshInterval, List<Integer> adTypePriorities, int triggerId, int firstPercentage,
			int subsequentPercentage, boolean kitkatRmEnable) {
		this.sourceTypeId = sourceTypeId;
		this.partnerAdSourceId = partnerAdSourceId;
		this.partnerAdSourceAccountId = partnerAdSourceAccountId;
		this.priority = priority;
		this.refreshInterval = refreshInterval;
		// Copies the list, so later changes to the caller's list do not reach this config. A null
		// list throws NullPointerException here.
		this.adTypePriorities = new ArrayList<Integer>(adTypePriorities);
		this.triggerId = triggerId;
		this.firstPercentage = firstPercentage;
		this.subsequentPercentage = subsequentPercentage;
		this.kitkatRmEnable = kitkatRmEnable;
	}

	public final int getSourceTypeId() {
		return sourceTypeId;
	}

	public final int getPartnerAdSourceId() {
		return partnerAdSourceId;
	}

	public final String getPartnerAdSourceAccountId() {
		return partnerAdSourceAccountId;
	}

	public final int getPriority() {
		return priority;
	}

	public final int getRefreshInterval() {
		return refreshInterval;
	}

	/**
	 * Returns the stored copy itself, so a caller that changes it also changes this config's
	 * equality.
	 */
	public final List<Integer> getAdTypePriorities() {
		return adTypePriorities;
	}

	public final int getTriggerId() {
		return triggerId;
	}

	public final int getFirstPercentage() {
		return firstPercentage;
	}

	public final int getSubsequentPercentage() {
		return subsequentPercentage;
	}

	public final boolean isKitkatRmEnable() {
		return kitkatRmEnable;
	}

	/**
	 * Equal when all ten values are equal.
	 */
	@Override
	public final boolean equals(Object other) {
		if (!(other instanceof AdSourceConfig)) {
			return false;
		}
		final AdSourceConfig o = (AdSourceConfig) other;
		// String.valueOf lets a null account id be compared without a NullPointerException, and
		// two null ids compare equal. Every other field must match exactly.
		return sourceTypeId == o.sourceTypeId && partnerAdSourceId == o.partnerAdSourceId
				&& String.valueOf(partnerAdSourceAccountId).equals(String.valueOf(o.partnerAdSourceAccountId))
				&& priority == o.priority && refreshInterval == o.refreshInterval
				&& adTypePriorities.equals(o.adTypePriorities) && triggerId == o.triggerId
				&& firstPercentage == o.firstPercentage && subsequentPercentage == o.subsequentPercentage
				&& kitkatRmEnable == o.kitkatRmEnable;
	}

	@Override
	public final int hashCode() {
		// Only the two ids are hashed, which stays consistent with equals because equal configs
		// share both. For example, source type 2 and partner source 5 give 2*31+5 = 67.
		return sourceTypeId * 31 + partnerAdSourceId;
	}
}
