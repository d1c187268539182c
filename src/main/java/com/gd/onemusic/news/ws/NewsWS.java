package com.gd.onemusic.news.ws;

import com.gd.mobileclient.ws.NewsInfo;
import com.gd.onemusic.ws.service.impl.NewsInfoWS;

import java.util.List;

/**
 * News WS Service
 */
public class NewsWS {
	
	/**
	 * Get news list by pageNo
	 * @param pageNo
	 * @return List<NewsInfo>
	 */
	public List<NewsInfo> getNewsList(int pageNo) {
		NewsInfoWS newsInfo = new NewsInfoWS();
		// The page size is fixed at 10, so callers only choose pageNo.
		return newsInfo.getNewsList("News","MobileClient",pageNo,10);
	}
}
