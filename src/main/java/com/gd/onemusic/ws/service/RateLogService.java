package com.gd.onemusic.ws.service;

import com.gd.mobileclient.ws.RateLog;

import java.util.List;

public interface RateLogService {
	
	/**
	 * method rateItem.
	 * @param rl type List - RateLog.
	 * @return type boolean.
	 */

	public boolean rateItem(List<RateLog> rl);
	
	
	/**
	 * method rateAlbum.
	 * @param rl type List - RateLog.
	 * @return type boolean.
	 */

	public boolean rateAlbum(List<RateLog> rl);
	
	/**
	 * method rateArtist.
	 * @param rl type List - RateLog.
	 * @return type boolean.
	 */

	public boolean rateArtist(List<RateLog> rl);

}
