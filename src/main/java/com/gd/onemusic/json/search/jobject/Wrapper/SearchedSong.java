/*
 * Flat row for one song in the search results, carrying the song's own fields together with one
 * artist and one album, plus the paging numbers inherited from Wrapper. Accessors store and return
 * values as given, with no checks or copying.
 */
package com.gd.onemusic.json.search.jobject.Wrapper;

/**
 * Song entry for the search list. The album id and images come from the first album of the
 * document, the artist id from its first artist.
 */
public class SearchedSong extends Wrapper {
    private int itemId;
    private String itemName;
    private String altName;
    /**
     * Duration and genre are kept as text exactly as received; nothing here parses them.
     */
    private String duration;
    private String genre;
    private String languageType;
    /**
     * A single artist id and name, so a song credited to several artists holds only one of them
     * here.
     */
    private int artistId;
    private String artistName;
    private int albumId;
    private String albumName;
    /**
     * Two image sizes; only the 128 path has a getter here.
     */
    private String imagePath128;
    private String imagePath200;
    /**
     * Stays 0 until setRating is called.
     */
    private int rating;

    /**
     * 0 if setItemId was never called, which reads the same as a stored 0.
     */
    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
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

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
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
