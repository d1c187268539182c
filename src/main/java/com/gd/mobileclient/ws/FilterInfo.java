/*
 * Filter options for the web-service calls, which hand them to WSSoap.createSoapFilterInfo to
 * build the SOAP filter property.
 */
package com.gd.mobileclient.ws;

import java.util.List;

public class FilterInfo {

	private List<String> itemTypeList;

	private List<String> subItemTypeList;

	private int[] subscriptionPlanIDs;

	public List<String> getItemTypeList() {
		return itemTypeList;
	}

	public void setItemTypeList(List<String> itemTypeList) {
		this.itemTypeList = itemTypeList;
	}

	public List<String> getSubItemTypeList() {
		return subItemTypeList;
	}

	public void setSubItemTypeList(List<String> subItemTypeList) {
		this.subItemTypeList = subItemTypeList;
	}

	/**
	 * Returns the stored array itself, so edits by the caller change the filter.
	 */
	public int[] getSubscriptionPlanIDs() {
		return subscriptionPlanIDs;
	}

	public void setSubscriptionPlanIDs(int[] subscriptionPlanIDs) {
		this.subscriptionPlanIDs = subscriptionPlanIDs;
	}

}
