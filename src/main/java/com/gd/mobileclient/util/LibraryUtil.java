/*
 * Keeps the local track database in line with the server library and turns stored tracks into
 * LibraryRecord values. rebuildIndex starts a worker thread that collects item ids from the
 * downloaded track files and fetches the member's library from the web services. The worker then
 * empties the local database and re-adds each server item whose file exists, reporting progress to
 * an optional listener; stopRebuild ends that loop early. createNewItemIntoDB does the per-item
 * insert, and convert2LibraryRecord reads tracks back with their artist and album names.
 */
package com.gd.mobileclient.util;

import android.content.Context;
import android.util.Log;

import com.gd.mobileclient.db.Album;
import com.gd.mobileclient.db.Artist;
import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.mobileclient.ws.LibraryItem;
import com.gd.mobileclient.ws.LibraryItemWS;
import com.gd.mobileclient.ws.LibraryWS;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collection;

public class LibraryUtil
{
	private String dbName;
	private Context context;
	public LibraryUtil(Context context, String dbName)
	{
		this.context = context;
		this.dbName = dbName;
	}

	//For Rebuild Index
	private RebuildIndexListener listener;
	/**
	 * Volatile because stopRebuild is called from another thread while the worker's loop reads it.
	 * rebuildIndex resets it so that an earlier stop does not cancel a new run.
	 */
	private volatile boolean stopRebuilding = false;
	public interface RebuildIndexListener
	{
		void onRebuildIndexStart ();
		void onRebuildIndexUpdate (int value);
		void onRebuildIndexComplete ();
	}
	public void setRebuildIndexListener (RebuildIndexListener listener)
	{
		this.listener = listener;
	}
	public void rebuildIndex(final String trackSavePath, final String itemInfoWSConnectString, final String itemInfoWSNameSpace, final String musicLibraryConnectString, final String musicLibraryNameSpace, final int memberID, final String langType)
	{
		stopRebuilding = false;
		new Thread (
				new Runnable ()
				{
					public void run ()
					{
						process (trackSavePath, 
								itemInfoWSConnectString, itemInfoWSNameSpace, 
								musicLibraryConnectString, musicLibraryNameSpace,
								memberID, langType);
					}
				}
		).start ();
	}
	public void stopRebuild ()
	{
		stopRebuilding = true;
	}
	private void process (String trackFolder, 
			String itemInfoWSConnectString, String itemInfoWSNameSpace, 
			String musicLibraryConnectString, String musicLibraryNameSpace,
			final int memberID, final String langType)
	{
		File file = new File (trackFolder);

		//Get track file list
		FilenameFilter filter = new FilenameFilter ()
		{
			// Accepts names made only of digits plus a case-insensitive .amp suffix, e.g.
			// "123.AMP", whose digits become item id 123 below.
			public boolean accept (File dir, String filename)
			{
				return filename != null ? filename.matches ("(?i)\\d+\\.amp") : false;
			}
		};
		String [] filenames = file.list (filter);
		if (filenames != null && filenames.length > 0)
		{
			//For faster process dont check is the file still exist when rebuild index
			ArrayList<Integer> ids = new ArrayList<Integer> ();
			for (int i=0; i<filenames.length; i++)
				ids.add (Integer.parseInt (filenames [i].replaceAll ("(?i)\\.amp", "")));
			// The start callback fires only when at least one track file exists, but the complete
			// callback at the end fires in every case, including after a stop.
			if (listener != null)
				listener.onRebuildIndexStart ();
			//Get all item from server
			LibraryWS iws = new LibraryWS (musicLibraryConnectString, musicLibraryNameSpace);
			ArrayList<Integer> lis = (ArrayList<Integer>) iws.getLibraryIDByMemberID(memberID + "", 1, -1);
			ArrayList<LibraryItem> libraryItems =  new ArrayList<LibraryItem> ();
			if (lis != null && lis.size () > 0)
			{
				LibraryItemWS liws = new LibraryItemWS (musicLibraryConnectString, musicLibraryNameSpace);
				libraryItems = (ArrayList<LibraryItem>) liws.getMobileClientItemByLibraryID (lis.get (0), true, 1, 100);
				//We have list of track from server, we have all downloaded tracks
				ItemInfoWS iiws = new ItemInfoWS (itemInfoWSConnectString, itemInfoWSNameSpace);
				int previous = 0;
				// A null item list skips the clear, so the local database is emptied only when the
				// server returned a list. Stopping after the clear leaves just the items re-added
				// so far.
				if (libraryItems == null)
					libraryItems = new ArrayList<LibraryItem> ();
				else
					clearLibary();
				for (int i=0; i< libraryItems.size ()&&!stopRebuilding; i++)
				{
					int itemID = libraryItems.get(i).getItemID();
					int playCount = libraryItems.get(i).getTotalPlay();
					// Server items with no matching file are skipped, and files with no matching
					// server item are not re-added.
					if (ids.contains(itemID))
					{
						//Get missing item from server
						//Add to DB
						ItemInfo ii = iiws.getItemInfo(langType, itemID);
						ii.setPagination(libraryItems.get (i).getPagination());
						createNewItemIntoDB(trackFolder, ii, playCount);
					}
					// Integer percentage of items processed, sent only when it rises: with 8
					// items, the third gives 3*100/8 = 37.
					int current = (i+1) * 100 / libraryItems.size ();
					if (current > previous && listener != null)
					{
						listener.onRebuildIndexUpdate (current);
						previous = current;
					}
				}
			}
		}
		if (listener != null)
			listener.onRebuildIndexComplete ();
	}
	
	private void clearLibary()
	{
		LocalDataHandler ldh = new LocalDataHandler (context, dbName);
		ArrayList<Track> localTracks = ldh.getAllLocalTracks();
		if(localTracks!=null && !localTracks.isEmpty()){
			for(Track t : localTracks){
				ldh.deleteItemById(t.getItemId(), false);
			}
		}
	}

	/*Add new item to local database*/
	public void createNewItemIntoDB (String folder, ItemInfo ii, int totalPlayCount)
	{
		// When the track is already stored, it is added again with rating 0 and no album or
		// artists. Otherwise ratings are parsed from strings as floats and truncated, so "3.7"
		// becomes 3, and a null or unparsable rating becomes 0. Both branches take the file name
		// from the first data info entry, so that list must not be empty.
		LocalDataHandler ldh = new LocalDataHandler (context, dbName);
		if (!ldh.isAbsentTrack(ii.getItemID()))
		{
			Log.d(getClass().getSimpleName(), "Duplicate itemID");
			ldh.addTrackIntoDB (folder, ii.getDataInfoCol ().get (0).getName (), ii.getItemID (), 0,null, null, true, totalPlayCount);
		}
		else
		{
			String str_rating = ii.getRating();
			int i_rating = 0;
			try
			{
				Float f_rating = Float.parseFloat (str_rating);
				i_rating = f_rating.intValue();
			}
			catch (Exception e)
			{
			}
				
			Album l_album = null;
			ArrayList<Artist> l_artists = null;
			// Only the first album entry is stored, while every artist entry is kept.
			if (ii.getAlbumInfoCol() !=null && !ii.getAlbumInfoCol().isEmpty())
			{
				l_album = new Album ();
				l_album.setAlbumId (ii.getAlbumInfoCol ().get (0).getAlbumID ());
				l_album.setName (ii.getAlbumInfoCol ().get (0).getName ());
				String astr_rating = ii.getAlbumInfoCol ().get (0).getRating();
				int ai_rating = 0;
				try
				{
					Float af_rating = Float.parseFloat (astr_rating);
					ai_rating = af_rating.intValue();
				}
				catch (Exception e)
				{
				}
				l_album.setRating (ai_rating);
			}
			l_artists = new ArrayList<Artist> ();
			if (ii.getArtistInfoCol() != null)
			{
				for (int j=0; j<ii.getArtistInfoCol().size(); j++)
				{
					Artist l_artist = new Artist ();
					l_artist.setArtistId (ii.getArtistInfoCol ().get (j).getArtistID ());
					l_artist.setName (ii.getArtistInfoCol ().get (j).getName ());
					String astr_rating = ii.getArtistInfoCol ().get (j).getRating();
					int ai_rating = 0;
					try
					{
						Float af_rating = Float.parseFloat (astr_rating);
						ai_rating = af_rating.intValue();
					}
					catch (Exception e)
					{
					}
					l_artist.setRating(ai_rating);
					l_artists.add (l_artist);
				}
			}

			ldh.addTrackIntoDB (folder, ii.getDataInfoCol().get(0).getName(), ii.getItemID(), i_rating, l_album, l_artists, true, totalPlayCount);
		}
	}
	
	/**
	 * Returns an empty list for null or empty input. Each record joins the track's artists with
	 * commas, e.g. "A,B", and uses an empty album name when getAlbum finds none.
	 */
	public Collection<LibraryRecord> convert2LibraryRecord (Collection<Track> tracks)
	{
		LocalDataHandler ldh = new LocalDataHandler (context, dbName);
		Collection<LibraryRecord> result = new ArrayList<LibraryRecord> ();
		if (tracks != null && !tracks.isEmpty())
		{
			for (Track track: tracks)
			{
				String trackName = track.getName ();
				int currentTrackId = track.getTrackId ();
				Collection<Artist> artists = ldh.getArtistByTrackID (currentTrackId);
				StringBuilder artistNames = new StringBuilder ();
				for (Artist artist: artists)
				{
					if (artistNames.length () > 0)
						artistNames.append (",");
					artistNames.append (artist.getName ());
				}
				int rating = track.getRating ();
				int itemId = track.getItemId ();
				int albumId = track.getAlbumId ();
				Album album = ldh.getAlbum (albumId);
				result.add (
						new LibraryRecord (
								trackName,
								album != null ? album.getName () : "",
								albumId,
								artistNames.toString (),
								rating,
								itemId
								)
						);
			}
		}
		return result;
	}

}
