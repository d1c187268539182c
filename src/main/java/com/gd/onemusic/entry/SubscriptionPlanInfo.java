/*
 * Serializable set of plan allowances counted as nullable Integers, extended by
 * MemberSubscriptionPlanInfo.
 */
package com.gd.onemusic.entry;

import java.io.Serializable;

public class SubscriptionPlanInfo implements Serializable {

	private static final long serialVersionUID = -2904731726507510608L;

	/**
	 * Boxed, so a count that was never set reads as null rather than 0; callers that unbox these
	 * must check first.
	 */
	protected Integer drmFreeCount;
	protected Integer imeiCount;
	protected Integer wapDownloadCount;
	protected Integer webDownloadCount;

	public Integer getDrmFreeCount() {
		return drmFreeCount;
	}

	public void setDrmFreeCount(Integer value) {
		this.drmFreeCount = value;
	}

	public Integer getImeiCount() {
		return imeiCount;
	}

	public void setImeiCount(Integer value) {
		this.imeiCount = value;
	}

	public Integer getWapDownloadCount() {
		return wapDownloadCount;
	}

	public void setWapDownloadCount(Integer value) {
		this.wapDownloadCount = value;
	}

	public Integer getWebDownloadCount() {
		return webDownloadCount;
	}

	public void setWebDownloadCount(Integer value) {
		this.webDownloadCount = value;
	}

}
