package com.gd.mobileclient.db;

import java.util.Date;

/**
 * Holder for one row of the local playlist table. Not the web service's PlayList: the id is the
 * server's playlist id, and the flags say whether the list is shared and synchronised.
 */
public class PlayList {

    private int playlistId;
    /**
     * Both dates start as the creation time of this object, so a playlist inserted without them
     * set still has the dates PlaylistDao formats.
     */
    private Date creationDate = new Date();
    private Date modificationDate = new Date();
    private String name;
    private int rank;
    private int rating;
    private boolean shared;
    private boolean sync;

    public int getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(Date modificationDate) {
        this.modificationDate = modificationDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

}
