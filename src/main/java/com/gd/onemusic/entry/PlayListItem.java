/*
 * Serializable entry of a play list giving an item id, a play list id, a rank and paging data.
 */
package com.gd.onemusic.entry;

import com.gd.mobileclient.ws.Pagination;

import java.io.Serializable;
import java.util.Date;

public class PlayListItem implements Serializable{

	private static final long serialVersionUID = -6201306478667068904L;
	
	protected Date createDate;
	protected int itemID;
	protected Pagination pagination;
	protected int playListID;
	/**
	 * rank is stored as given; nothing here checks it against the ranks of other items.
	 */
	protected int rank;

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date value) {
		this.createDate = value;
	}

	public int getItemID() {
		return itemID;
	}

	public void setItemID(int value) {
		this.itemID = value;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination value) {
		this.pagination = value;
	}

	public int getPlayListID() {
		return playListID;
	}

	public void setPlayListID(int value) {
		this.playListID = value;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int value) {
		this.rank = value;
	}
}
