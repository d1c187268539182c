package com.gd.mobileclient.db;

/**
 * Holder for one artist row: the artist id (given by the server), its name and rating.
 */
public class Artist {

    private int artistId;
    private String name;
    private int rating;

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

}
