package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable playlist entry. itemID, playListID and rank are primitives that read 0 until set,
 * so 0 cannot mean "missing".
 */
public class PlayListItem implements Serializable{

	/**
	 * Changing this value breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = -6201306478667068904L;
	
	protected Date createDate;
	protected int itemID;	
	/**
	 * Paging data for this entry. null until set.
	 */
	protected Pagination pagination;
	protected int playListID;
	protected int rank;
	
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
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setCreateDate(Date value) {
        this.createDate = value;
    }

    /**
     * Gets the value of the itemID property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public int getItemID() {
        // Returns 0, not null, when unset, even though the Javadoc names Integer.
        return itemID;
    }

    /**
     * Sets the value of the itemID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setItemID(int value) {
        this.itemID = value;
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
     * @param value
     *     allowed object is
     *     {@link Pagination }
     *     
     */
    public void setPagination(Pagination value) {
        this.pagination = value;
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
}
