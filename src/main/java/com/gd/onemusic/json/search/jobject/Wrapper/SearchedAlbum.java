/*
 * Holds one album as shown in search listings, extending Wrapper with a language type, name, id,
 * two image paths, a track count stored as text, a rating and a loaded cover Bitmap. All fields
 * are set and read through plain accessors with no checks.
 */
package com.gd.onemusic.json.search.jobject.Wrapper;

import android.graphics.Bitmap;

public class SearchedAlbum extends Wrapper {
    private String LanguageType;
    private String albumName;
    private int albumId;
    private String imagePath240;
    private String imagePath128;
    /**
     * Stored as a String, unlike the int totalTrack in AlbumObject; no parsing happens here.
     */
    private String totalTrack;
    private int rating;
    /**
     * Holds the decoded cover image in memory once set; null until a caller supplies one.
     */
    private Bitmap albumArt;

    public String getLanguageType() {
        return LanguageType;
    }

    public void setLanguageType(String languageType) {
        LanguageType = languageType;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getImagePath240() {
        return imagePath240;
    }

    public void setImagePath240(String imagePath240) {
        this.imagePath240 = imagePath240;
    }

    public String getImagePath128() {
        return imagePath128;
    }

    public void setImagePath128(String imagePath128) {
        this.imagePath128 = imagePath128;
    }

    public String getTotalTrack() {
        return totalTrack;
    }

    public void setTotalTrack(String totalTrack) {
        this.totalTrack = totalTrack;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(Bitmap albumArt) {
        this.albumArt = albumArt;
    }

}
