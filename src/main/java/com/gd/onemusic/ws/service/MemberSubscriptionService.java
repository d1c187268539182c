package com.gd.onemusic.ws.service;

import com.gd.onemusic.entry.MemberSubscription;

import java.util.List;

public interface MemberSubscriptionService {

	/**
	 * method  getMemberSubscriptionByMemberID
	 * @param memberID type integer.
	 * @return return - type List<MemberSubscription>.
	 */
	
	public List<MemberSubscription> getMemberSubscriptionByMemberID(int memberID);
	
	/**
	 * method  deductIMEICount
	 * @param memberID type integer.
	 * @param subscriptionPlanId type integer.
	 * @return return - type boolean.
	 */
	
	public boolean deductIMEICount(int memberID ,Integer subscriptionPlanId);
	
	
}
