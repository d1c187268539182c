package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializable playlist record. Unlike NewsInfo, the IDs, rank and shared flag are primitives, so
 * an unset value reads 0 or false and cannot be told apart from a real 0 or false.
 */
public class PlayList implements Serializable{
	
	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 5667830023063095311L;

	protected String altName;
	
	protected String category;
		
	/**
	 * Dates are kept by reference. Mutating a returned Date changes this playlist.
	 */
	protected Date createDate;
	
	protected String genre;
	
	protected int libraryID;
	
	/**
	 * A String here, whereas MemberInfo keeps memberID as an Integer. Values must be converted
	 * when moving between the two.
	 */
	protected String memberID;
	
	protected Date modifyDate;
	
	protected String name;
	
	protected Pagination pagination;
	
	protected String playListCode;
	
	protected int playListID;
	
	/**
	 * The items of this playlist. They can only be reached through the getter, which creates the
	 * list when needed, because there is no setter.
	 */
	protected List<PlayListItem> playListItemCollection;
	
	protected int rank;
	
	/**
	 * Kept as a String, not a number, so this class imposes no range or ordering on it.
	 */
	protected String rating;
	
	protected boolean shared;
	
    /**
     * Gets the value of the altName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
	public String getAltName() {
		return altName;
	}
	
    /**
     * Sets the value of the altName property.
     * 
     * @param altName
     *     allowed object is
     *     {@link String }
     *     
     */
	public void setAltName(String altName) {
		this.altName = altName;
	}

    /**
     * Gets the value of the category property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
	public String getCategory() {
		return category;
	}

    /**
     * Sets the value of the category property.
     * 
     * @param category
     *     allowed object is
     *     {@link String }
     *     
     */	
	public void setCategory(String category) {
		this.category = category;
	}

    /**
     * Gets the value of the createDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
	public Date getCreateDate() {
		return createDate;
	}

    /**
     * Sets the value of the createDate property.
     * 
     * @param createDate
     *     allowed object is
     *     {@link Date }
     *     
     */	
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

    /**
     * Gets the value of the genre property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
	public String getGenre() {
		return genre;
	}
	
    /**
     * Sets the value of the genre property.
     * 
     * @param genre
     *     allowed object is
     *     {@link String }
     *     
     */
	public void setGenre(String genre) {
		this.genre = genre;
	}

    /**
     * Gets the value of the libraryID property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
	public int getLibraryID() {
		// Returns 0 when never set, even though the Javadoc names Integer.
		return libraryID;
	}

    /**
     * Sets the value of the libraryID property.
     * 
     * @param libraryID
     *     allowed object is
     *     {@link Integer }
     *     
     */
	public void setLibraryID(int libraryID) {
		this.libraryID = libraryID;
	}

    /**
     * Gets the value of the memberID property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
	public String getMemberID() {
		return memberID;
	}

    /**
     * Sets the value of the memberID property.
     * 
     * @param memberID
     *     allowed object is
     *     {@link String }
     *     
     */
	public void setMemberID(String memberID) {
		this.memberID = memberID;
	}

    /**
     * Gets the value of the modifyDate property.
     * 
     * @return
     *     possible object is
     *     {@link Date }
     *     
     */
	public Date getModifyDate() {
		return modifyDate;
	}

    /**
     * Sets the value of the modifyDate property.
     * 
     * @param modifyDate
     *     allowed object is
     *     {@link Date }
     *     
     */
	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
	public String getName() {
		return name;
	}

    /**
     * Sets the value of the name property.
     * 
     * @param name
     *     allowed object is
     *     {@link String }
     *     
     */
	public void setName(String name) {
		this.name = name;
	}
	
    /**
     * Gets the value of the pagination property.
     * 
     * @return
     *     possible object is
     *     {@link Pagination }
     *     
     */
	public Pagination getPagination() {
		return pagination;
	}
	
    /**
     * Sets the value of the pagination property.
     * 
     * @param pagination
     *     allowed object is
     *     {@link Pagination }
     *     
     */
	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

    /**
     * Gets the value of the playListCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */	
	public String getPlayListCode() {
		return playListCode;
	}

    /**
     * Sets the value of the playListCode property.
     * 
     * @param playListCode
     *     allowed object is
     *     {@link String }
     *     
     */	
	public void setPlayListCode(String playListCode) {
		this.playListCode = playListCode;
	}

    /**
     * Gets the value of the playListID property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */	
	public int getPlayListID() {
		return playListID;
	}

    /**
     * Sets the value of the playListID property.
     * 
     * @param playListID
     *     allowed object is
     *     {@link Integer }
     *     
     */	
	public void setPlayListID(int playListID) {
		this.playListID = playListID;
	}

	/**
     * Gets the value of the playListItemCollection property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the playListItemCollection property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPlayListItemCollection().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link PlayListItem }
     * 
     * 
     */
	public List<PlayListItem> getPlayListItemCollection() {
		// Created on first access so callers can add items directly. The returned list is the live
		// field, so changes to it change this playlist.
		if (playListItemCollection == null) {
			playListItemCollection = new ArrayList<PlayListItem>();
		}
		return playListItemCollection;
	}

    /**
     * Gets the value of the rank property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */	
	public int getRank() {
		return rank;
	}

    /**
     * Sets the value of the rank property.
     * 
     * @param rank
     *     allowed object is
     *     {@link Integer }
     *     
     */	
	public void setRank(int rank) {
		this.rank = rank;
	}

    /**
     * Gets the value of the rating property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
	public String getRating() {
		return rating;
	}
	
    /**
     * Sets the value of the rating property.
     * 
     * @param rating
     *     allowed object is
     *     {@link String }
     *     
     */
	public void setRating(String rating) {
		this.rating = rating;
	}

    /**
     * Gets the value of the shared property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */	
	public boolean isShared() {
		// Reads false when never set.
		return shared;
	}

    /**
     * Sets the value of the shared property.
     * 
     * @param shared
     *     allowed object is
     *     {@link Boolean }
     *     
     */	
	public void setShared(boolean shared) {
		this.shared = shared;
	}
		
}
