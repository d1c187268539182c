/*
 * Keeps each track's play count in the local mobileclient.db store and sends those counts to the
 * music library web service. addPlayCount raises one local count by one. Running the thread looks
 * up every local track in the given library and sends each one found back in a single batch, with
 * the local count as its total. In browse mode both of these do nothing.
 */
package com.gd.onemusic.util;

import android.content.Context;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.mobileclient.ws.LibraryItem;
import com.gd.mobileclient.ws.LibraryItemWS;
import com.gd.onemusic.Config;

import java.util.ArrayList;

public class TrackPlayCountUtil extends Thread{
	private Context	mContext;
	private int		mLibraryID;
	public TrackPlayCountUtil(Context context,int libraryID)
	{
		mContext = context;
		mLibraryID = libraryID;
	}
	@Override
	public void run() {
		
		if (!Config.isBrowseMode)
		{
			LibraryItemWS	libItemWS = new LibraryItemWS(Config.getConnectString_MusicLibrary(),"http://ws.musiclibrary.example/");
			LocalDataHandler	ldh = new LocalDataHandler(mContext,"mobileclient.db");
			ArrayList<Track> trackList = ldh.getAllLocalTracks();
			ArrayList<LibraryItem> libraryItemList = new ArrayList<LibraryItem>();
			for (Track tack:trackList)
			{
				LibraryItem libItem = libItemWS.getLibraryItem(mLibraryID, tack.getItemId());
				if ( libItem != null)
				{
					// The server's total is replaced by the local count, not added to it.
					libItem.setTotalPlay(tack.getPlayCount());
					libraryItemList.add(libItem);
				}
			}
			// The web call is skipped when there are no local tracks or none of them exist in the
			// library.
			if(libraryItemList.size() > 0)
				libItemWS.updateLibraryItemTotalPlay(libraryItemList);
		}
		
	}
	
	public static void addPlayCount(Context context,int itemId)
	{
		if (!Config.isBrowseMode)
		{
			LocalDataHandler	ldh = new LocalDataHandler(context,"mobileclient.db");
			Track track = ldh.getTrackByItemId(itemId);
			if (track != null)
			{
				int playCount = track.getPlayCount();
				ldh.setItemPlayCount(itemId, playCount+1);
			}
		}
		
	}
	
	public static int getLibraryItemPlayCount(int libraryID,int itemId)
	{
		// Unlike the other two methods, this lookup runs in browse mode too.
		LibraryItemWS	libItemWS = new LibraryItemWS(Config.getConnectString_MusicLibrary(),"http://ws.musiclibrary.example/");
		LibraryItem libItem = libItemWS.getLibraryItem(libraryID, itemId);
		// Defaults to 0 when the service returns no item, so a missing item looks the same as one
		// never played.
		int playCount = 0;
		if ( libItem != null)
		{
			playCount = libItem.getTotalPlay();
		}
		return playCount;
	}
}
