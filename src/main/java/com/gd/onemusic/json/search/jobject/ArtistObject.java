/*
 * Plain data holder for one artist in a search response: a name, an integer id, a gender string
 * and two image paths. Getters and setters copy values straight through with no validation, so an
 * unset id reads as 0 and unset strings read as null.
 */
package com.gd.onemusic.json.search.jobject;

public class ArtistObject {
    private String aritstName;
    /**
     * The identifier for an artist in the service
     */
    private int artistId;
    /**
     * Free text; no set of allowed values is enforced here.
     */
    private String gender;
    private String imagePath128;
    private String imagePath200;

    public String getImagePath200() {
        return imagePath200;
    }

    public void setImagePath200(String imagePath200) {
        this.imagePath200 = imagePath200;
    }

    public String getImagePath128() {
        return imagePath128;
    }

    public void setImagePath128(String imagePath128) {
        this.imagePath128 = imagePath128;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAritstName() {
        return aritstName;
    }

    public void setAritstName(String aritstName) {
        this.aritstName = aritstName;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

}
