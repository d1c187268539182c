/*
 * Plain data holder for one album entry in a search response: an integer id, a name, two image
 * paths, a release date kept as text and a track count. Each field has a matching getter and
 * setter with no checks. Null strings and a zero id or count pass through unchanged.
 */
package com.gd.onemusic.json.search.jobject;

public class AlbumObject {
    private int albumID;
    private String albumName;
    private String imagePath128Album;
    private String imagePath200Album;
    /**
     * Kept as the raw string; no date parsing or format check happens here.
     */
    private String releaseDate;
    private int totalTrack;

    public int getAlbumID() {
        return albumID;
    }

    public void setAlbumID(int albumID) {
        this.albumID = albumID;
    }

    public String getImagePath200Album() {
        return imagePath200Album;
    }

    public void setImagePath200Album(String imagePath200Album) {
        this.imagePath200Album = imagePath200Album;
    }

    public int getTotalTrack() {
        return totalTrack;
    }

    public void setTotalTrack(int totalTrack) {
        this.totalTrack = totalTrack;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getImagePath128Album() {
        return imagePath128Album;
    }

    public void setImagePath128Album(String imagePath128Album) {
        this.imagePath128Album = imagePath128Album;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
}
