/*
 * Reads and writes the artist table through a SQLiteDatabase supplied by the caller. The two
 * insert methods call checkDup first, and checkDup uses getArtist(int) to refuse an artist id that
 * is already stored. The insert methods return -1 both for that case and for a failed insert.
 * Lookups by id or by name return cursors moved to their first row. Update and delete match on
 * artistId.
 */
package com.gd.mobileclient.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ArtistDao {

    public static final String KEY_ARTISTID = "artistId";
    public static final String KEY_NAME = "name";
    public static final String KEY_RATING = "rating";
    private static final String DATABASE_TABLE = "artist";
    private SQLiteDatabase db;

    public ArtistDao(SQLiteDatabase db) {
        this.db = db;
    }

    //--------------------------------------------------------------------------------------
    //                                  Artists
    //--------------------------------------------------------------------------------------

    // Insert new artist
    public long insertArtist(Artist artist) {
        // Stays -1 when checkDup finds the id already present, so no insert is attempted.
        long ret = -1;
        if (checkDup(artist.getArtistId())) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ARTISTID, artist.getArtistId());
            initialValues.put(KEY_NAME, artist.getName());
            initialValues.put(KEY_RATING, artist.getRating());
            // artistId comes from the Artist object rather than from the table.
            ret = db.insert(DATABASE_TABLE, null, initialValues);
        }

        return ret;
    }

    /**
     * After one duplicate check, makes up to three insert attempts with a one second sleep after
     * each failure. The worst case therefore blocks the caller for about three seconds.
     */
    public long insertArtistWithRetry(Artist artist) {
        long ret = -1;
        int count = 0;

        if (checkDup(artist.getArtistId())) {
            do {
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_ARTISTID, artist.getArtistId());
                initialValues.put(KEY_NAME, artist.getName());
                initialValues.put(KEY_RATING, artist.getRating());
                ret = db.insert(DATABASE_TABLE, null, initialValues);
                // Only a positive row id is accepted; -1 from a failed insert triggers another
                // attempt.
                if (ret > 0)
                    return ret;
                count++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("ArtistDao insertArtist", " count:" + count + " ret:" + ret); //$NON-NLS-1$ //$NON-NLS-2$
            } while (count < 3);
        }

        // Covers both the duplicate case and three failed attempts.
        return -1;
    }

    // Deletes Artist
    public boolean deleteArtist(int artistId) {
        // Returns true only if at least one row had this artistId.
        return db.delete(DATABASE_TABLE, KEY_ARTISTID + "=" + artistId, null) > 0;
    }

    // Return a Cursor over the list of all artist in the database
    public Cursor getAllArtists() {
        return db.query(DATABASE_TABLE, new String[]{KEY_ARTISTID, KEY_NAME, KEY_RATING}, null, null, null, null, null);
    }

    // Return a Cursor positioned at the artist that matches a given artistId
    public Cursor getArtist(int artistId) throws SQLException {

        Cursor mCursor = null;
        // A closed handle returns null; checkDup treats null the same as an empty result.
        if (db.isOpen() == false) {
            return null;
        }

        try {
            mCursor =
                    db.query(true, DATABASE_TABLE, new String[]{KEY_ARTISTID, KEY_NAME, KEY_RATING}, KEY_ARTISTID + "=" + artistId, null, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            // On any query failure null is returned, so checkDup reports the id as free.
            return null;
        }

        return mCursor;
    }

    // Return a Cursor positioned at the artist that matches a given artist
    public Cursor getArtist(String artistName) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[]{KEY_ARTISTID, KEY_NAME, KEY_RATING}, KEY_NAME + "=?", new String[]{String.valueOf(artistName)}, null, null, null, null);

        if (mCursor != null) {
            // Unlike AlbumDao.getAlbum(String), an empty match still returns an open cursor with
            // count 0, which the caller must check and close.
            mCursor.moveToFirst();
        }

        return mCursor;
    }


    public boolean updateArtist(Artist artist) {
        ContentValues args = new ContentValues();
        args.put(KEY_ARTISTID, artist.getArtistId());
        args.put(KEY_NAME, artist.getName());
        args.put(KEY_RATING, artist.getRating());

        // The row is found by artistId, and name and rating are replaced with the values from the
        // object.
        return db.update(DATABASE_TABLE, args, KEY_ARTISTID + "=" + artist.getArtistId(), null) > 0;
    }

    /**
     * Returns true when no artist with this id exists. Example: if artist 3 is stored,
     * getArtist(3) has count 1, this returns false, and insertArtist returns -1.
     */
    public boolean checkDup(int id) {
        Cursor cursor = null;
        boolean ret = false;
        try {
            cursor = getArtist(id);
            if (cursor == null || cursor.getCount() == 0) {
                ret = true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }
}
