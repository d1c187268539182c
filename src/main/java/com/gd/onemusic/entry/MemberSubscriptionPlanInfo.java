/*
 * Adds per-member order, payment, reset and end dates, a licence resend count and a web DRM
 * download flag to the plan counters inherited from SubscriptionPlanInfo.
 */
package com.gd.onemusic.entry;

import java.util.Date;

public class MemberSubscriptionPlanInfo extends SubscriptionPlanInfo {

	/**
	 * Its own UID, since a serializable subclass is versioned separately from
	 * SubscriptionPlanInfo.
	 */
	private static final long serialVersionUID = 6027847848525640353L;
	
	/**
	 * Boxed, so null means unset; webDRMDownloaded is primitive and defaults to false.
	 */
	protected Integer licenseResendCount;
	protected String merchanID;
	protected Date orderDate;
	protected Date paymentEndDate;
	protected Date resetDate;
	protected Date subscriptionEndDate;
	protected boolean webDRMDownloaded;

	public Integer getLicenseResendCount() {
		return licenseResendCount;
	}

	public void setLicenseResendCount(Integer value) {
		this.licenseResendCount = value;
	}

	public String getMerchanID() {
		return merchanID;
	}

	public void setMerchanID(String value) {
		this.merchanID = value;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date value) {
		this.orderDate = value;
	}

	public Date getPaymentEndDate() {
		return paymentEndDate;
	}

	public void setPaymentEndDate(Date value) {
		this.paymentEndDate = value;
	}

	public Date getResetDate() {
		return resetDate;
	}

	public void setResetDate(Date value) {
		this.resetDate = value;
	}

	public Date getSubscriptionEndDate() {
		return subscriptionEndDate;
	}

	public void setSubscriptionEndDate(Date value) {
		this.subscriptionEndDate = value;
	}

	public boolean isWebDRMDownloaded() {
		return webDRMDownloaded;
	}

	public void setWebDRMDownloaded(boolean value) {
		this.webDRMDownloaded = value;
	}
	
}
