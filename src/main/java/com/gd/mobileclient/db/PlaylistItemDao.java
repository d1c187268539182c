package com.gd.mobileclient.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

/**
 * Data access for the "playlistitem" table, which links a playlist id with an item id.
 */
public class PlaylistItemDao {

    public static final String KEY_PLAYLISTITEMID = "playListItemId";
    public static final String KEY_PLAYLISTID = "playListId";
    public static final String KEY_ITEMID = "itemId";
    /**
     * Values for the type argument of getPlayListItem.
     */
    public static final int BY_PLAYLIST_ITEMID = 0; // getPlayListItem : id is a PlaylistItemId
    public static final int BY_PLAYLIST_ID = 1; // getPlayListItem : id is a PlaylistId
    private static final String DATABASE_TABLE = "playlistitem";
    private SQLiteDatabase db;

    public PlaylistItemDao(SQLiteDatabase db) {
        this.db = db;
    }

    // Insert new playlistitem
    public long insertPlayListItem(PlayListItem playListItem) throws SQLException {
        // getPlayListItemId() is not put, so the row's own id is not taken from the object.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PLAYLISTID, playListItem.getPlayListId());
        initialValues.put(KEY_ITEMID, playListItem.getItemId());

        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    // Deletes PlaylistItem
    public boolean deletePlayListItem(int playListItemId) {
        return db.delete(DATABASE_TABLE, KEY_PLAYLISTITEMID + "=" + playListItemId, null) > 0;
    }

    public boolean deleteAllPlayListItem() {
        // Removes every row with a positive playListItemId. Returns true if any row went.
        return db.delete(DATABASE_TABLE, KEY_PLAYLISTITEMID + ">0", null) > 0;
    }

    // Return a Cursor over the list of all playlistitems in the database
    public Cursor getAllPlayListItems() {
        return db.query(DATABASE_TABLE, new String[]{KEY_PLAYLISTITEMID, KEY_PLAYLISTID, KEY_ITEMID}, null, null, null, null, null);
    }

    public boolean deleteAllPlayListItemByPlayList(String playListId) {
        // The playlist id is bound as text. String.valueOf maps null to the text "null".
        return db.delete(DATABASE_TABLE, KEY_PLAYLISTID + "=?", new String[]{String.valueOf(playListId)}) > 0;
    }

    // Return a Cursor positioned at the playlistitem that matches the specified id. The type parameter indicates whether id
    // is a playlistitemid or a playlistid
    public Cursor getPlayListItem(int id, int type) throws SQLException {

        Cursor mCursor = null;

        // Any other type value runs no query, and null is returned.
        if (type == BY_PLAYLIST_ITEMID) {
            mCursor = db.query(true, DATABASE_TABLE, new String[]{KEY_PLAYLISTITEMID, KEY_PLAYLISTID, KEY_ITEMID}, KEY_PLAYLISTITEMID + "=" + id, null, null, null,
                    null, null);
        } else if (type == BY_PLAYLIST_ID) {
            mCursor = db.query(true, DATABASE_TABLE, new String[]{KEY_PLAYLISTITEMID, KEY_PLAYLISTID, KEY_ITEMID}, KEY_PLAYLISTID + "=" + id, null, null, null,
                    null, null);
        }

        // When nothing matches, an empty cursor is returned.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;
    }
}
