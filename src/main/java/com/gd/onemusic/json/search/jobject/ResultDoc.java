/*
 * Plain bean for one search document, with song, album and artist fields side by side in a single
 * flat class. Nothing here ties which fields are filled to itemType. Every accessor passes its
 * value straight through, with no validation, default or copying beyond what Java gives a new
 * object. The int fields cannot tell an absent key from one that held 0, so a caller checking for
 * a real id must treat 0 as none.
 */
package com.gd.onemusic.json.search.jobject;

/**
 * One document of a search reply, whether song, album or artist. JSearch sets the fields it finds
 * in the JSON; the others keep null or 0.
 */
public class ResultDoc {
    private String keyword;
    private String itemType;
    private String name;
    /**
     * Arrays are stored as given, not copied, and stay null when the key is absent rather than
     * becoming empty.
     */
    private String[] name_auto;
    private String[] subscriptionPlanID;
    private int itemId;
    private String itemName;
    private int rating;
    private String languageType;
    private int albumId;
    private String albumName;
    /**
     * The track count is kept as text, not an int, so a caller wanting a number has to parse it
     * and handle null.
     */
    private String totalTrack;
    private String imagePath128Album;
    private String imagePath240Album;
    /**
     * Nested album records of the document; null when none were set.
     */
    private AlbumObject[] albumObject;
    private int artistId;
    private String artistName;
    private String imagePath128Artist;
    /**
     * JSearch reads no key into the fields below, so they stay null.
     */
    private String altName;
    private String gender;
    private String region;
    private String imagePath100Artist;
    private String imagePath200Artist;
    private String duration;
    private String genre;
    private ArtistObject[] artistObjects;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_auto(String[] name_auto) {
        this.name_auto = name_auto;
    }

    public void setSubscriptionPlanID(String[] subscriptionPlanID) {
        this.subscriptionPlanID = subscriptionPlanID;
    }

    /**
     * Returns 0 both when the document had no item id and when setItemId was never called.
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

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public int getAlbumId() {
        return albumId;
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

    public String getTotalTrack() {
        return totalTrack;
    }

    public void setTotalTrack(String totalTrack) {
        this.totalTrack = totalTrack;
    }

    /**
     * Album images come in two sizes, each in its own field; either may be null independently of
     * the other.
     */
    public String getImagePath128Album() {
        return imagePath128Album;
    }

    public void setImagePath128Album(String imagePath128Album) {
        this.imagePath128Album = imagePath128Album;
    }

    public String getImagePath240Album() {
        return imagePath240Album;
    }

    public void setImagePath240Album(String imagePath240Album) {
        this.imagePath240Album = imagePath240Album;
    }

    /**
     * Hands back the stored array itself, so changing its elements changes this document; null
     * until setAlbumObject is called.
     */
    public AlbumObject[] getAlbumObject() {
        return albumObject;
    }

    public void setAlbumObject(AlbumObject[] albumObject) {
        this.albumObject = albumObject;
    }

    /**
     * 0 when no artist id was set; see getItemId.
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

    public String getImagePath128Artist() {
        return imagePath128Artist;
    }

    public void setImagePath128Artist(String imagePath128Artist) {
        this.imagePath128Artist = imagePath128Artist;
    }

    public String getAltName() {
        return altName;
    }

    public String getGender() {
        return gender;
    }

    public String getRegion() {
        return region;
    }

    public String getImagePath100Artist() {
        return imagePath100Artist;
    }

    public String getImagePath200Artist() {
        return imagePath200Artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getGenre() {
        return genre;
    }

    public ArtistObject[] getArtistObjects() {
        return artistObjects;
    }
}
