package com.gd.mobileclient.ws;

import java.io.Serializable;

/**
 * Serializable holder for one album as returned by the web service.
 */
public class AlbumInfo implements Serializable {
	/**
	 * Changing this value stops previously serialized AlbumInfo objects from deserializing.
	 */
	private static final long serialVersionUID = 127355712910610751L;
	
    /**
     * An int, so it reads as 0 until set. The object fields below stay null until their setters
     * are called.
     */
    protected int albumID;
    protected String headline;
    protected ImagePathMap imagePathMap;
    protected String languageType;
    protected String name;
    protected Pagination pagination;
    protected String rating;

    /**
     * Gets the value of the albumID property.
     * 
     */
    public int getAlbumID() {
        return albumID;
    }

    /**
     * Sets the value of the albumID property.
     * 
     */
    public void setAlbumID(int value) {
        this.albumID = value;
    }

    /**
     * Gets the value of the headline property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHeadline() {
        return headline;
    }

    /**
     * Sets the value of the headline property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHeadline(String value) {
        this.headline = value;
    }

    /**
     * Gets the value of the imagePathMap property.
     * 
     * @return
     *     possible object is
     *     {@link ImagePathMap }
     *     
     */
    public ImagePathMap getImagePathMap() {
        return imagePathMap;
    }

    /**
     * Sets the value of the imagePathMap property.
     * 
     * @param value
     *     allowed object is
     *     {@link ImagePathMap }
     *     
     */
    public void setImagePathMap(ImagePathMap value) {
        this.imagePathMap = value;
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
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRating(String value) {
        this.rating = value;
    }

}
