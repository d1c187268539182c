/*
 * Flat row for one artist in the search results, adding artist fields to the paging numbers it
 * inherits from Wrapper. Accessors store and return values as given, with no checks.
 */
package com.gd.onemusic.json.search.jobject.Wrapper;

/**
 * Artist entry for the search list.
 */
public class SearchedArtist extends Wrapper {
    private int artistId;
    private String artistName;
    private String altName;
    private String gender;
    private String region;
    /**
     * Language type is stored as free text; no set of allowed values is checked here.
     */
    private String languageType;
    /**
     * Three image sizes are kept; of these only the 128 path has a getter here.
     */
    private String imagePath100;
    private String imagePath128;
    private String imagePath200;
    /**
     * Stays 0 until setRating is called.
     */
    private int rating;

    /**
     * 0 when setArtistId was never called, as for any unset int field here.
     */
    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setImagePath100(String imagePath100) {
        this.imagePath100 = imagePath100;
    }

    public String getImagePath128() {
        return imagePath128;
    }

    public void setImagePath128(String imagePath128) {
        this.imagePath128 = imagePath128;
    }

    public void setImagePath200(String imagePath200) {
        this.imagePath200 = imagePath200;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

}
