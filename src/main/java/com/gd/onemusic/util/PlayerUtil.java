/*
 * A MediaPlayer that also carries the id, track, artist and album of the item it plays, which
 * callers set and read.
 */
package com.gd.onemusic.util;

import android.media.MediaPlayer;

public class PlayerUtil extends MediaPlayer
{
	private int 	mItemId;
	private String  mTrackName = "";
	private String  mArtistName = "";
	private String  mAlbumName = "";

	public void setPlayedItemID(int id){
		this.mItemId = id;
	}
	
	public void setTrackName(String name){
		this.mTrackName = name;
	}
	
	public void setArtistName(String name){
		this.mArtistName = name;
	}
	
	public void setAlbumName(String name){
		this.mAlbumName = name;
	}
	
	public int getItemId(){
		return mItemId;
	}
	
	public String getTrackName(){
		return mTrackName;
	}
	
	public String getArtistName(){
		return mArtistName;
	}
	
	public String getmAlbumName(){
		return mAlbumName;
	}
	
	@Override
	public void stop() throws IllegalStateException {
		// Cleared before super.stop(), so the id reads 0 even when stop throws
		// IllegalStateException.
		this.mItemId = 0;
		super.stop();
	}
}
