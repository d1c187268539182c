/*
 * A bound service that, on creation, syncs the user's private playlists from the home web service
 * into the local database on a background task. Each server playlist is updated in place if a
 * local row with its ID exists, and created otherwise. Local playlists whose IDs the server did
 * not return are then deleted. Last, the items of every fetched playlist are requested in one call
 * and replace the local items for those playlists. The server list is kept in listSource, which
 * stays on the service after the sync.
 */
package com.gd.onemusic.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.ws.service.impl.PlaylistItemWS;

import java.util.ArrayList;
import java.util.List;

public class SyncPlaylistService extends Service {

	private final IBinder mBinder = new LocalBinder();
	private ArrayList<PlayList> listSource = new ArrayList<PlayList>();
	String TAG = SyncPlaylistService.class.getSimpleName();
    
	public class LocalBinder extends Binder {
		public SyncPlaylistService getService() {
			return SyncPlaylistService.this;
		}
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
    
    @Override
	public void onCreate() {
		super.onCreate();		
		// Network and database work run in doInBackground, off the main thread, so service
		// creation does not block the UI.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				doSyncPlaylist();
				return null;
			}
			
		}.execute();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	 
	private void doSyncPlaylist() {
		HomeWS homeWS = new HomeWS();
		// The cast requires the web service to return an ArrayList; any other List type would
		// throw ClassCastException here.
		listSource = (ArrayList<PlayList>)homeWS.getPrivatelists();
		ArrayList<PlayList> privateListSource = new ArrayList<PlayList>();
		for(PlayList pl : listSource){
			privateListSource.add(pl);
		}
		updateLocalPlaylist(privateListSource);
		updateLocalPlaylistItem(privateListSource);
	}
	
	private void updateLocalPlaylist(List<PlayList> mPlaylistList) {	    
		LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");
		// One row object is reused for every playlist, and each field is set on every pass, so no
		// value carries over from the previous playlist.
		com.gd.mobileclient.db.PlayList lc = new com.gd.mobileclient.db.PlayList();
		List<String> mPlaylistIdList = new ArrayList<String>();
		if(mPlaylistList !=null){
			for(PlayList pl : mPlaylistList){
				
				if(pl!=null){
					// IDs are kept as strings so they can be compared directly with the string IDs
					// that getAllPlayListId returns below.
					String mPlaylistId = Integer.toString(pl.getPlayListID());
					mPlaylistIdList.add(mPlaylistId);
					lc.setName(pl.getName());
					lc.setCreationDate(pl.getCreateDate());
					lc.setModificationDate(pl.getModifyDate());
					lc.setPlaylistId(pl.getPlayListID());
					lc.setRank(pl.getRank());
					// An unparsable rating stays 0, and a valid one is truncated, so "4.7" becomes
					// 4.
					int rating = 0;
					try {
						rating = (int) Float.parseFloat(pl.getRating());
					} catch (Exception e) {
					}
					lc.setRating(rating);
					lc.setShared(false);
					lc.setSync(false);
					com.gd.mobileclient.db.PlayList dbPlaylist = ldh.getPlayListById(pl.getPlayListID());
					// A stored row is recognised by a positive playlist ID on the lookup result.
					if (dbPlaylist.getPlaylistId() > 0) {
						Log.i(TAG, "updatePlaylist " + pl.getPlayListID());
						ldh.updatePlaylist(lc);
					} else {
						Log.i(TAG, "createPlaylist " + pl.getPlayListID());
						ldh.createPlaylist(lc);
					}
				}
			}
			// This read happens after the upserts, so newly created playlists are included and
			// survive. For example, server IDs {3,5} against local {3,5,9} delete only 9.
			List<String> playlistIdList = ldh.getAllPlayListId();
			Log.i(TAG, "mPlaylistIdList "+mPlaylistIdList.size());
			// Find extra record in playlist
			if(mPlaylistIdList!=null && playlistIdList!=null){
				for(String playlistId : playlistIdList){
					Log.i(TAG, "playList "+  playlistId);
					if(!mPlaylistIdList.contains(playlistId)) {
						Log.i(TAG, "deletePlayList "+  playlistId);
						ldh.deletePlayList(playlistId);
					}
				}
			}
		}		
	}
	
	/**
	 * Collects the IDs of the non-null playlists and fetches all their items in a single web
	 * service call.
	 */
	private void updateLocalPlaylistItem(List<PlayList> mPlaylistList) {
		List<Integer> playListID = new ArrayList<Integer>();
		LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");
		
		// Any exception is printed and swallowed. A failure before the removal loop leaves local
		// items unchanged.
		try{
			if(mPlaylistList!=null){
				for(PlayList pl : mPlaylistList){
					if(pl!=null){
						playListID.add(pl.getPlayListID());
					}
				}
			}
			PlaylistItemWS playlistItemWS = new PlaylistItemWS();
			List<PlayListItem> plitems = playlistItemWS.getPlayListItemByPlayListID(playListID, 1, 1000);
			// A null response skips both loops, so local items are kept as they were.
			if(plitems!=null){
				// Each playlist's local items are cleared once the server copy is fetched, so the
				// server copy replaces them instead of merging with them.
				for(Integer id : playListID){
					ldh.removeAllPlaylistItem(Integer.toString(id));
				}
				// Each server item is linked locally by its own item ID and playlist ID.
				for(PlayListItem pl :plitems){
					ldh.addToPlayList(pl.getItemID(), pl.getPlayListID());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
