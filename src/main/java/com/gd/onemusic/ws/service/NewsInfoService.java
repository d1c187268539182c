package com.gd.onemusic.ws.service;

import com.gd.mobileclient.ws.NewsInfo;

import java.util.List;

public interface NewsInfoService {
	
	/**
	 * method getNewsInfoByNewsID.
	 * @param newsID type integer.
	 * @return return - NewsInfo.
	 */
	
	public NewsInfo getNewsInfoByNewsID(int newsID);
	/**
	 * method getNewsList.
	 * @param newsType type String.
	 * @param languageType type String.
	 * @param start type integer.
	 * @param rows type integer.
	 * @return return - List<NewsInfo>.
	 */

	public List<NewsInfo> getNewsList(String newsType, String languageType, int start, int rows);
}
