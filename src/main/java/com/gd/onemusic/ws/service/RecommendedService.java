package com.gd.onemusic.ws.service;

import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ProductInfo;

import java.util.List;

public interface RecommendedService {

	/**
	 * method getTopDownloadNByGenre.
	 * @param period type string.
	 * @param genreList type List - Integer.
	 * @param languageList type List - Integer.
	 * @param count type integer.
	 * @return type List - ProductInfo.
	 */
	public List<ProductInfo> getTopDownloadNByGenre(String period, List<Integer> genreList,	List<Integer> languageList, int count);

	/**
	 * method getTopDownloadNByArtist.
	 * @param period type string.
	 * @param artistList type List - Integer.
	 * @param languageList type List - Integer.
	 * @param count type integer.
	 * @return type List - ProductInfo.
	 */
	public List<ProductInfo> getTopDownloadNByArtist(String period,	List<Integer> artistList, List<Integer> languageList, int count);

	/**
	 * method getTopDownloadNByProduct.
	 * @param period type string.
	 * @param productList type List - Integer.
	 * @param languageList type List - Integer.
	 * @param count type integer.
	 * @return type List - ProductInfo.
	 */
	public List<ProductInfo> getTopDownloadNByProduct(String period,List<Integer> productList, List<Integer> languageList, int count);
	
	/**
	 * method getTopRateNProductByArtist.
	 * @param period type string.
	 * @param artistList type List - Integer.
	 * @param count type integer.
	 * @return type List - ProductInfo.
	 */
	public List<ProductInfo> getTopRateNProductByArtist(String period,List<Integer> artistList, int count);
		
	
	/**
	 * method getTopDownloadItem.
	 * @param period type string.
	 * @param languageList type List - String.
	 * @param start type integer.
	 * @param count type integer.
	 * @return type List - ItemInfo.
	 */
	public List<ItemInfo> getTopDownloadItem(String period, List<String> languageList, int start, int count) ;
}
