/*
 * Serializable record that links an item to a library, with play and download counters, limits,
 * last-use dates and paging details. All fields are plain values with no validation; the ints are
 * zero and the references null until set.
 */
package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.Date;

public class LibraryItem
    implements Serializable
{

    /**
     * Fixed so stored or transmitted instances still deserialize after fields change; changing it
     * makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 8016114372684478684L;

    protected Date createDate;

    /**
     * Plain int with no bounds check, so a negative value is kept as given; the same holds for
     * webDownloadLimitCount.
     */
    protected int downloadLimitCount;

    protected int itemID;

    protected Date lastDownloadDate;

    protected Date lastPlayDate;

    protected int libraryID;

    protected Date modifyDate;

    protected Pagination pagination;

    protected int rate;

    protected int totalPlay;

    protected int webDownloadLimitCount;

    protected Date webLastDownloadDate;

    /**
     * Returns the stored Date object, not a copy, so a caller that mutates it changes this record
     * too; every Date getter here behaves this way.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date value) {
        this.createDate = value;
    }

    public int getDownloadLimitCount() {
        return downloadLimitCount;
    }

    public void setDownloadLimitCount(int value) {
        this.downloadLimitCount = value;
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int value) {
        this.itemID = value;
    }

    public Date getLastDownloadDate() {
        return lastDownloadDate;
    }

    public void setLastDownloadDate(Date value) {
        this.lastDownloadDate = value;
    }

    public Date getLastPlayDate() {
        return lastPlayDate;
    }

    public void setLastPlayDate(Date value) {
        this.lastPlayDate = value;
    }

    public int getLibraryID() {
        return libraryID;
    }

    public void setLibraryID(int value) {
        this.libraryID = value;
    }

    public Date getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(Date value) {
        this.modifyDate = value;
    }

    /**
     * May return null, since no default Pagination is created, unlike the lazily created lists of
     * ItemInfo.
     */
    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination value) {
        this.pagination = value;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int value) {
        this.rate = value;
    }

    public int getTotalPlay() {
        return totalPlay;
    }

    public void setTotalPlay(int value) {
        this.totalPlay = value;
    }

    public int getWebDownloadLimitCount() {
        return webDownloadLimitCount;
    }

    public void setWebDownloadLimitCount(int value) {
        this.webDownloadLimitCount = value;
    }

    public Date getWebLastDownloadDate() {
        return webLastDownloadDate;
    }

    public void setWebLastDownloadDate(Date value) {
        this.webLastDownloadDate = value;
    }

}
