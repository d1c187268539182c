/*
 * Wraps a SQLiteDatabase handle supplied by the caller and reads and writes rows of the
 * albumArtist table, each of which links one album id to one artist id. Inserts leave
 * albumArtistId out, so the table assigns it, and the retry variant repeats a failed insert.
 * Lookups return cursors already moved to their first row, and the caller must close them. Deletes
 * and updates match on albumArtistId and report whether at least one row changed.
 */
package com.gd.mobileclient.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AlbumArtistDao {

    /**
     * Column names are public so callers can read the returned cursors by column name.
     */
    public static final String KEY_ALBUMARTISTID = "albumArtistId";
    public static final String KEY_ALBUMID = "albumId";
    public static final String KEY_ARTISTID = "artistId";
    private static final String DATABASE_TABLE = "albumArtist";
    /**
     * This class never opens or closes the handle; its lifetime belongs to the caller.
     */
    private SQLiteDatabase db;

    public AlbumArtistDao(SQLiteDatabase db) {
        this.db = db;
    }

    //--------------------------------------------------------------------------------------
    //                                  Albums
    //--------------------------------------------------------------------------------------

    // Insert new AlbumArtist
    public long insertAlbumArtist(AlbumArtist albumArtist) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ALBUMID, albumArtist.getAlbumId());
        initialValues.put(KEY_ARTISTID, albumArtist.getArtistId());

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Makes up to three insert attempts and sleeps one second after each failed one, so a lasting
     * failure blocks the calling thread for about three seconds before -1 comes back.
     */
    public long insertAlbumArtistWithRetry(AlbumArtist albumArtist) {
        long ret = 0;
        int count = 0;
        do {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ALBUMID, albumArtist.getAlbumId());
            initialValues.put(KEY_ARTISTID, albumArtist.getArtistId());

            ret = db.insert(DATABASE_TABLE, null, initialValues);
            // Only a positive row id counts as success; 0 and -1 both lead to another attempt.
            if (ret > 0)
                return ret;
            count++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The count has already been incremented, so the first failure logs count:1 and the
            // third logs count:3, which then ends the loop.
            Log.e("AlbumArtistDao insertAlbumArtist", " count:" + count + " ret:" + ret); //$NON-NLS-1$ //$NON-NLS-2$
        } while (count < 3);

        return -1;
    }

    // Deletes AlbumArtist
    public boolean deleteAlbumArtist(int albumArtistId) {
        // The int id is joined straight into the where clause, so no quoting is needed.
        return db.delete(DATABASE_TABLE, KEY_ALBUMARTISTID + "=" + albumArtistId, null) > 0;
    }

    // Return a Cursor over the list of all albumArtists in the database
    public Cursor getAllAlbumArtists() {
        return db.query(DATABASE_TABLE, new String[]{KEY_ALBUMARTISTID, KEY_ALBUMID, KEY_ARTISTID}, null, null, null, null, null);
    }

    // Return a Cursor positioned at the albumArtist associated to the specified id and type
    // id is an AlbumArtistId if type = 0
    // id is an AlbumId if type = 1
    // id is an ArtistId if type = 2
    public Cursor getAlbumArtist(int id, int type) throws SQLException {
        // A type other than 0, 1 or 2 matches no branch, so null is returned. For example,
        // getAlbumArtist(5, 1) selects every distinct row whose albumId is 5.
        Cursor mCursor = null;

        if (type == 0) {
            mCursor =
                    db.query(true, DATABASE_TABLE, new String[]{KEY_ALBUMARTISTID, KEY_ALBUMID, KEY_ARTISTID}, KEY_ALBUMARTISTID + "=" + id, null, null, null, null,
                            null);
        } else if (type == 1) {
            mCursor =
                    db.query(true, DATABASE_TABLE, new String[]{KEY_ALBUMARTISTID, KEY_ALBUMID, KEY_ARTISTID}, KEY_ALBUMID + "=" + id, null, null, null, null,
                            null);
        } else if (type == 2) {
            mCursor =
                    db.query(true, DATABASE_TABLE, new String[]{KEY_ALBUMARTISTID, KEY_ALBUMID, KEY_ARTISTID}, KEY_ARTISTID + "=" + id, null, null, null, null,
                            null);
        }
        if (mCursor != null) {
            // The result of moveToFirst is ignored, so an empty match still returns a non-null
            // cursor; callers must check getCount() before reading columns.
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    public boolean updateAlbumArtist(AlbumArtist albumArtist) {
        ContentValues args = new ContentValues();
        args.put(KEY_ALBUMID, albumArtist.getAlbumId());
        args.put(KEY_ARTISTID, albumArtist.getArtistId());

        // Both albumId and artistId are overwritten on the row whose albumArtistId matches.
        return db.update(DATABASE_TABLE, args, KEY_ALBUMARTISTID + "=" + albumArtist.getAlbumArtistId(), null) > 0;
    }
}
