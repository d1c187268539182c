/*
 * Declares adding, listing and removing playlist items. The list query takes several playlist ids
 * plus a paging pair.
 */
package com.gd.onemusic.ws.service;

import com.gd.onemusic.entry.PlayListItem;

import java.util.List;

public interface PlaylistItemService {

	public boolean insertPlayListItem(List<PlayListItem> itemIDList);
	public List<PlayListItem> getPlayListItemByPlayListID(List<Integer> pliIDList,int ps,int rows);
	public boolean deletePlayListItem(List<PlayListItem> itemIDList);

}
