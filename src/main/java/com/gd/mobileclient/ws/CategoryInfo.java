package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serializable holder for a category and the albums, artists, items and products listed under it.
 */
public class CategoryInfo implements Serializable {
	/**
	 * Changing this value stops previously serialized CategoryInfo objects from deserializing.
	 */
	private static final long serialVersionUID = 1377471522685814738L;
	
    /**
     * The list fields have no setters and stay null until their getter is first called. The
     * getters then create an empty ArrayList, so they never return null.
     */
    protected List<AlbumInfo> albumInfoCollection;
    protected String altName;
    protected List<ArtistInfo> artistInfoCollection;
    protected int categoryID;
    protected String categoryType;
    /**
     * Date objects are mutable, and the getters return the stored instance itself. Changing a
     * returned Date changes this object.
     */
    protected Date createDate;
    protected List<ItemInfo> itemInfoCollection;
    protected String languageType;
    protected Date modifyDate;
    /**
     * An int, so it reads as 0 until set.
     */
    protected int modifyUser;
    protected String name;
    protected Pagination pagination;
    protected List<ProductInfo> productInfoCollection;

    /**
     * Gets the value of the albumInfoCollection property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the albumInfoCollection property.
     * 
     */
    public List<AlbumInfo> getAlbumInfoCollection() {
    	// Creating the list on first access lets callers add to it directly. That is the only way
    	// to fill this collection.
    	if(albumInfoCollection==null){
    		albumInfoCollection=new ArrayList<AlbumInfo>();
    	}
        return albumInfoCollection;
    }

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
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAltName(String value) {
        this.altName = value;
    }

    /**
     * Gets the value of the artistInfoCollection property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the artistInfoCollection property.
     * 
     */
    public List<ArtistInfo> getArtistInfoCollection() {
    	if(artistInfoCollection==null){
    		artistInfoCollection=new ArrayList<ArtistInfo>();
    	}
        return artistInfoCollection;
    }

    /**
     * Gets the value of the categoryID property.
     * 
     */
    public int getCategoryID() {
        return categoryID;
    }

    /**
     * Sets the value of the categoryID property.
     * 
     */
    public void setCategoryID(int value) {
        this.categoryID = value;
    }

    /**
     * Gets the value of the categoryType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCategoryType() {
        return categoryType;
    }

    /**
     * Sets the value of the categoryType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCategoryType(String value) {
        this.categoryType = value;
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
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setCreateDate(Date value) {
        this.createDate = value;
    }

    /**
     * Gets the value of the itemInfoCollection property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the itemInfoCollection property.
     * 
     */
    public List<ItemInfo> getItemInfoCollection() {
    	// Filled the same way as the other collections: callers add to the list this getter
    	// returns.
    	if(itemInfoCollection==null){
    		itemInfoCollection=new ArrayList<ItemInfo>();
    	}
        return itemInfoCollection;
    }

    /**
     * Gets the value of the languageType property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLanguageType() {
        return languageType;
    }

    /**
     * Sets the value of the languageType property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLanguageType(String value) {
        this.languageType = value;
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
     * @param value
     *     allowed object is
     *     {@link Date }
     *     
     */
    public void setModifyDate(Date value) {
        this.modifyDate = value;
    }

    /**
     * Gets the value of the modifyUser property.
     * 
     */
    public int getModifyUser() {
        return modifyUser;
    }

    /**
     * Sets the value of the modifyUser property.
     * 
     */
    public void setModifyUser(int value) {
        this.modifyUser = value;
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
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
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
     * Gets the value of the productInfoCollection property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside this object.
     * This is why there is not a <CODE>set</CODE> method for the productInfoCollection property.
     * 
     */
    public List<ProductInfo> getProductInfoCollection() {
    	// The same lazy creation applies here. The returned list is the stored list, not a copy.
    	if(productInfoCollection==null){
    		productInfoCollection=new ArrayList<ProductInfo>();
    	}
        return productInfoCollection;
    }

}
