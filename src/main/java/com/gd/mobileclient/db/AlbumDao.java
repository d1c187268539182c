/*
 * Reads and writes the album table through a SQLiteDatabase supplied by the caller. Each insert
 * first calls checkDup, which looks the album id up through getAlbum(int). The insert goes ahead
 * only when no row with that id is found, so an existing id yields -1 without touching the table.
 * Lookups return cursors moved to their first row. getAlbum(String) returns null instead of an
 * empty cursor, and albumImg is selected only by getAllAlbums.
 */
package com.gd.mobileclient.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class AlbumDao {

    public static final String KEY_ALBUMID = "albumId";
    public static final String KEY_NAME = "name";
    public static final String KEY_RATING = "rating";
    public static final String KEY_ALBUMIMG = "albumImg";
    private static final String DATABASE_TABLE = "album";
    private SQLiteDatabase db;

    public AlbumDao(SQLiteDatabase db) {
        this.db = db;
    }

    //--------------------------------------------------------------------------------------
    //                                  Albums
    //--------------------------------------------------------------------------------------

    // Insert new Album
    public long insertAlbum(Album album) {
        // -1 is returned both for an id that already exists and for a failed insert, so callers
        // cannot tell these cases apart.
        long ret = -1;

        if (checkDup(album.getAlbumId())) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_ALBUMID, album.getAlbumId());
            initialValues.put(KEY_NAME, album.getName());
            initialValues.put(KEY_RATING, album.getRating());
            initialValues.put(KEY_ALBUMIMG, album.getAlbumImg());

            // albumId is written from the Album, so the caller supplies the key instead of the
            // table.
            ret = db.insert(DATABASE_TABLE, null, initialValues);
        }
        return ret;
    }

    /**
     * Runs the duplicate check once; a duplicate returns -1 at once without sleeping. Otherwise it
     * makes up to three attempts, one second apart.
     */
    public long insertAlbumWithRetry(Album album) {
        long ret = -1;
        int count = 0;

        if (checkDup(album.getAlbumId())) {
            do {
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_ALBUMID, album.getAlbumId());
                initialValues.put(KEY_NAME, album.getName());
                initialValues.put(KEY_RATING, album.getRating());
                initialValues.put(KEY_ALBUMIMG, album.getAlbumImg());

                ret = db.insert(DATABASE_TABLE, null, initialValues);
                if (ret > 0)
                    return ret;
                count++;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("AlbumDao insertAlbum", " count:" + count + " ret:" + ret); //$NON-NLS-1$ //$NON-NLS-2$
            } while (count < 3);
        }
        // Reached both when the id already exists and after the third failed attempt.
        return -1;
    }

    // Deletes Album
    public boolean deleteAlbum(int albumId) {
        return db.delete(DATABASE_TABLE, KEY_ALBUMID + "=" + albumId, null) > 0;
    }

    // Return a Cursor over the list of all albums in the database
    public Cursor getAllAlbums() {
        return db.query(DATABASE_TABLE, new String[]{KEY_ALBUMID, KEY_NAME, KEY_RATING, KEY_ALBUMIMG}, null, null, null, null, null);
    }

    // Return a Cursor positioned at the album that matches a given albumId
    public Cursor getAlbum(int albumId) throws SQLException {

        Cursor mCursor = null;
        // A closed handle yields null instead of an exception, which checkDup reads as "no such
        // album".
        if (db.isOpen() == false) {
            return null;
        }
        try {
            // albumImg is not among the selected columns, so this cursor cannot be used to read
            // the image.
            mCursor =
                    db.query(true, DATABASE_TABLE, new String[]{KEY_ALBUMID, KEY_NAME, KEY_RATING}, KEY_ALBUMID + "=" + albumId, null, null, null, null, null);
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        } catch (Exception ee) {
            // Any failure of the query also returns null; checkDup then reports the id as free and
            // the insert proceeds.
            ee.printStackTrace();
            return null;
        }

        return mCursor;
    }

    public Cursor getAlbum(String name) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[]{KEY_ALBUMID, KEY_NAME, KEY_RATING}, KEY_NAME + "=?", new String[]{name}, null, null, null, null);
        if (mCursor != null) {
            // An empty result is closed here and turned into null, so a non-null return always has
            // a current row.
            if (mCursor.moveToFirst() == false) {
                mCursor.close();
                mCursor = null;
            }
        }

        return mCursor;
    }

    public boolean updateAlbum(Album album) {
        ContentValues args = new ContentValues();
        args.put(KEY_ALBUMID, album.getAlbumId());
        args.put(KEY_NAME, album.getName());
        args.put(KEY_RATING, album.getRating());
        args.put(KEY_ALBUMIMG, album.getAlbumImg());
        // albumId is written again with the same value used in the where clause, so the key itself
        // never changes.
        return db.update(DATABASE_TABLE, args, KEY_ALBUMID + "=" + album.getAlbumId(), null) > 0;
    }

    /**
     * Returns true when the id is absent, meaning an insert may proceed. Example: if album 7
     * exists, getAlbum(7) has count 1, this returns false, and insertAlbum returns -1.
     */
    public boolean checkDup(int id) {
        Cursor cursor = null;
        boolean ret = false;
        try {
            cursor = getAlbum(id);
            if (cursor == null || cursor.getCount() == 0) {
                ret = true;
            }
        } finally {
            // Only the count is needed, so the cursor is always closed here, whether or not the
            // lookup succeeded.
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

}
