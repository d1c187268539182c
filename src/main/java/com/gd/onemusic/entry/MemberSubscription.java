/*
 * Serializable record of one member's subscription: channel, status, dates, the member and plan
 * ids, and the plan details as a MemberSubscriptionPlanInfo.
 */
package com.gd.onemusic.entry;

import java.io.Serializable;
import java.util.Date;

/**
 * <p>Java class for MemberSubscription complex type.
 *
 */
public class MemberSubscription implements Serializable{

	private static final long serialVersionUID = -5499581977700531648L;

	protected String channel;
	protected Date createDate;
	protected Date lastModifyDate;
	/**
	 * Primitive ids, so an unset member or plan id reads as 0, not null.
	 */
	protected int memberID;
	protected String status;
	protected int subscriptionPlanId;
	/**
	 * Set independently of subscriptionPlanId; setting one does not change the other.
	 */
	protected MemberSubscriptionPlanInfo memberSubscriptionPlanInfo;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String value) {
		this.channel = value;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date value) {
		this.createDate = value;
	}

	public Date getLastModifyDate() {
		return lastModifyDate;
	}

	public void setLastModifyDate(Date value) {
		this.lastModifyDate = value;
	}

	public int getMemberID() {
		return memberID;
	}

	public void setMemberID(int value) {
		this.memberID = value;
	}

	public MemberSubscriptionPlanInfo getMemberSubscriptionPlanInfo() {
		return memberSubscriptionPlanInfo;
	}

	public void setMemberSubscriptionPlanInfo(MemberSubscriptionPlanInfo value) {
		this.memberSubscriptionPlanInfo = value;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String value) {
		this.status = value;
	}

	public int getSubscriptionPlanId() {
		return subscriptionPlanId;
	}

	public void setSubscriptionPlanId(int value) {
		this.subscriptionPlanId = value;
	}

}
