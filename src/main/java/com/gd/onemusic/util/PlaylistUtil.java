/*
 * Copies a playlist entry into the local database's own PlayList type and stores it through
 * LocalDataHandler, opening the named database on each call.
 */
package com.gd.onemusic.util;

import android.content.Context;
import android.util.Log;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.onemusic.entry.PlayList;

public class PlaylistUtil
{
    private Context context;
    private String dbName;

	public PlaylistUtil(Context context, String dbName)
	{
		this.context = context;
		this.dbName = dbName;
	}

    public void addDBPlayList(PlayList pl)
    {
        LocalDataHandler ldh = new LocalDataHandler(context, dbName);
        com.gd.mobileclient.db.PlayList p = new com.gd.mobileclient.db.PlayList();
        Log.i("addDBPlayList", "start prepare info");
        p.setPlaylistId(pl.getPlayListID());
        p.setCreationDate(pl.getCreateDate());
        p.setName(pl.getName());
        p.setRank(pl.getRank());
        // The rating arrives as a string; a non-numeric or null value throws NumberFormatException
        // and nothing is stored.
        p.setRating(Integer.parseInt(pl.getRating()));
        Log.i("addDBPlayList","start add");
        p.setShared(false);
        ldh.addPlayList(p);
    }
}
