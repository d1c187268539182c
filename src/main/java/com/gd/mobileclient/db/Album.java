package com.gd.mobileclient.db;

/**
 * Holder for one album row: the album id (given by the server), its name, rating and image path.
 */
public class Album {

    private int albumId;
    private String name;
    private int rating;
    private String albumImg;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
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

    /**
     * No caller sets the image path, so it reads null.
     */
    public String getAlbumImg() {
        return albumImg;
    }

}
