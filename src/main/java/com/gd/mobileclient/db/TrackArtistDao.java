/*
 * Keeps the trackArtist table, which links track ids to artist ids, through a SQLiteDatabase
 * supplied by the caller. Inserts let the table assign trackArtistId, and the retry variant makes
 * up to three attempts one second apart. getTrackArtist picks the column to match from the BY_
 * constants and returns a cursor moved to its first row. It returns null when the handle is
 * closed, when the type is unknown, or when the query fails. Update and delete match on
 * trackArtistId.
 */
package com.gd.mobileclient.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class TrackArtistDao {

    public static final String KEY_TRACKARTISTID = "trackArtistId";
    public static final String KEY_TRACKID = "trackId";
    public static final String KEY_ARTISTID = "artistId";
    /**
     * These are the only type values getTrackArtist accepts; any other value leaves its cursor
     * null.
     */
    public static final int BY_TRACK_ARTIST_ID = 0; // getTrackArtist : id is a trackArtistId
    public static final int BY_ARTIST_ID = 1; // getTrackArtist : id is an ArtistId
    public static final int BY_TRACK_ID = 2; // getTrackArtist : id is a TrackId
    private static final String DATABASE_TABLE = "trackArtist";
    private SQLiteDatabase db;

    public TrackArtistDao(SQLiteDatabase db) {
        this.db = db;
    }

    //--------------------------------------------------------------------------------------
    //                                  Artists
    //--------------------------------------------------------------------------------------

    // Insert new TrackArtist
    public long insertTrackArtist(TrackArtist trackArtist) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TRACKID, trackArtist.getTrackId());
        initialValues.put(KEY_ARTISTID, trackArtist.getArtistId());

        // Returns the new row id, or -1 if SQLite rejects the row.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Each failure sleeps one second before the next try, so three failures block the caller for
     * about three seconds and then return -1.
     */
    public long insertTrackArtistWithRetry(TrackArtist trackArtist) {
        long ret = 0;
        int count = 0;

        do {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_TRACKID, trackArtist.getTrackId());
            initialValues.put(KEY_ARTISTID, trackArtist.getArtistId());
            ret = db.insert(DATABASE_TABLE, null, initialValues);
            // Only a positive row id ends the loop early.
            if (ret > 0)
                return ret;
            count++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Logged after the sleep with the already incremented count, so the messages read
            // count:1 to count:3.
            Log.e("TrackArtistDao insertTrackArtist", " count:" + count + " ret:" + ret); //$NON-NLS-1$ //$NON-NLS-2$
        } while (count < 3);

        return -1;

    }

    // Deletes TrackArtist
    public boolean deleteTrackrtist(int trackArtistId) {
        // Removes the row with this trackArtistId and reports whether one was found.
        return db.delete(DATABASE_TABLE, KEY_TRACKARTISTID + "=" + trackArtistId, null) > 0;
    }

    // Return a Cursor over the list of all trackArtists in the database
    public Cursor getAllTrackArtists() {
        return db.query(DATABASE_TABLE, new String[]{KEY_TRACKARTISTID, KEY_TRACKID, KEY_ARTISTID}, null, null, null, null, null);
    }

    // Return a Cursor positioned at the trackArtist that matches the specified id and the type parameter indicates with which field
    // the id must be compared : TrackArtistId, TrackId or ArtistId
    public Cursor getTrackArtist(int id, int type) throws SQLException {
        Cursor mCursor = null;

        // A closed handle returns null before any query runs.
        if (db.isOpen() == false) {
            return null;
        }

        try {

            // For example, getTrackArtist(12, BY_TRACK_ID) selects every distinct row whose
            // trackId is 12, one for each artist linked to that track.
            if (type == BY_TRACK_ARTIST_ID) {
                mCursor =
                        db.query(true, DATABASE_TABLE, new String[]{KEY_TRACKARTISTID, KEY_TRACKID, KEY_ARTISTID}, KEY_TRACKARTISTID + "=" + id, null, null, null,
                                null, null);
            } else if (type == BY_ARTIST_ID) {
                mCursor =
                        db.query(true, DATABASE_TABLE, new String[]{KEY_TRACKARTISTID, KEY_TRACKID, KEY_ARTISTID}, KEY_ARTISTID + "=" + id, null, null, null,
                                null, null);
            } else if (type == BY_TRACK_ID) {
                mCursor =
                        db.query(true, DATABASE_TABLE, new String[]{KEY_TRACKARTISTID, KEY_TRACKID, KEY_ARTISTID}, KEY_TRACKID + "=" + id, null, null, null,
                                null, null);
            }
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (Exception ee) {
            // The exception is only printed; the result is null if the query itself threw, or the
            // open cursor if moveToFirst threw.
            ee.printStackTrace();
        }

        return mCursor;
    }

    public boolean updateTrackArtist(TrackArtist trackArtist) {
        ContentValues args = new ContentValues();
        args.put(KEY_TRACKID, trackArtist.getTrackId());
        args.put(KEY_ARTISTID, trackArtist.getArtistId());

        // Both trackId and artistId are overwritten on the row that matches trackArtistId.
        return db.update(DATABASE_TABLE, args, KEY_TRACKARTISTID + "=" + trackArtist.getTrackArtistId(), null) > 0;
    }

}
