/*
 * Serializable description of a play list: names, category, genre, owner and library ids, dates,
 * rank, rating, a shared flag, paging data and its items.
 */
package com.gd.onemusic.entry;

import com.gd.mobileclient.ws.Pagination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayList implements Serializable{

	private static final long serialVersionUID = 5667830023063095311L;
	
	protected String altName;
	protected String category;
	protected Date createDate;
	protected String genre;
	protected int libraryID;
	/**
	 * memberID is a String here, while MemberInfo keeps it as an Integer.
	 */
	protected String memberID;
	protected Date modifyDate;
	protected String name;
	protected Pagination pagination;
	protected String playListCode;
	protected int playListID;
	/**
	 * Reachable only through getPlayListItemCollection, which creates it on first use.
	 */
	protected List<PlayListItem> playListItemCollection;
	protected int rank;
	protected String rating;
	/**
	 * The primitive fields default to 0 or false, so an unset id, rank or library id cannot be
	 * told from a real 0.
	 */
	protected boolean shared;

	public String getAltName() {
		return altName;
	}

	public void setAltName(String value) {
		this.altName = value;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String value) {
		this.category = value;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date value) {
		this.createDate = value;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String value) {
		this.genre = value;
	}

	public int getLibraryID() {
		return libraryID;
	}

	public void setLibraryID(int value) {
		this.libraryID = value;
	}

	public String getMemberID() {
		return memberID;
	}

	public void setMemberID(String value) {
		this.memberID = value;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date value) {
		this.modifyDate = value;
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

	public String getPlayListCode() {
		return playListCode;
	}

	public void setPlayListCode(String value) {
		this.playListCode = value;
	}

	public int getPlayListID() {
		return playListID;
	}

	public void setPlayListID(int value) {
		this.playListID = value;
	}

	/**
	 * Never returns null: an empty list is created when none is set, and callers fill it through
	 * the returned reference since there is no setter.
	 */
	public List<PlayListItem> getPlayListItemCollection() {
		if (playListItemCollection == null) {
			playListItemCollection = new ArrayList<PlayListItem>();
		}
		return this.playListItemCollection;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int value) {
		this.rank = value;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String value) {
		this.rating = value;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean value) {
		this.shared = value;
	}

}
