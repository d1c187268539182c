/*
 * Serializable product record that WSBinder.bindProductInfo fills from a service response. It has
 * plain get/set pairs for each scalar field and a lazily created list for its items.
 */
package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductInfo implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable; changing it makes earlier serialized forms
	 * fail to deserialize.
	 */
	private final static long serialVersionUID = -6376462661308600506L;
	protected Date createDate;
	/**
	 * Has no setter; callers add to the list returned by getItemInfoCol.
	 */
	protected List<ItemInfo> itemInfoCol;
	protected String languageType;
	protected Date modifyDate;
	protected int modifyUser;
	protected int multilingualID;
	protected String name;
	protected Pagination pagination;
	protected int productID;


	public Date getCreateDate() {
		return createDate;
	}


	public void setCreateDate(Date value) {
		this.createDate = value;
	}


	/**
	 * Creates the list on first access, so this never returns null. It returns the live list, so
	 * additions through it change this object.
	 */
	public List<ItemInfo> getItemInfoCol() {
		if (itemInfoCol == null) {
			itemInfoCol = new ArrayList<ItemInfo>();
		}
		return this.itemInfoCol;
	}


	public String getLanguageType() {
		return languageType;
	}


	public void setLanguageType(String value) {
		this.languageType = value;
	}


	public Date getModifyDate() {
		return modifyDate;
	}


	public void setModifyDate(Date value) {
		this.modifyDate = value;
	}


	public int getModifyUser() {
		return modifyUser;
	}


	public void setModifyUser(int value) {
		this.modifyUser = value;
	}


	public int getMultilingualID() {
		return multilingualID;
	}


	public void setMultilingualID(int value) {
		this.multilingualID = value;
	}


	public String getName() {
		return name;
	}


	public void setName(String value) {
		this.name = value;
	}


	public Pagination getPagination() {
		return pagination;
	}


	public void setPagination(Pagination value) {
		this.pagination = value;
	}


	public int getProductID() {
		return productID;
	}


	public void setProductID(int value) {
		this.productID = value;
	}

}
