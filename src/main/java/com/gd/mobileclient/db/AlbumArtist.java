package com.gd.mobileclient.db;

/**
 * Holder for one albumArtist row: its own id, the album id and the artist id.
 */
public class AlbumArtist {

    private int albumArtistId;
    private int albumId;
    private int artistId;

    /**
     * The table assigns this id on insert; a holder built in code keeps 0.
     */
    public int getAlbumArtistId() {
        return albumArtistId;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

}
