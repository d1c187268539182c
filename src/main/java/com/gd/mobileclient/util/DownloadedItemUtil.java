/*
 * Keeps a process-wide list of downloaded item ids, stored as decimal strings. prepareList fills
 * it from the local track database, addItem and removeItem update it, and isDownloaded queries it.
 */
package com.gd.mobileclient.util;

import android.content.Context;
import android.util.Log;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.mobileclient.ws.WSHelper;

import java.util.ArrayList;

public class DownloadedItemUtil
{
	private static ArrayList<String> downloadedItemList = new ArrayList<String>();
	public static ArrayList<String> getDownloadedItemList()
	{
		return downloadedItemList;
	}

	/**
	 * Appends without clearing, so calling it twice lists each local track twice; it always
	 * returns true.
	 */
	public static boolean prepareList(Context context, String dbName)
	{
		LocalDataHandler ldh = new LocalDataHandler(context, dbName);
		ArrayList<Track> tracks = ldh.getAllLocalTracks();
		if (tracks != null && !tracks.isEmpty())
		{
			for (Track track: tracks)
			{
				if (WSHelper.debug)
					Log.e("prepareList add item", "ItemId " + track.getItemId() + "  FileName - " + track.getFilename());
				downloadedItemList.add(String.valueOf(track.getItemId()));
			}
		}
		return true;
	}
	
	public static boolean isDownloaded (int itemId)
	{
		return downloadedItemList.contains("" + itemId);
	}
	
	public static boolean addItem(int itemId)
	{
		return downloadedItemList.add("" + itemId);
	}
	
	/**
	 * Removes only the first matching entry, so an id added twice still counts as downloaded after
	 * one removal.
	 */
	public static boolean removeItem(int itemId)
	{
		return downloadedItemList.remove("" + itemId);
	}
}
