/*
 * Holds one library track's display fields; only the rating can change after construction.
 * convert2LibraryRecord fills artist with comma-joined names and album with an empty string when
 * no album is stored.
 */
package com.gd.mobileclient.util;

public class LibraryRecord
{
	private String mName;
	private String mAlbum;
	private int mAlbumId;
	private String mArtist;
	private int mRating;
	private int mId;
	
	public LibraryRecord (
			String name, 
			String album,
			int albumId,
			String artist, 
			int rating,
			int id
	)
	{
		mName = name;
		mAlbum = album;
		mAlbumId = albumId;
		mArtist = artist;
		mRating = rating;
		mId = id;
	}
	public String getTrack()
	{
		return mName;
	}
	public String getArtist()
	{
		return mArtist;
	}
	public String getAlbum()
	{
		return mAlbum;
	}
	public int getAlbumId()
	{
		return mAlbumId;
	}
	public int getRating()
	{
		return mRating;
	}
	public int getItemId()
	{
		return mId;
	}
	public void setRating(int value)
	{
		mRating = value;
	}
}
