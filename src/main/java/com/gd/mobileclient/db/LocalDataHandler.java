/*
 * Stores and reads a music library (tracks, albums, artists, the links between them, and
 * playlists) in one SQLite database, and turns cursor rows into model objects for the rest of the
 * client. Every instance shares a static helper and two cached database handles, so the first
 * constructor call fixes which database file is used, and close() affects all instances at once.
 * Each public method builds short-lived DAO objects on a cached handle, runs one or more queries,
 * copies row columns into Track, Album, Artist or PlayList objects, and closes its cursors in a
 * finally block. Reads that follow links work in two phases: they collect ids from one table, then
 * query another table once per id. Download state is kept in two places, the sync column of a
 * track and DownloadedItemUtil, and the insert and delete paths update both. Many methods catch
 * exceptions and return an empty, partial, default or false result instead of throwing.
 */
package com.gd.mobileclient.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.gd.mobileclient.util.DownloadedItemUtil;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalDataHandler {
    /**
     * Used only to build the shared helper on the first construction; later instances store it,
     * but nothing else here reads it.
     */
    private Context ctx;

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade on an existing
     * database, and onUpgrade here does nothing.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Static, so one helper and one database file serve every instance; it is created by the first
     * constructor call and kept even after close().
     */
    private static DatabaseHelper dbHelper = null;
    /**
     * Lazily opened read handle, cached by getReadableDatabase and reset to null by close() so the
     * next call reopens it through the helper.
     */
    private static SQLiteDatabase dbRead = null;
    /**
     * Lazily opened write handle, cached by getWritableDatabase and reset by close() in the same
     * way as dbRead.
     */
    private static SQLiteDatabase dbWrite = null;

    /**
     * Minimal open helper: onCreate and onUpgrade are empty, so it opens the named database file
     * but creates and migrates no tables itself.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String dbName) {
            super(context, dbName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    /**
     * Every date column is written and parsed with this one pattern, with a 24-hour field, so
     * changing its form makes existing rows fail to parse. SimpleDateFormat is not thread-safe;
     * each instance owns its own, so an instance should stay on one thread.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd:HH-mm-ss");

    /**
     * Only the first call ever builds the helper; a later call with a different dbName still uses
     * the first name's database, because dbHelper is static and close() does not reset it.
     */
    public LocalDataHandler(Context ctx, String dbName) {
        this.ctx = ctx;
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(this.ctx, dbName);
            Log.d(getClass().getSimpleName(), "Create database helper");
        }
    }

    /**
     * Closes the shared helper and drops both cached handles for every instance at once. The
     * helper object itself stays, so any later query reopens the same database file through it.
     */
    public static void close() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        dbRead = null;
        dbWrite = null;
    }

    /**
     * Returns false both when the track row exists and when the lookup throws, because the
     * exception is swallowed and ret keeps its initial value; callers cannot tell the two apart.
     */
    public boolean isAbsentTrack(int itemId) {
        boolean ret = false;

        try {
            TrackDao td = new TrackDao(getReadableDatabase());
            ret = td.isAbsent(itemId);
        } catch (Exception e) {

        }

        return ret;
    }

    /**
     * Inserts a track together with its artist links, artists, album-artist links and album. If
     * the item is already stored and isDownloaded is true, it only sets the sync flag instead. The
     * return value reflects only the track update or insert; the results of the link, artist and
     * album inserts are ignored. artists must not be null, because size() is called on it without
     * a check.
     */
    public boolean addTrackIntoDB(String savepath, String name, int itemId, int rating, Album album,
            ArrayList<Artist> artists, boolean isDownloaded, int playCount) {
        boolean ret = true;
        TrackDao td = new TrackDao(getWritableDatabase());
        AlbumDao ald = new AlbumDao(getWritableDatabase());
        TrackArtistDao tad = new TrackArtistDao(getWritableDatabase());
        ArtistDao ad = new ArtistDao(getWritableDatabase());
        AlbumArtistDao aad = new AlbumArtistDao(getWritableDatabase());
        // do/while(false) runs exactly once and acts as a block that break can leave early, so
        // both the existing-item path and the failed-insert path reach the single return.
        do {
            // Existing row: when isDownloaded is false, nothing is changed and true is returned.
            if (!td.isAbsent(itemId)) {
                if (isDownloaded) {
                    Log.d(getClass().getSimpleName(), "Downloaded");
                    ret = td.updateTrackSync(itemId, isDownloaded);
                    // The download registry is updated only after the database update succeeds,
                    // keeping the sync column and the registry in step.
                    if (ret) {
                        DownloadedItemUtil.addItem(itemId);
                    }
                }
                break;
            }

            Track track = new Track();
            // Example: savepath "/music" and itemId 42 give "/music/42"; deleteItemById later
            // appends ".amp" to this stored value to find the file on disk.
            track.setFilename(savepath + "/" + itemId);
            track.setImportDate(new Date());
            track.setItemId(itemId);
            track.setName(name);
            // This zero is overwritten two lines below by the playCount argument, so the argument
            // is what gets stored.
            track.setPlayCount(0);
            track.setRating(rating);
            track.setPlayCount(playCount);
            track.setSync(isDownloaded);
            // Without an album, the album id is left at the Track default and no album rows are
            // written below.
            if (album != null) {
                track.setAlbumId(album.getAlbumId());
            }

            // A returned id of zero or less ends here with false, before any link, artist or album
            // rows are written.
            long insertedId = td.insertTrackWithRetry(track);
            if (insertedId <= 0) {
                ret = false;
                break;
            }

            // The row id from the insert becomes the trackId of every TrackArtist row written
            // below.
            int trackId = (int) insertedId;

            // insert TrackArtist
            Log.e("LocaldataHandler", "trackId:" + trackId);
            // For each artist this writes a track-artist link, then the artist row, then, when an
            // album is given, an album-artist link pairing the album with that artist.
            for (int i = 0; i < artists.size(); i++) {
                int artistId = artists.get(i).getArtistId();
                TrackArtist ta = new TrackArtist();
                ta.setTrackId(trackId);
                ta.setArtistId(artistId);
                tad.insertTrackArtistWithRetry(ta);

                ad.insertArtistWithRetry(artists.get(i));

                // insert album artist
                if (album != null) {
                    AlbumArtist aa = new AlbumArtist();
                    aa.setAlbumId(album.getAlbumId());
                    aa.setArtistId(artistId);
                    aad.insertAlbumArtistWithRetry(aa);
                }

            }

            // The album row itself is written once, after the per-artist loop has written its
            // album-artist links.
            if (album != null) {
                ald.insertAlbumWithRetry(album);
            }

            // Marks the new item as downloaded in the registry, matching the sync flag set on the
            // inserted row.
            if (isDownloaded) {
                DownloadedItemUtil.addItem(itemId);
            }

        } while (false);

        return ret;
    }

    /**
     * Opens the writable handle on first use and reuses it until close(). dbHelper must already
     * exist, so a LocalDataHandler must have been constructed before any method is called.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (dbWrite == null) {
            dbWrite = dbHelper.getWritableDatabase();
        }
        return dbWrite;
    }

    /**
     * Answers from DownloadedItemUtil only; the sync column in the database is not consulted.
     */
    public boolean hasDownloaded(int itemId) {
        boolean result = false;
        if (DownloadedItemUtil.isDownloaded(itemId)) {
            result = true;
        }

        return result;
    }

    /**
     * Reads every playlist row in cursor order. Only ParseException and SQLException are caught: a
     * date that does not fit the sdf pattern ends the loop, and the playlists built before it are
     * returned.
     */
    public ArrayList<PlayList> getAllLocalPlayList() {
        ArrayList<PlayList> playlists = new ArrayList<PlayList>();
        Cursor cursor = null;
        PlaylistDao pld = new PlaylistDao(getReadableDatabase());
        try {

            cursor = pld.getAllPlayList();
            cursor.moveToFirst();
            // The loop is bounded by the row count and advances one row per pass, so starting from
            // moveToFirst it visits each row once.
            for (int i = 0; i < cursor.getCount(); i++) {
                PlayList playlist = new PlayList();
                playlist.setCreationDate(sdf.parse(cursor.getString(cursor
                        .getColumnIndex("creationDate"))));
                playlist.setModificationDate(sdf.parse(cursor.getString(cursor
                        .getColumnIndex("modificationDate"))));
                playlist.setName(cursor.getString(cursor.getColumnIndex("name")));
                playlist.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                playlist.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
                playlist.setRating(cursor.getInt(cursor.getColumnIndex("rating")));

                // Only the stored value 1 counts as true here, whereas getAllPlayList treats any
                // nonzero value as true.
                boolean shared = cursor.getInt(cursor.getColumnIndex("shared")) == 1;
                playlist.setShared(shared);
                boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                playlist.setSync(sync);

                playlists.add(playlist);
                cursor.moveToNext();
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return playlists;
    }

    /**
     * Writes one playlist-item row linking itemId to playlistId. Failures are printed and not
     * reported to the caller.
     */
    public void addToPlayList(int itemId, int playlistId) {
        PlaylistItemDao plid = new PlaylistItemDao(getWritableDatabase());
        try {
            PlayListItem plitem = new PlayListItem();
            plitem.setItemId(itemId);
            plitem.setPlayListId(playlistId);
            plid.insertPlayListItem(plitem);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in two phases. First, all item ids are copied out of the playlist-item cursor, because
     * the same cursor variable is then reused for one track query per id. Any exception, such as a
     * date that fails to parse, stops the loop and returns the tracks read so far.
     */
    public ArrayList<Track> getTracksByPlaylistId(int playlistId) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        PlaylistItemDao plid = new PlaylistItemDao(getReadableDatabase());
        TrackDao td = new TrackDao(getReadableDatabase());
        Cursor cursor = null;

        try {
            cursor = plid.getPlayListItem(playlistId, PlaylistItemDao.BY_PLAYLIST_ID);
            cursor.moveToFirst();
            // get all item id
            ArrayList<Integer> itemIds = new ArrayList<Integer>();
            for (int i = 0; i < cursor.getCount(); i++) {
                itemIds.add(cursor.getInt(cursor.getColumnIndex("itemId")));
                cursor.moveToNext();
            }
            // get tracks
            for (int i = 0; i < itemIds.size(); i++) {
                Track track = new Track();
                // Closes the previous cursor before reassigning the variable; the finally block
                // closes only the last one assigned.
                cursor.close();
                cursor = td.getTrack(itemIds.get(i), TrackDao.BY_ITEM_ID);
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                track.setImportDate(sdf.parse(cursor.getString(cursor.getColumnIndex("importDate"))));
                track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                // A null or empty last-play date leaves the field unset instead of being handed to
                // the parser.
                if (lpdata != null && lpdata.length() > 0) {
                    track.setLastPlayDate(sdf.parse(lpdata));
                }

                track.setName(cursor.getString(cursor.getColumnIndex("name")));
                track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                track.setSync(sync);
                track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
                tracks.add(track);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }

    /**
     * Unlike most methods here, exceptions from the DAO are not caught and reach the caller; a
     * false result is only logged.
     */
    public boolean rateTrack(int itemId, int newRating) {
        TrackDao td = new TrackDao(getWritableDatabase());

        boolean result = false;

        result = td.updateTrackRating(itemId, newRating);
        if (!result) {

            Log.e("rate Track", "Fail");
        }

        return result;
    }

    /**
     * Uses the two-argument updatePlayList overload that takes a rating; any exception gives
     * false.
     */
    public boolean ratePlayList(int playlistID, int newRating) {
        boolean result = false;
        PlaylistDao pld = new PlaylistDao(getWritableDatabase());

        try {
            result = pld.updatePlayList(playlistID, newRating);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns tracks imported at or after beginDate, newest row first. It walks the full track
     * cursor backwards from its last row and stops at the first older import date. The early stop
     * relies on the cursor returning rows in ascending import order; a row out of order would cut
     * off every row before it.
     */
    public ArrayList<Track> getRecentltAdded(Date beginDate) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        TrackDao td = new TrackDao(getReadableDatabase());
        Cursor cursor = null;

        try {
            if (beginDate == null) {
                // default to the last seven days
                beginDate = new Date(new Date().getTime() - 7 * 24 * 60 * 60 * 1000L);
            }
            cursor = td.getAllTracks();
            int trackCnts = cursor.getCount();
            cursor.moveToLast();
            for (int i = 0; i < trackCnts; i++) {
                String str_date = cursor.getString(cursor.getColumnIndex("importDate"));
                Date track_date = sdf.parse(str_date);
                // A row imported exactly at beginDate is kept, because after() is strict; the
                // first row strictly older ends the walk.
                if (beginDate.after(track_date)) {
                    break;
                }

                Track track = new Track();
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                track.setImportDate(sdf.parse(cursor.getString(cursor.getColumnIndex("importDate"))));
                track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                if (lpdata != null && lpdata.length() > 0) {
                    track.setLastPlayDate(sdf.parse(lpdata));
                }

                track.setName(cursor.getString(cursor.getColumnIndex("name")));
                track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                track.setSync(sync);
                track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
                tracks.add(track);

                // Steps backwards, so the returned list is ordered newest row first.
                cursor.moveToPrevious();

            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }

    /**
     * Takes up to length downloaded tracks from the end of the cursor, walking backwards. Example:
     * 10 rows and length 3 read rows 9, 8 and 7 in that order; a length of 0 or less returns an
     * empty list.
     */
    public ArrayList<Track> getRecentlyAdded(int length) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        TrackDao td = new TrackDao(getReadableDatabase());
        Cursor cursor = null;

        try {
            cursor = td.getAllDownloadedTracks();
            if (cursor == null) {
                return tracks;
            }
            int trackCnts = cursor.getCount();
            cursor.moveToLast();
            // i bounds the walk by the row count and count stops it after length tracks; both rise
            // together, so the loop ends at whichever limit comes first.
            for (int i = 0, count = 0; i < trackCnts && count < length; i++) {
                Track track = new Track();
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                track.setImportDate(sdf.parse(cursor.getString(cursor.getColumnIndex("importDate"))));
                track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                if (lpdata != null && lpdata.length() > 0) {
                    track.setLastPlayDate(sdf.parse(lpdata));
                }

                track.setName(cursor.getString(cursor.getColumnIndex("name")));
                track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                track.setSync(sync);
                track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
                tracks.add(track);
                cursor.moveToPrevious();
                count++;

            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }

    /**
     * Exceptions are not caught here; the finally block only closes the cursor before they
     * propagate.
     */
    public ArrayList<Artist> getAllArtists() {
        ArrayList<Artist> artists = new ArrayList<Artist>();
        ArtistDao ad = new ArtistDao(getReadableDatabase());
        Cursor cursor = null;
        try {
            cursor = ad.getAllArtists();
            if (cursor == null) {
                return artists;
            }

            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                Artist artist = convert2Artist(cursor);
                artists.add(artist);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return artists;
    }

    /**
     * Works in three phases: the track ids of downloaded tracks, then the distinct artist ids
     * linked to them in first-seen order, then one artist query per id. Any exception is logged
     * and the artists found so far are returned.
     */
    public ArrayList<Artist> getAllDownloadArtists() {
        ArrayList<Artist> artists = new ArrayList<Artist>();
        Cursor cursor = null;
        Cursor taCursor = null;
        Cursor aCursor = null;
        TrackDao td = new TrackDao(getReadableDatabase());
        TrackArtistDao tad = new TrackArtistDao(getReadableDatabase());
        ArtistDao ad = new ArtistDao(getReadableDatabase());

        try {
            cursor = td.getAllDownloadedTracks();
            if (cursor == null) {
                return artists;
            }
            // get all trackIds

            ArrayList<Integer> trackIds = new ArrayList<Integer>();
            for (int i = 0; i < cursor.getCount(); i++) {
                trackIds.add(cursor.getInt(cursor.getColumnIndex("trackId")));
                cursor.moveToNext();
            }

            // get all artistIds
            ArrayList<Integer> artistIds = new ArrayList<Integer>();
            for (int i = 0; i < trackIds.size(); i++) {
                taCursor = tad.getTrackArtist(trackIds.get(i), TrackArtistDao.BY_TRACK_ID);
                if (taCursor != null) {
                    for (int j = 0; j < taCursor.getCount(); j++) {
                        int artistId = taCursor.getInt(taCursor.getColumnIndex("artistId"));
                        // contains() on the list removes duplicates, so an artist who appears on
                        // many downloaded tracks is returned once; each check scans the whole
                        // list.
                        if (!artistIds.contains(artistId)) {
                            artistIds.add(artistId);
                        }
                        taCursor.moveToNext();
                    }
                    taCursor.close();
                }
            }

            // artists
            for (int i = 0; i < artistIds.size(); i++) {
                aCursor = ad.getArtist(artistIds.get(i));
                // Artist ids with no matching artist row are skipped.
                if (aCursor != null && aCursor.getCount() > 0) {
                    Artist artist = convert2Artist(aCursor);
                    artists.add(artist);
                    aCursor.moveToNext();
                }
                if (aCursor != null) {
                    aCursor.close();
                }
            }
        } catch (Exception ex) {
            Log.e(getClass().getSimpleName(), ex.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // On normal paths taCursor and aCursor were already closed inside the loops; these
            // calls cover an exception thrown partway through a loop.
            if (taCursor != null) {
                taCursor.close();
            }
            if (aCursor != null) {
                aCursor.close();
            }
        }

        return artists;
    }

    /**
     * Collects the artist's track ids from the link table, then loads each track by trackId. Link
     * rows whose track no longer exists are skipped by the row-count check.
     */
    public ArrayList<Track> getTracksByArtistId(int artistId) {

        ArrayList<Track> tracks = new ArrayList<Track>();
        Cursor cursor = null;
        TrackArtistDao tad = new TrackArtistDao(getReadableDatabase());
        TrackDao td = new TrackDao(getReadableDatabase());
        try {
            ArrayList<Integer> trackIds = new ArrayList<Integer>();

            cursor = tad.getTrackArtist(artistId, TrackArtistDao.BY_ARTIST_ID);
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    trackIds.add(cursor.getInt(cursor.getColumnIndex("trackId")));
                    cursor.moveToNext();
                }

                // get track by artistid
                for (int i = 0; i < trackIds.size(); i++) {
                    Track track = new Track();
                    // The link cursor is closed here on the first pass, once its ids are already
                    // copied; after that, each pass closes the previous track cursor.
                    cursor.close();
                    cursor = td.getTrack(trackIds.get(i), TrackDao.BY_TRACK_ID);
                    if (cursor.getCount() == 0) {
                        continue;
                    }

                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                    track.setImportDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("importDate"))));
                    track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                    String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                    if (lpdata != null && lpdata.length() > 0) {
                        track.setLastPlayDate(sdf.parse(lpdata));
                    }

                    track.setName(cursor.getString(cursor.getColumnIndex("name")));
                    track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                    track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                    boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                    track.setSync(sync);
                    track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    tracks.add(track);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }


    /**
     * Returns null when no album row matches; exceptions are not caught and reach the caller.
     */
    public Album getAlbum(int albumID) {
        AlbumDao ad = new AlbumDao(getReadableDatabase());
        Album result = null;
        Cursor cursor = null;
        try {
            cursor = ad.getAlbum(albumID);
            if (cursor != null && cursor.getCount() > 0) {
                result = convert2Album(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Reads the cursor's current row, so the caller is responsible for positioning it. Only the
     * id, name and rating are copied.
     */
    private Album convert2Album(Cursor cursor) {
        Album result = new Album();
        result.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
        result.setName(cursor.getString(cursor.getColumnIndex("name")));
        result.setRating(cursor.getInt(cursor.getColumnIndex("rating")));

        return result;
    }

    /**
     * Finds the distinct album ids of downloaded tracks in first-seen order, then resolves each
     * one to an Album; ids with no album row are skipped and exceptions return the albums found so
     * far.
     */
    public ArrayList<Album> getAllDownloadAlbums() {
        ArrayList<Album> albums = new ArrayList<Album>();
        Cursor cursor = null;
        Cursor aCursor = null;
        TrackDao td = new TrackDao(getReadableDatabase());
        AlbumDao ad = new AlbumDao(getReadableDatabase());

        try {

            cursor = td.getAllDownloadedTracks();
            if (cursor == null) {
                return albums;
            }

            ArrayList<Integer> albumIds = new ArrayList<Integer>();
            for (int i = 0; i < cursor.getCount(); i++) {
                int albumId = cursor.getInt(cursor.getColumnIndex("albumId"));
                if (!albumIds.contains(albumId)) {
                    albumIds.add(albumId);
                }
                cursor.moveToNext();
            }

            for (int i = 0; i < albumIds.size(); i++) {
                aCursor = ad.getAlbum(albumIds.get(i));
                if (aCursor != null && aCursor.getCount() > 0) {
                    Album album = convert2Album(aCursor);
                    albums.add(album);
                }
                if (aCursor != null) {
                    aCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (aCursor != null) {
                aCursor.close();
            }
        }

        return albums;
    }

    /**
     * Opens the read handle on first use and reuses it until close(); like the writable getter, it
     * requires the helper built by the constructor.
     */
    private SQLiteDatabase getReadableDatabase() {
        if (dbRead == null) {
            dbRead = dbHelper.getReadableDatabase();
        }

        return dbRead;
    }

    /**
     * Loads all tracks with the given album id in cursor order. A date parse failure or other
     * exception stops the loop and returns the tracks already built.
     */
    public ArrayList<Track> getTracksByAlbumId(int albumId) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        Cursor cursor = null;
        TrackDao td = new TrackDao(getReadableDatabase());
        try {
            cursor = td.getTrack(albumId, TrackDao.BY_ALBUM_ID);
            if (cursor == null) {
                return tracks;
            }
            for (int i = 0; i < cursor.getCount(); i++) {
                Track track = new Track();
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                track.setImportDate(sdf.parse(cursor.getString(cursor.getColumnIndex("importDate"))));
                track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                if (lpdata != null && lpdata.length() > 0) {
                    track.setLastPlayDate(sdf.parse(lpdata));
                }

                track.setName(cursor.getString(cursor.getColumnIndex("name")));
                track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                track.setSync(sync);
                track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
                tracks.add(track);
                cursor.moveToNext();
            }
        } catch (ParseException pe) {
            pe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }

    /**
     * No exception handling: DAO failures reach the caller. This overload calls only the playlist
     * DAO, while the String overload below also deletes the playlist's items.
     */
    public boolean deletePlayList(int playlistId) {
        PlaylistDao pld = new PlaylistDao(getWritableDatabase());
        return pld.deletePlayList(playlistId);

    }

    /**
     * Renames the playlist and sets its shared flag through the DAO; exceptions propagate.
     */
    public boolean updatePlayList(int playlistId, String newName, boolean newshared) {
        PlaylistDao pld = new PlaylistDao(getWritableDatabase());
        return pld.updatePlayList(playlistId, newName, newshared);

    }

    /**
     * Writes the whole PlayList object through the DAO; any exception is printed and gives false.
     */
    public boolean updatePlaylist(PlayList playList) {
        PlaylistDao pld = new PlaylistDao(getWritableDatabase());
        boolean ret = false;

        try {
            ret = pld.updatePlayList(playList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Builds a comma-separated list of the album's artist names, with one artist query per
     * album-artist row. Returns "" when the cursor is null, when it has no rows, or when the
     * joined string's last comma is at index 0.
     */
    public String getArtistsNameByAlbumId(int albumId) {
        AlbumArtistDao aad = new AlbumArtistDao(getReadableDatabase());
        ArtistDao ard = new ArtistDao(getReadableDatabase());
        Cursor corresArtistsCursor = null;
        Cursor artistCursor = null;
        try {
            corresArtistsCursor = aad.getAlbumArtist(albumId, 1);
            if (corresArtistsCursor == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer();

            for (int j = 0; j < corresArtistsCursor.getCount(); j++) {
                artistCursor = ard.getArtist(corresArtistsCursor.getInt(corresArtistsCursor
                        .getColumnIndex("artistId")));
                sb.append(artistCursor.getString(artistCursor.getColumnIndex("name")));
                sb.append(",");
                // Each artist cursor is closed inside the loop; the finally block repeats the
                // close for the last one.
                artistCursor.close();
                corresArtistsCursor.moveToNext();
            }

            // remove the trailing ","
            String names = sb.toString();
            // Example: names A and B give "A,B,"; lastIndexOf finds index 3, and the substring is
            // "A,B". A single empty name gives "," with rear 0, which falls through to "".
            int rear = names.lastIndexOf(",");
            if (rear > 0) {
                names = names.substring(0, rear);
                return names;
            }
        } finally {
            if (corresArtistsCursor != null) {
                corresArtistsCursor.close();
            }
            if (artistCursor != null) {
                artistCursor.close();
            }
        }

        return "";
    }

    /**
     * Returns a new, empty Artist rather than null when no row matches, so callers cannot test for
     * null to detect absence.
     */
    public Artist getArtistByName(String name) {
        Artist artist = new Artist();
        ArtistDao ad = new ArtistDao(getReadableDatabase());
        Cursor cursor = null;
        try {
            cursor = ad.getArtist(name);
            if (cursor != null && cursor.getCount() > 0) {
                artist = convert2Artist(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return artist;
    }

    /**
     * Looks up the track's artist ids in the link table, then resolves each one to an Artist,
     * skipping ids with no row. Exceptions propagate after both cursors are closed; convert2Track
     * calls this inside its own catch.
     */
    public ArrayList<Artist> getArtistByTrackID(int id) {
        ArrayList<Artist> result = new ArrayList<Artist>();
        TrackArtistDao tad = new TrackArtistDao(getReadableDatabase());
        ArtistDao ad = new ArtistDao(getReadableDatabase());
        Log.i(getClass().getName(), "getArtistByTrackID");

        Cursor cursor = null;
        Cursor cursor2 = null;

        try {
            cursor = tad.getTrackArtist(id, TrackArtistDao.BY_TRACK_ID);
            ArrayList<Integer> artistIds = new ArrayList<Integer>();
            for (int j = 0; j < cursor.getCount(); j++) {
                artistIds.add(cursor.getInt(cursor.getColumnIndex("artistId")));
                cursor.moveToNext();
            }

            for (int artistID : artistIds) {
                cursor2 = ad.getArtist(artistID);
                if (cursor2 != null && cursor2.getCount() > 0) {
                    Artist artist = convert2Artist(cursor2);
                    result.add(artist);
                    cursor2.moveToNext();
                }
                if (cursor2 != null) {
                    cursor2.close();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2 != null) {
                cursor2.close();
            }
        }

        return result;
    }

    /**
     * Reads only the cursor's current row; callers position the cursor and guard against an empty
     * result first.
     */
    private Artist convert2Artist(Cursor cursor) {
        Artist artist = new Artist();
        artist.setName(cursor.getString(cursor.getColumnIndex("name")));
        artist.setArtistId(cursor.getInt(cursor.getColumnIndex("artistId")));
        artist.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
        return artist;
    }

    /**
     * Uses the same mapping as getAllLocalPlayList, but guards against a null or empty cursor,
     * catches every exception, and treats any nonzero shared or sync value as true.
     */
    public ArrayList<PlayList> getAllPlayList() {
        ArrayList<PlayList> pls = new ArrayList<PlayList>();
        PlaylistDao pld = new PlaylistDao(getReadableDatabase());
        Cursor cursor = null;
        try {
            cursor = pld.getAllPlayList();

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    PlayList pl = new PlayList();
                    pl.setCreationDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("creationDate"))));
                    pl.setModificationDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("modificationDate"))));
                    pl.setName(cursor.getString(cursor.getColumnIndex("name")));
                    pl.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    pl.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
                    pl.setRating(cursor.getInt(cursor.getColumnIndex("rating")));

                    int int_shared = cursor.getInt(cursor.getColumnIndex("shared"));
                    if (int_shared == 0) {
                        pl.setShared(false);
                    } else {
                        pl.setShared(true);
                    }

                    int int_sync = cursor.getInt(cursor.getColumnIndex("sync"));
                    if (int_sync == 0) {
                        pl.setSync(false);
                    } else {
                        pl.setSync(true);
                    }

                    pls.add(pl);
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pls;
    }

    /**
     * Returns the non-empty playlist ids as strings, or null when there are no playlists or any
     * exception occurs. An empty list comes back only when rows exist but every id is null or
     * empty.
     */
    public ArrayList<String> getAllPlayListId() {
        ArrayList<String> pls = new ArrayList<String>();
        PlaylistDao pld = new PlaylistDao(getReadableDatabase());
        Cursor cursor = null;
        try {
            cursor = pld.getAllPlayList();

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    String playlistId = cursor.getString(cursor.getColumnIndex("playlistId"));
                    if (playlistId != null && playlistId.length() > 0) {
                        pls.add(playlistId);
                    }
                    cursor.moveToNext();
                }
                return pls;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Returns a PlayList even when nothing matches or reading fails. In those cases its fields
     * keep their defaults, and the exception is discarded without a log.
     */
    public PlayList getPlayListById(int id) {
        PlayList pl = new PlayList();
        PlaylistDao pld = new PlaylistDao(getReadableDatabase());
        Cursor cursor = null;

        try {
            cursor = pld.getPlayList(id);

            if (cursor != null && cursor.getCount() > 0) {
                {
                    pl.setCreationDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("creationDate"))));
                    pl.setModificationDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("modificationDate"))));
                    pl.setName(cursor.getString(cursor.getColumnIndex("name")));
                    pl.setPlaylistId(cursor.getInt(cursor.getColumnIndex("playlistId")));
                    pl.setRank(cursor.getInt(cursor.getColumnIndex("rank")));
                    pl.setRating(cursor.getInt(cursor.getColumnIndex("rating")));

                    int int_shared = cursor.getInt(cursor.getColumnIndex("shared"));
                    if (int_shared == 0) {
                        pl.setShared(false);
                    } else {
                        pl.setShared(true);
                    }

                    int int_sync = cursor.getInt(cursor.getColumnIndex("sync"));
                    if (int_sync == 0) {
                        pl.setSync(false);
                    } else {
                        pl.setSync(true);
                    }
                }
            }

        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pl;
    }

    /**
     * Reads every downloaded track in cursor order; getSeqTrack uses this list as the play order.
     */
    public ArrayList<Track> getAllLocalTracks() {
        ArrayList<Track> tracks = new ArrayList<Track>();
        TrackDao td = new TrackDao(getReadableDatabase());
        Cursor cursor = null;
        try {
            cursor = td.getAllDownloadedTracks();
            if (cursor != null && cursor.getCount() > 0) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    Track track = new Track();
                    track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                    track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                    track.setImportDate(sdf.parse(cursor.getString(cursor
                            .getColumnIndex("importDate"))));
                    track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                    String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                    if (lpdata != null && lpdata.length() > 0) {
                        track.setLastPlayDate(sdf.parse(lpdata));
                    }

                    track.setName(cursor.getString(cursor.getColumnIndex("name")));
                    track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                    track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                    boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                    track.setSync(sync);
                    track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
                    tracks.add(track);

                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tracks;
    }

    /**
     * Returns an empty Track, not null, when no row matches or a read fails.
     */
    public Track getTrackByItemId(int id) {
        Track track = new Track();
        TrackDao td = new TrackDao(getReadableDatabase());
        Cursor cursor = null;
        try {
            cursor = td.getTrack(id, TrackDao.BY_ITEM_ID);
            if (cursor != null && cursor.getCount() > 0) {
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
                track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
                track.setImportDate(sdf.parse(cursor.getString(cursor.getColumnIndex("importDate"))));
                track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                if (lpdata != null && lpdata.length() > 0) {
                    track.setLastPlayDate(sdf.parse(lpdata));
                }

                track.setName(cursor.getString(cursor.getColumnIndex("name")));
                track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                track.setSync(sync);
                track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return track;
    }

    /**
     * Picks the track to play relative to itemId from the downloaded list. Type 1 moves by direct
     * (1 for next, -1 for previous) with wrap-around, and type 2 picks at random. An itemId of
     * zero or less returns the first track. An itemId not found in sequential mode, or any other
     * type or direct value, returns the empty Track built at the start; an empty list also ends
     * there, through the caught index exception.
     */
    public Track getSeqTrack(int type, int direct, int itemId) {
        Track track = new Track();
        try {
            ArrayList<Track> tracks = getAllLocalTracks();
            if (itemId <= 0) {
                track = tracks.get(0);
            } else {
                if (type == 1) {
                    // sequential
                    if (direct == 1) {
                        // next
                        for (int i = 0; i < tracks.size(); i++) {
                            if (tracks.get(i).getItemId() == itemId) {
                                // Example: with 5 tracks, itemId at index 4 gives index 0 as next,
                                // and itemId at index 2 gives index 3.
                                if (i < tracks.size() - 1) {
                                    track = tracks.get(i + 1);
                                } else {
                                    track = tracks.get(0);
                                }
                                break;
                            }
                        }
                    } else if (direct == -1) {
                        // prev
                        for (int i = 0; i < tracks.size(); i++) {
                            if (tracks.get(i).getItemId() == itemId) {
                                // Previous from index 0 wraps to the last index, size - 1.
                                if (i != 0) {
                                    track = tracks.get(i - 1);
                                } else {
                                    track = tracks.get(tracks.size() - 1);
                                }
                                break;
                            }
                        }
                    }
                } else if (type == 2) {
                    // random
                    while (true) {
                        int i = 0;
                        for (i = 0; i < tracks.size(); i++) {
                            if (tracks.get(i).getItemId() == itemId) {
                                break;
                            }
                        }

                        // Math.random() is in [0, 1), so the index falls in 0..size-1; for
                        // example, 0.73 * 5 = 3.65 truncates to 3. The loop repeats until the pick
                        // differs from itemId.
                        int randomIndex = (int) (Math.random() * tracks.size());
                        track = tracks.get(randomIndex);
                        // a single track has no other track to pick
                        if (track.getItemId() != itemId || tracks.size() <= 1)
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return track;
    }

    /**
     * Returns 1 when the name is unused, 0 when a playlist already has it, and -1 when the lookup
     * throws. The name is queried once.
     */
    public int checkPlaylistName(String playlistname) {
        int result = -1;
        try {
            PlaylistDao pld = new PlaylistDao(getReadableDatabase());
            Cursor c = pld.getPlayList(playlistname);
            if (c == null || c.getCount() == 0)
                result = 1;
            else
                result = 0;
            if (c != null)
                c.close();
        }
        catch (Exception e) {

        }
        return result;
    }

    /**
     * True only when the insert returns a row id above zero; any exception gives false without
     * logging. addPlayList below behaves the same way.
     */
    public boolean createPlaylist(PlayList pl) {
        boolean ret = false;
        try {
            PlaylistDao pld = new PlaylistDao(getWritableDatabase());
            if (pld.insertPlayList(pl) > 0)
                ret = true;
        }
        catch (Exception e) {

        }
        return ret;
    }

    /**
     * Failures are swallowed without a log, unlike addToPlayList, which prints them.
     */
    public void insertPlayListItem(PlayListItem pli) {
        try {
            PlaylistItemDao plid = new PlaylistItemDao(getWritableDatabase());
            plid.insertPlayListItem(pli);
        }
        catch (Exception e) {

        }
    }

    /**
     * && short-circuits: playlist items are deleted only when deleting the playlists reported
     * true, so a false first step leaves all items in place.
     */
    public boolean removeAllPlaylist() {
        boolean ret = false;
        try {
            PlaylistDao pld = new PlaylistDao(getWritableDatabase());
            PlaylistItemDao plid = new PlaylistItemDao(getWritableDatabase());
            if (pld.deleteAllPlayList() && plid.deleteAllPlayListItem())
                ret = true;

        }
        catch (Exception e) {

        }

        return ret;
    }

    /**
     * Deletes every item row of one playlist, matched by its id as a string; exceptions give
     * false.
     */
    public boolean removeAllPlaylistItem(String playlistId) {
        boolean ret = false;
        try {
            PlaylistItemDao plid = new PlaylistItemDao(getWritableDatabase());
            ret = plid.deleteAllPlayListItemByPlayList(playlistId);
        }
        catch (Exception e) {

        }
        return ret;
    }

    /**
     * Same short-circuit as removeAllPlaylist: the playlist's items are deleted only after the
     * playlist row delete reports true, and true needs both steps to succeed.
     */
    public boolean deletePlayList(String playlistId) {
        boolean ret = false;
        try {
            PlaylistDao pld = new PlaylistDao(getWritableDatabase());
            PlaylistItemDao plid = new PlaylistItemDao(getWritableDatabase());
            if (pld.deletePlayListById(playlistId) && plid.deleteAllPlayListItemByPlayList(playlistId)) {
                ret = true;
            }

        }
        catch (Exception e) {

        }
        return ret;
    }

    public boolean addPlayList(PlayList pl) {
        boolean ret = false;
        try {
            PlaylistDao pld = new PlaylistDao(getWritableDatabase());
            if (pld.insertPlayList(pl) > 0) {
                ret = true;
            }

        }
        catch (Exception e) {

        }
        return ret;
    }

    /**
     * -1 means no row matched or the read failed.
     */
    public int getAlbumIdByName(String name) {
        int id = -1;
        AlbumDao ad = new AlbumDao(getReadableDatabase());
        Cursor cursor = null;

        try {
            cursor = ad.getAlbum(name);

            if (cursor != null && cursor.getCount() > 0) {
                id = cursor.getInt(cursor.getColumnIndex("albumId"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Reads the album id stored on the track row for itemId; -1 means no row matched or the read
     * failed.
     */
    public int getAlbumIdByItemId(int itemId) {
        int id = -1;
        TrackDao td = new TrackDao(getReadableDatabase());
        Cursor cursor = null;

        try {
            cursor = td.getTrack(itemId, TrackDao.BY_ITEM_ID);

            if (cursor != null && cursor.getCount() > 0) {
                id = cursor.getInt(cursor.getColumnIndex("albumId"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Counts downloaded-track rows by running the full query and taking its row count; the result
     * is 0 when the cursor is null or empty or the query fails.
     */
    public int getDownloadSum() {
        int sum = 0;
        TrackDao td = new TrackDao(getReadableDatabase());
        Cursor cursor = null;

        try {
            cursor = td.getAllDownloadedTracks();

            if (cursor != null && cursor.getCount() > 0) {
                sum = cursor.getCount();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sum;
    }

    /**
     * Removes the registry entry and the track row, and with deleteFile also the file at filename
     * + ".amp". The record is touched only once the file step counts as done, and a missing file
     * counts as deleted. When deleteFile is true and no row matches, nothing is removed and false
     * is returned.
     */
    public boolean deleteItemById(int itemId, boolean deleteFile) {
        boolean ret = false;
        TrackDao td = new TrackDao(getWritableDatabase());
        Cursor cursor = null;

        try {
            boolean fileDeleted = false;
            if (deleteFile) {

                cursor = td.getTrack(itemId, TrackDao.BY_ITEM_ID);

                if (cursor != null && cursor.getCount() > 0) {
                    // get filename

                    String url = cursor.getString(cursor.getColumnIndex("filename"));

                    // Example: the stored filename "/music/42" maps to the file "/music/42.amp".
                    File file = new File(url + ".amp");
                    if (file.exists()) {
                        fileDeleted = file.delete();

                    } else {
                        fileDeleted = true;
                    }

                    Log.d(getClass().getSimpleName(), "File deleted=" + fileDeleted);
                }
            } else {
                fileDeleted = true;
            }

            if (fileDeleted) {
                // The registry entry is removed before the row delete, so it is gone even if the
                // row delete then fails.
                DownloadedItemUtil.removeItem(itemId);
                boolean recordDeleted = td.deletetTrackByItemID(itemId);
                if (recordDeleted && fileDeleted) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Stores count as the new play count rather than adding to the old value; exceptions give
     * false.
     */
    public boolean setItemPlayCount(int itemId, int count) {
        boolean ret = false;
        TrackDao td = new TrackDao(getWritableDatabase());
        try {
            ret = td.updateTrackPlayCount(itemId, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * playlistId is parsed as an int; a non-numeric value throws inside the try, so the method
     * returns null. On success it returns the list, possibly empty, and item ids with no track row
     * are skipped. Each track goes through convert2Track, so album art and artists are loaded too,
     * at the cost of several extra queries per track.
     */
    public ArrayList<Track> getPlayListItemTracks(String playlistId) {
        ArrayList<Track> tracks = new ArrayList<Track>();
        PlaylistItemDao plid = new PlaylistItemDao(getReadableDatabase());
        TrackDao td = new TrackDao(getReadableDatabase());

        Cursor cursor = null;
        Cursor tCursor = null;
        try {
            cursor = plid.getPlayListItem(Integer.parseInt(playlistId), PlaylistItemDao.BY_PLAYLIST_ID);

            ArrayList<Integer> itemIds = new ArrayList<Integer>();

            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    itemIds.add(cursor.getInt(cursor.getColumnIndex("itemId")));
                    cursor.moveToNext();
                }
            }

            for (int i = 0; i < itemIds.size(); i++) {
                // Closes the previous track cursor before the variable is reused; the finally
                // block closes the last one.
                if (tCursor != null) {
                    tCursor.close();
                }
                tCursor = td.getTrack(itemIds.get(i), TrackDao.BY_ITEM_ID);
                if (tCursor.moveToFirst()) {
                    Track track = convert2Track(tCursor);
                    if (track != null) {
                        tracks.add(track);
                    }
                }

            }

            return tracks;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (tCursor != null) {
                tCursor.close();
            }
        }

        return null;
    }

    /**
     * Builds a fully populated Track from the current row, with album art from getAlbum and
     * artists from getArtistByTrackID, so one row triggers several more queries on the same cached
     * read handle. Unparsable dates become null instead of aborting the row; any other exception
     * returns null, which getPlayListItemTracks filters out.
     */
    private Track convert2Track(Cursor cursor) {
        try {

            if (cursor != null) {
                Track track = new Track();
                track.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));

                // set album art
                if (track.getAlbumId() >= 0) {
                    Album album = getAlbum(track.getAlbumId());
                    if (album != null) {
                        track.setAlbumArt(album.getAlbumImg());
                    }
                }
                track.setFilename(cursor.getString(cursor.getColumnIndex("filename")));

                try {
                    track
                            .setImportDate(sdf.parse(cursor.getString(cursor
                                    .getColumnIndex("importDate"))));
                } catch (ParseException e) {
                    e.printStackTrace();
                    track.setImportDate(null);
                }
                track.setItemId(cursor.getInt(cursor.getColumnIndex("itemId")));
                String lpdata = cursor.getString(cursor.getColumnIndex("lastPlayDate"));
                if (lpdata != null && lpdata.length() > 0) {
                    try {
                        track.setLastPlayDate(sdf.parse(lpdata));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        track.setLastPlayDate(null);
                    }
                }

                String trackName = cursor.getString(cursor.getColumnIndex("name"));
                // A null or empty stored name is shown as a fixed placeholder.
                if (trackName == null || trackName.length() <= 0) {
                    track.setName("Unknown song");
                } else {
                    track.setName(trackName);
                }
                track.setPlayCount(cursor.getInt(cursor.getColumnIndex("playCount")));
                track.setRating(cursor.getInt(cursor.getColumnIndex("rating")));
                boolean sync = cursor.getInt(cursor.getColumnIndex("sync")) == 1;
                track.setSync(sync);
                track.setTrackId(cursor.getInt(cursor.getColumnIndex("trackId")));
                // The album name is not looked up here and is set to an empty string.
                track.setAlbumName("");
                // Artists are found by this row's trackId, not by its itemId.
                track.setArtists(getArtistByTrackID(track.getTrackId()));

                return track;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
