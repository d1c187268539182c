/*
 * Serializable record of one item, built from a SOAP response by WSBinder.bindItemInfo and
 * returned by the ItemInfoWS queries. Its four child lists are created lazily, so their getters
 * never return null and callers can add to them directly.
 */
package com.gd.mobileclient.ws;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemInfo
    implements Serializable
{

    /**
     * Fixed so serialized instances still load after the class changes.
     */
    private static final long serialVersionUID = -3383198490677005835L;

    protected List<AlbumInfo> albumInfoCol;

    protected List<ArtistInfo> artistInfoCol;

    protected List<ContentUploadInfo> contentUploadInfoCol;

    protected List<DataInfo> dataInfoCol;

    protected int itemID;

    protected String itemType;

    /**
     * Paging details for the response; stays null when none is set.
     */
    protected Pagination pagination;

    protected String rating;

    /**
     * Returns the live list, not a copy, so anything a caller adds stays in this item.
     */
    public List<AlbumInfo> getAlbumInfoCol() {
        if (albumInfoCol == null) {
            albumInfoCol = new ArrayList<AlbumInfo>();
        }
        return this.albumInfoCol;
    }

    public List<ArtistInfo> getArtistInfoCol() {
        if (artistInfoCol == null) {
            artistInfoCol = new ArrayList<ArtistInfo>();
        }
        return this.artistInfoCol;
    }

    public List<ContentUploadInfo> getContentUploadInfoCol() {
        if (contentUploadInfoCol == null) {
            contentUploadInfoCol = new ArrayList<ContentUploadInfo>();
        }
        return this.contentUploadInfoCol;
    }

    public List<DataInfo> getDataInfoCol() {
        if (dataInfoCol == null) {
            dataInfoCol = new ArrayList<DataInfo>();
        }
        return this.dataInfoCol;
    }

    /**
     * A null argument is ignored and the current list is kept, which preserves the non-null rule
     * of the getter.
     */
    public void setDataInfoCol(List<DataInfo> dataInfoCol) {
        if (dataInfoCol != null) {
            this.dataInfoCol = dataInfoCol;
        }
    }

    public int getItemID() {
        return itemID;
    }

    public void setItemID(int value) {
        this.itemID = value;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String value) {
        this.itemType = value;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination value) {
        this.pagination = value;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String value) {
        this.rating = value;
    }

}
