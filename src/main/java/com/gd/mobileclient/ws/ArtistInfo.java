package com.gd.mobileclient.ws;

import java.io.Serializable;

/**
 * Serializable holder for one artist as returned by the web service. Object fields are null until
 * set, and artistID reads as 0.
 */
public class ArtistInfo implements Serializable {
	/**
	 * Changing this value stops previously serialized ArtistInfo objects from deserializing.
	 */
	private static final long serialVersionUID = 2663827805228104094L;
	
    protected int artistID;
    protected String blog;
    protected String description;
    /**
     * Stored as a plain String, separate from the Gender enum, so any value the service sends is
     * kept as is.
     */
    protected String gender;
    protected String headline;
    protected ImagePathMap imagePathMap;
    protected String j128ArtistImage;
    protected String languageType;
    protected String name;
    protected Pagination pagination;
    protected String rating;
    protected String region;
    protected String url;

    /**
     * Each constant carries a display label. toString is not overridden, so it returns the
     * constant name, e.g. "MALE" rather than "Male".
     */
    public static enum Gender{
    	MALE("Male"), FEMALE("Female"), GROUP("Group");
    	private String value;
    	
    	/**
    	 * The label is fixed per constant and has no setter.
    	 */
    	Gender(String value){
    		this.value=value;
    	}
    	
		public String getValue() {
			return value;
		}
    }

    /**
     * Gets the value of the artistID property.
     * 
     */
    public int getArtistID() {
        return artistID;
    }

    /**
     * Sets the value of the artistID property.
     * 
     */
    public void setArtistID(int value) {
        this.artistID = value;
    }

    /**
     * Gets the value of the blog property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBlog() {
        return blog;
    }

    /**
     * Sets the value of the blog property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBlog(String value) {
        this.blog = value;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the gender property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGender() {
        return gender;
    }

    /**
     * Sets the value of the gender property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGender(String value) {
        this.gender = value;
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

    /**
     * Gets the value of the region property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRegion() {
        return region;
    }

    /**
     * Sets the value of the region property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRegion(String value) {
        this.region = value;
    }

    /**
     * Gets the value of the url property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUrl() {
        return url;
    }

    /**
     * Sets the value of the url property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * Gets the value of the j128ArtistImage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getJ128ArtistImage() {
        return j128ArtistImage;
    }

    /**
     * Sets the value of the j128ArtistImage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setJ128ArtistImage(String value) {
        this.j128ArtistImage = value;
    }

}
