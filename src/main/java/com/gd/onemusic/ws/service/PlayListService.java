/*
 * Declares playlist operations: create, read, update and delete, listing by library, and listing
 * or keyword search of shared playlists by category, artist or member. Paged methods take start
 * and rows as nullable Integer values, and createPlayList returns an Integer rather than a
 * boolean.
 */
package com.gd.onemusic.ws.service;

import com.gd.onemusic.entry.PlayList;

import java.util.List;

public interface PlayListService {
	public boolean updatePlayList(PlayList playList);
	public List<PlayList> getSharedPlayListByCategory(List<String> genreIdList,Integer start,Integer rows);
	public List<PlayList> getSharedPlayListByArtistID(String artistGroup,List<Integer> libraryIDList,Integer start,Integer rows);
	public List<PlayList> searchSharedPlayList(String keyword ,Integer start, Integer rows);
	public boolean deletePlayList(List<Integer> PlayListIDs);
	public Integer createPlayList(PlayList playList);
	public List<PlayList> getPlayListByLibraryID(int libID, Integer start, Integer rows);
	public PlayList getPlayList(int playListID);
	public List<PlayList> getSharedPlayListByMemberID(String memberID, Integer start, Integer rows);

}
