package com.gd.onemusic.ws.service;

import com.gd.mobileclient.ws.ContentUploadInfo;

public interface ContentUploadInfoService {
	
	/**
	 * method getContentUploadInfoByItemIDSubItemType.
	 * @param itemID type integer.
	 * @param subItemType type string.
	 * @return return - type ContentUploadInfo.
	 */
	
	public ContentUploadInfo getContentUploadInfoByItemIDSubItemType(int itemID, String subItemType);
}
