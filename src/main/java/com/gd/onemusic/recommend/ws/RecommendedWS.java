/*
 * Forwards top-rated product lookups for a list of artist IDs to the service class of the same
 * simple name, adding the configured language as the first argument.
 */
package com.gd.onemusic.recommend.ws;

import com.gd.mobileclient.ws.ProductInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.ws.service.RecommendedService;

import java.util.List;

public class RecommendedWS {
	public List<ProductInfo> getTopRateNProductByArtist(List<Integer> artistID, int topN){
		RecommendedService recommendedWS = new com.gd.onemusic.ws.service.impl.RecommendedWS();
		return recommendedWS.getTopRateNProductByArtist(Config.getLanguageType(), artistID, topN);
	}
}
