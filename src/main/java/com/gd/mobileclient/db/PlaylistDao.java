/*
 * Stores playlists in the playlist table through a SQLiteDatabase supplied by the caller. Creation
 * and modification dates are written as text by one shared SimpleDateFormat. Inserts refuse null
 * or blank names, and the playlist id comes from the caller. Deletes and lookups work by id or by
 * name, and lookups return cursors moved to their first row. The three update forms replace the
 * whole row, only the name and shared flag, or only the rating; the last two also set the
 * modification date to the current time.
 */
package com.gd.mobileclient.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaylistDao {

    public static final String KEY_PLID = "playlistId";
    public static final String KEY_CREATEDATE = "creationDate";
    public static final String KEY_MODIFYDATE = "modificationDate";
    public static final String KEY_NAME = "name";
    public static final String KEY_RANK = "rank";
    public static final String KEY_RATING = "rating";
    public static final String KEY_SHARED = "shared";
    public static final String KEY_SYNC = "sync";
    private static final String DATABASE_TABLE = "playlist";
    /**
     * The pattern writes zero-padded fields from year down to second, so the stored text sorts in
     * time order. SimpleDateFormat is not thread-safe, and this instance is shared by every call
     * on the DAO.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss"); //$NON-NLS-1$
    private SQLiteDatabase db;

    public PlaylistDao(SQLiteDatabase db) {
        this.db = db;
    }

    // Insert new playlist
    public long insertPlayList(PlayList pl) {
        long ret = -1;
        ContentValues initialValues = new ContentValues();
        // A null playlist, a null name, or a name that trims to length 0 (such as "  ") returns -1
        // before anything is written.
        if (pl == null || pl.getName() == null || pl.getName().trim().length() == 0) {
            return ret;
        }
        try {
            initialValues.put(KEY_PLID, pl.getPlaylistId());
            initialValues.put(KEY_NAME, pl.getName());
            initialValues.put(KEY_CREATEDATE, sdf.format(pl.getCreationDate()));
            initialValues.put(KEY_MODIFYDATE, sdf.format(pl.getModificationDate()));
            initialValues.put(KEY_RANK, pl.getRank());
            initialValues.put(KEY_RATING, pl.getRating());
            // The shared and sync flags are stored as Booleans, which SQLite keeps as 1 or 0.
            initialValues.put(KEY_SHARED, pl.isShared());
            initialValues.put(KEY_SYNC, pl.isSync());
        } catch (SQLiteException e) {
            Log.v("ERRRRROR", e.getMessage()); //$NON-NLS-1$
            return -1;
        }
        // The result is the new row id, or -1 if SQLite rejects the row, for example because the
        // id already exists.
        ret = db.insert(DATABASE_TABLE, null, initialValues);

        return ret;
    }

    // Deletes playlist
    public boolean deletePlayList(String name) {
        // Every playlist with this exact name is removed, not just one.
        return db.delete(DATABASE_TABLE, KEY_NAME + "=?", new String[]{String.valueOf(name)}) > 0; //$NON-NLS-1$
    }

    public boolean deleteAllPlayList() {
        // Removes every playlist whose id is greater than 0; rows with id 0 or below stay.
        return db.delete(DATABASE_TABLE, KEY_PLID + ">0", null) > 0; //$NON-NLS-1$
    }

    public boolean deletePlayList(int playlistId) {
        return db.delete(DATABASE_TABLE, KEY_PLID + "=" + playlistId, null) > 0; //$NON-NLS-1$
    }

    // Deletes playlist
    public boolean deletePlayListById(String playListId) {
        // The id arrives as text and is bound as a parameter; a null id becomes the text "null".
        return db.delete(DATABASE_TABLE, KEY_PLID + "=?", new String[]{String.valueOf(playListId)}) > 0; //$NON-NLS-1$
    }

    // Return a Cursor over the list of all playlists in the database
    public Cursor getAllPlayList() {
        return db.query(DATABASE_TABLE, new String[]{KEY_PLID, KEY_CREATEDATE, KEY_MODIFYDATE, KEY_NAME, KEY_RANK, KEY_RATING, KEY_SHARED, KEY_SYNC}, null, null, null,
                null, null);
    }

    // Return a Cursor positioned at the playlist with the given id
    public Cursor getPlayList(int plId) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[]{KEY_PLID, KEY_CREATEDATE, KEY_MODIFYDATE, KEY_NAME, KEY_RANK, KEY_RATING, KEY_SHARED, KEY_SYNC}, KEY_PLID //$NON-NLS-1$
                        + "=" + plId, null, null, null, null, null); //$NON-NLS-1$
        if (mCursor != null) {
            // An empty match still returns a non-null cursor with count 0.
            mCursor.moveToFirst();
        }

        return mCursor;
    }

    // Return a Cursor positioned at the playlist with the given name
    public Cursor getPlayList(String plName) throws SQLException {

        // Several playlists may share a name; the cursor holds every distinct match and starts at
        // the first.
        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[]{KEY_PLID, KEY_CREATEDATE, KEY_MODIFYDATE, KEY_NAME, KEY_RANK, KEY_RATING, KEY_SHARED, KEY_SYNC}, KEY_NAME //$NON-NLS-1$
                        + "=?", new String[]{String.valueOf(plName)}, null, null, null, null); //$NON-NLS-1$

        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }


    /**
     * The row is found by playlistId, and all columns except the id are replaced from the object.
     */
    public boolean updatePlayList(PlayList pl) {
        ContentValues args = new ContentValues();
        args.put(KEY_NAME, pl.getName());
        args.put(KEY_CREATEDATE, sdf.format(pl.getCreationDate()));
        args.put(KEY_MODIFYDATE, sdf.format(pl.getModificationDate()));
        args.put(KEY_RANK, pl.getRank());
        args.put(KEY_RATING, pl.getRating());
        args.put(KEY_SHARED, pl.isShared());
        args.put(KEY_SYNC, pl.isSync());
        return db.update(DATABASE_TABLE, args, KEY_PLID + "=" + pl.getPlaylistId(), null) > 0; //$NON-NLS-1$
    }

    /**
     * Rank, rating, sync and the creation date are left unchanged.
     */
    public boolean updatePlayList(int playlistId, String newName, boolean newshared) {

        ContentValues args = new ContentValues();
        args.put(KEY_NAME, newName);
        args.put(KEY_MODIFYDATE, sdf.format(new Date()));
        args.put(KEY_SHARED, newshared);

        return db.update(DATABASE_TABLE, args, KEY_PLID + "=" + playlistId, null) > 0; //$NON-NLS-1$
    }

    /**
     * Only the rating and the modification date change.
     */
    public boolean updatePlayList(int playlistId, int newRating) {

        ContentValues args = new ContentValues();
        args.put(KEY_MODIFYDATE, sdf.format(new Date()));
        args.put(KEY_RATING, newRating);

        return db.update(DATABASE_TABLE, args, KEY_PLID + "=" + playlistId, null) > 0; //$NON-NLS-1$
    }

    /**
     * Returns true when the name is already used by at least one playlist. This is the opposite
     * sense to checkDup in AlbumDao and ArtistDao. The cursor is closed before returning.
     */
    public boolean cheackPlaylistName(String name) {
        boolean ret = false;
        Cursor mCursor =
                db.query(true, DATABASE_TABLE, new String[]{KEY_PLID, KEY_CREATEDATE, KEY_MODIFYDATE, KEY_NAME, KEY_RANK, KEY_RATING, KEY_SHARED, KEY_SYNC}, KEY_NAME //$NON-NLS-1$
                        + "=?", new String[]{String.valueOf(name)}, null, null, null, null); //$NON-NLS-1$
        if (mCursor.getCount() != 0)
            ret = true;
        mCursor.close();
        return ret;
    }

}
