/*
 * Serializable record of one data entry: its ID, name, genre, language, duration and price. Each
 * field is set and read as is, with no parsing or validation.
 */
package com.gd.mobileclient.ws;

import java.io.Serializable;

public class DataInfo
    implements Serializable
{
    /**
     * Fixed so previously serialized instances still deserialize after the class changes.
     */
    private static final long serialVersionUID = 1165478989714352747L;

    protected String cpProductID;

    protected int dataID;

    /**
     * Held as text, so no unit or format is enforced here.
     */
    protected String duration;

    protected String genre;

    protected String languageType;

    protected String name;

    /**
     * A string, not a number, so callers must parse it before any arithmetic; null until set.
     */
    protected String suggestedRetailPrice;

    public String getCpProductID() {
        return cpProductID;
    }

    public void setCpProductID(String value) {
        this.cpProductID = value;
    }

    public int getDataID() {
        return dataID;
    }

    public void setDataID(int value) {
        this.dataID = value;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String value) {
        this.duration = value;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String value) {
        this.genre = value;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String value) {
        this.languageType = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getSuggestedRetailPrice() {
        return suggestedRetailPrice;
    }

    public void setSuggestedRetailPrice(String value) {
        this.suggestedRetailPrice = value;
    }

}
