package com.gd.mobileclient.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;

/**
 * Reads and writes rows of the "track" table through the SQLiteDatabase passed in by the caller.
 * This class never opens or closes that database.
 */
public class TrackDao {
	private static final String DATABASE_TABLE = "track";

	public static final String KEY_TRACKID = "trackId";
	public static final String KEY_ITEMID = "itemId";
	public static final String KEY_IMPORTDATE = "importDate";
	public static final String KEY_LASTPLAYDATE = "lastPlayDate";
	public static final String KEY_NAME = "name";
	public static final String KEY_FILENAME = "filename";
	public static final String KEY_PLAYCOUNT = "playCount";
	public static final String KEY_RATING = "rating";
	public static final String KEY_SYNC = "sync";
	public static final String KEY_ALBUMID = "albumId";
	/**
	 * Used by the insert and update methods to store the import date as text. SimpleDateFormat is
	 * not thread-safe, so one TrackDao should not write from several threads at once.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss");
	private SQLiteDatabase db;
	/**
	 * Values for getTrack's type argument. Any other value makes getTrack return null.
	 */
	public static final int BY_TRACK_ID = 0;
	public static final int BY_ITEM_ID = 1;
	public static final int BY_ALBUM_ID = 2;

	public TrackDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Insert a new track entry
	 */
	public long insertTrack(Track track) {
		long ret = -1;
		// Item ID works as the uniqueness key: if a row with this item ID exists, nothing is
		// written and -1 is returned. A closed database or a failed lookup also counts as absent.
		if (isAbsent(track.getItemId())) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ITEMID, track.getItemId());
			initialValues.put(KEY_IMPORTDATE, sdf.format(track.getImportDate()));
			// When lastPlayDate is null the column is left out of the insert, so it gets the table
			// default.
			if (track.getLastPlayDate() != null) {
				initialValues.put(KEY_LASTPLAYDATE, track.getLastPlayDate()
						.toString());
			}
			initialValues.put(KEY_NAME, track.getName());
			initialValues.put(KEY_FILENAME, track.getFilename());
			initialValues.put(KEY_PLAYCOUNT, track.getPlayCount());
			initialValues.put(KEY_RATING, track.getRating());
			initialValues.put(KEY_SYNC, track.isSync());
			initialValues.put(KEY_ALBUMID, track.getAlbumId());
			// db.insert returns -1 on failure instead of throwing.
			ret = db.insert(DATABASE_TABLE, null, initialValues);
		}
		// The return value of this method is the row ID of the newly inserted
		// row, or -1 if an error occurred
		return ret;
	}

	/**
	 * Like insertTrack, but a failed insert is tried up to three times with a one-second sleep
	 * after each failure. This can block the calling thread for about three seconds, so it belongs
	 * off the UI thread. It returns -1 when the item already exists, after three failures, or on
	 * any exception.
	 */
	public long insertTrackWithRetry(Track track) {
		try {
			if (isAbsent(track.getItemId())) {
				long ret = -1;
				int count = 0;
				do {
					ContentValues initialValues = new ContentValues();
					initialValues.put(KEY_ITEMID, track.getItemId());
					initialValues.put(KEY_IMPORTDATE,
							sdf.format(track.getImportDate()));
					if (track.getLastPlayDate() != null) {
						initialValues.put(KEY_LASTPLAYDATE, track
								.getLastPlayDate().toString());
					}
					initialValues.put(KEY_NAME, track.getName());
					initialValues.put(KEY_FILENAME, track.getFilename());
					initialValues.put(KEY_PLAYCOUNT, track.getPlayCount());
					initialValues.put(KEY_RATING, track.getRating());
					initialValues.put(KEY_SYNC, track.isSync());
					initialValues.put(KEY_ALBUMID, track.getAlbumId());
					ret = db.insert(DATABASE_TABLE, null, initialValues);
					// Only a positive row ID ends the loop. A -1 from insert leads to another
					// attempt.
					if (ret > 0) {
						return ret;
					}

					count++;
					try {
						// The sleep also runs after the third failure, before the method gives up.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.e("TrackDao insertTrack", " count:" + count + " ret:"
							+ ret);
				} while (count < 3);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The return value of this method is the row ID of the newly inserted
		// row, or -1 if an error occurred
		return -1;
	}

	/**
	 * Delete the track with the given track ID
	 */
	public boolean deletetTrack(int trackId) {
		return db.delete(DATABASE_TABLE, KEY_TRACKID + "=" + trackId, null) > 0;
	}

	/**
	 * Delete the track with the given item ID
	 */
	public boolean deletetTrackByItemID(int itemID) {
		// Delete and get the number of rows deleted
		int result = db.delete(DATABASE_TABLE, KEY_ITEMID + "=" + itemID, null);

		Log.d(getClass().getSimpleName(), "Number of rows deleted=" + result);

		return result > 0;
	}

	/**
	 * Return a Cursor over the list of all tracks in the database
	 */
	public Cursor getAllTracks() {
		return db.query(DATABASE_TABLE, new String[] { KEY_TRACKID, KEY_ITEMID,
				KEY_IMPORTDATE, KEY_LASTPLAYDATE, KEY_NAME, KEY_FILENAME,
				KEY_PLAYCOUNT, KEY_RATING, KEY_SYNC, KEY_ALBUMID }, null, null,
				null, null, null);
	}

	/**
	 * Return a Cursor over the list of all synced tracks in the database, or
	 * null if the database is closed or the query fails
	 */
	public Cursor getAllDownloadedTracks() {
		Cursor mCursor = null;
		if (!db.isOpen()) {

		} else {
			try {
				// Sync is written from a boolean, which SQLite stores as 1 or 0, hence the "=1"
				// match.
				mCursor = db.query(true, DATABASE_TABLE,
						new String[] { KEY_TRACKID, KEY_ITEMID, KEY_IMPORTDATE,
								KEY_LASTPLAYDATE, KEY_NAME, KEY_FILENAME,
								KEY_PLAYCOUNT, KEY_RATING, KEY_SYNC,
								KEY_ALBUMID }, KEY_SYNC + "=1", null, null,
						null, null, null);
				if (mCursor != null) {
					// The cursor is returned already at the first row. With no rows, moveToFirst
					// just returns false, so callers should check getCount.
					mCursor.moveToFirst();

				}
			} catch (Exception e) {
				e.printStackTrace();
				mCursor = null;
			}
		}

		return mCursor;
	}

	/**
	 * Return a Cursor over the tracks with the given item ID, or null if the
	 * database is closed or the query fails
	 */
	public Cursor getTracksByItemId(int id) {
		Cursor mCursor = null;
		if (!db.isOpen()) {

		} else {
			try {
				mCursor = db.query(true, DATABASE_TABLE,
						new String[] { KEY_TRACKID, KEY_ITEMID, KEY_IMPORTDATE,
								KEY_LASTPLAYDATE, KEY_NAME, KEY_FILENAME,
								KEY_PLAYCOUNT, KEY_RATING, KEY_SYNC,
								KEY_ALBUMID }, KEY_ITEMID + "=" + id, null,
						null, null, null, null);
				if (mCursor != null) {
					mCursor.moveToFirst();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCursor = null;
			}
		}

		return mCursor;
	}

	/**
	 * Return a Cursor positioned at the requested track, looked up by track,
	 * item or album ID depending on type
	 * 
	 * @return the cursor, or null if the database is closed, the type is
	 *         unknown or the query fails
	 */
	public Cursor getTrack(int id, int type) throws SQLException {
		Cursor mCursor = null;
		if (!db.isOpen()) {
		} else {
			try {
				if (type == BY_TRACK_ID) {
					Log.i(getClass().getName(), "getTrack by 0");
					mCursor = db.query(true, DATABASE_TABLE, new String[] {
							KEY_TRACKID, KEY_ITEMID, KEY_IMPORTDATE,
							KEY_LASTPLAYDATE, KEY_NAME, KEY_FILENAME,
							KEY_PLAYCOUNT, KEY_RATING, KEY_SYNC, KEY_ALBUMID },
							KEY_TRACKID + "=" + id, null, null, null, null,
							null);
				} else if (type == BY_ITEM_ID) {
					mCursor = db.query(true, DATABASE_TABLE, new String[] {
							KEY_TRACKID, KEY_ITEMID, KEY_IMPORTDATE,
							KEY_LASTPLAYDATE, KEY_NAME, KEY_FILENAME,
							KEY_PLAYCOUNT, KEY_RATING, KEY_SYNC, KEY_ALBUMID },
							KEY_ITEMID + "=" + id, null, null, null, null, null);
				} else if (type == BY_ALBUM_ID) {
					mCursor = db.query(true, DATABASE_TABLE, new String[] {
							KEY_TRACKID, KEY_ITEMID, KEY_IMPORTDATE,
							KEY_LASTPLAYDATE, KEY_NAME, KEY_FILENAME,
							KEY_PLAYCOUNT, KEY_RATING, KEY_SYNC, KEY_ALBUMID },
							KEY_ALBUMID + "=" + id, null, null, null, null, null);
				}
				// For an unknown type mCursor is still null here, and null is returned.
				if (mCursor != null) {
					mCursor.moveToFirst();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mCursor = null;
			}
		}
		return mCursor;
	}

	/**
	 * Update the track
	 */
	public boolean updateTrack(Track track) {
		ContentValues initialValues = new ContentValues();
		// The track ID is both written and used in the where clause. The method returns false when
		// no row has that ID.
		initialValues.put(KEY_TRACKID, track.getTrackId());
		initialValues.put(KEY_ITEMID, track.getItemId());
		// importDate must be non-null, because it is formatted.
		initialValues.put(KEY_IMPORTDATE, sdf.format(track.getImportDate()));
		if (track.getLastPlayDate() != null) {
			initialValues.put(KEY_LASTPLAYDATE, track.getLastPlayDate().toString());
		}
		initialValues.put(KEY_NAME, track.getName());
		initialValues.put(KEY_FILENAME, track.getFilename());
		initialValues.put(KEY_PLAYCOUNT, track.getPlayCount());
		initialValues.put(KEY_RATING, track.getRating());
		initialValues.put(KEY_SYNC, track.isSync());
		initialValues.put(KEY_ALBUMID, track.getAlbumId());

		return db.update(DATABASE_TABLE, initialValues, KEY_TRACKID + "="
				+ track.getTrackId(), null) > 0;
	}

	/**
	 * Update the rating of a track
	 * 
	 * @param itemId
	 *            the item ID of the track
	 * @param rating
	 * @return true for success
	 */
	public boolean updateTrackRating(int itemId, int rating) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_RATING, rating);

		// Every row with that item ID gets the new rating.
		return db.update(DATABASE_TABLE, initialValues, KEY_ITEMID + "="
				+ itemId, null) > 0;
	}

	/**
	 * Update the sync status of a track
	 * 
	 * @param itemId
	 * @return true for success
	 */
	public boolean updateTrackSync(int itemId, boolean newSync) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_SYNC, newSync);

		return db.update(DATABASE_TABLE, initialValues, KEY_ITEMID + "="
				+ itemId, null) > 0;
	}

	/**
	 * Update track play count
	 * 
	 * @param itemId
	 * @return true for success
	 */
	public boolean updateTrackPlayCount(int itemId, int count) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_PLAYCOUNT, count);

		return db.update(DATABASE_TABLE, initialValues, KEY_ITEMID + "="
				+ itemId, null) > 0;
	}

	/**
	 * Check if this item is missing from the track table
	 * 
	 * @param itemId
	 * @return true if no track with this item ID is stored yet
	 */
	public boolean isAbsent(int itemId) {
		// A null cursor (closed database or failed query) counts as absent. The finally block
		// closes the cursor on every path.
		boolean ret = false;
		Cursor cursor = null;
		try {
			cursor = getTrack(itemId, BY_ITEM_ID);
			if (cursor == null || cursor.getCount() == 0) {
				// If the track doesn't exist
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
