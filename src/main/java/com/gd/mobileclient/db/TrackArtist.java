package com.gd.mobileclient.db;

/**
 * Holder for one trackArtist row: its own id, the track id and the artist id.
 */
public class TrackArtist {

    private int trackArtistId;
    private int trackId;
    private int artistId;

    /**
     * The table assigns this id on insert; a holder built in code keeps 0.
     */
    public int getTrackArtistId() {
        return trackArtistId;
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

}
