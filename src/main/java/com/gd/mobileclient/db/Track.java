package com.gd.mobileclient.db;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holder for one track row. The album art, album name and artists are not columns of the table;
 * LocalDataHandler fills them from the album and artist tables when it reads a track.
 */
public class Track {

    private int trackId;
    private int itemId;
    private Date importDate;
    private Date lastPlayDate;
    private String name;
    private String filename;
    private int playCount;
    private int rating;
    private boolean sync;
    private int albumId;
    private String albumArt;
    private String albumName;
    private ArrayList<Artist> artists;

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public Date getImportDate() {
        return importDate;
    }

    public void setImportDate(Date importDate) {
        this.importDate = importDate;
    }

    public Date getLastPlayDate() {
        return lastPlayDate;
    }

    public void setLastPlayDate(Date lastPlayDate) {
        this.lastPlayDate = lastPlayDate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    /**
     * The album's image path, as Album.getAlbumImg() gives it.
     */
    public void setAlbumArt(String albumArt) {
        this.albumArt = albumArt;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtists(ArrayList<Artist> artists) {
        this.artists = artists;
    }

    /**
     * The names of the artists set by setArtists, in their order. Never null: with no artists set
     * the array is empty.
     */
    public String[] getArtistNames() {
        if (artists == null) {
            return new String[0];
        }
        String[] names = new String[artists.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = artists.get(i).getName();
        }
        return names;
    }

}
