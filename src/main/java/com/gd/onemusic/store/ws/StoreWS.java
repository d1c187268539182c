/*
 * Runs the store's catalogue queries through several web-service clients, and all of them read
 * their connection strings from Config. Every query except getTopRatedTracks and getItemInfo
 * limits results to the single sub item type "MP3-FTD" and to the configured subscription plan
 * IDs. Every paged call asks for 10 entries. Most methods return the client's result as it is,
 * null included. getProductByGenreSubItemType first expands the genre key through the genre
 * mapping, then drops products that contain no "FTD" item.
 */
package com.gd.onemusic.store.ws;

import android.content.Context;

import com.gd.mobileclient.util.GenreUtil;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.AlbumInfoWS;
import com.gd.mobileclient.ws.CategoryInfo;
import com.gd.mobileclient.ws.CategoryInfoWS;
import com.gd.mobileclient.ws.FilterInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.mobileclient.ws.ProductInfo;
import com.gd.mobileclient.ws.ProductInfoWS;
import com.gd.onemusic.Config;
import com.gd.onemusic.recommend.ws.RecommendedWS;

import java.util.ArrayList;
import java.util.List;

public class StoreWS {

	private CategoryInfoWS categoryInfoWS = new CategoryInfoWS(
			Config.getConnectString_MobileClient(),
			"http://ws.business.example/");
	private ProductInfoWS productInfoWS = new ProductInfoWS(
			Config.getConnectString_MobileClient(),
			"http://ws.business.example/");

	private ItemInfoWS itemInfoWS = new ItemInfoWS(
			Config.getConnectString_MobileClient(),
			"http://ws.business.example/");

	/**
	 * Unlike the other clients, this one appends "AlbumInfoWS" to the connection string.
	 */
	private AlbumInfoWS albumInfoWS = new AlbumInfoWS(
			Config.getConnectString_MobileClient() + "AlbumInfoWS",
			"http://ws.business.example/");

	private RecommendedWS recommendedWS = new RecommendedWS();
	
	/**
	 * Loads the mapping resource from this path once per StoreWS. getProductByGenreSubItemType
	 * uses it to turn one genre key into a list of genre keys.
	 */
	private GenreUtil genreUtil = new GenreUtil("/com/gd/onemusic/GenreMapping.properties");

	/**
	 * Get the most popular artists.
	 * 
	 * @param page
	 * @return
	 */
	public List<ItemInfo> getMostPopularArtists(int page) {
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");

		FilterInfo fi = new FilterInfo();
		fi.setSubItemTypeList(subItemTypeList);
		fi.setSubscriptionPlanIDs(Config.subscriptionPlanIDs);

		CategoryInfo categoryInfo = categoryInfoWS
				.getCategoryArtistFilteredPaged(Config.getLanguageType(),
						Config.language.getPopularArtistsCategoryID(),
						page, 10, fi);

		// Returns null when the service gives no category, so callers must check for null before
		// using the list.
		return categoryInfo != null ? categoryInfo.getItemInfoCollection()
				: null;
	}

	/**
	 * Get the new album release list.
	 * 
	 * @param page
	 * @return
	 */
	public List<AlbumInfo> getNewAlbumReleaseList(int page) {
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");

		ArrayList<String> itemTypeList = new ArrayList<String>();
		itemTypeList.add("FTD");

		// This query also restricts the item type to "FTD", and it passes null as the second
		// argument.
		return albumInfoWS.getNewReleaseAlbumByArtistRegionSubItemTypeFiltered(
				Config.getLanguageType(), null, itemTypeList, subItemTypeList,
				Config.subscriptionPlanIDs, page, 10);
	}

	/**
	 * get product by genre and subItemType.
	 * 
	 * @param genreKey
	 * @param page
	 * @param context
	 * @return
	 */
	public List<ProductInfo> getProductByGenreSubItemType(String genreKey,
			int page, Context context) {
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");

		List<String> genreList = genreUtil.findGenreKeys(genreKey);

		List<ProductInfo> tmp = productInfoWS
				.getProductByGenreSubItemTypeFiltered(
						Config.getLanguageType(), subItemTypeList, genreList,
						Config.subscriptionPlanIDs, page, 10);

		// Stays null when the service returns null. An empty list means the call worked but no
		// product matched.
		List<ProductInfo> result = null;

		if (tmp != null) {
			result = new ArrayList<ProductInfo>();

			// A product is kept once if any of its items has item type "FTD". The break stops a
			// product with items [X, FTD, FTD] from being added twice. Filtering happens after
			// paging, so a page can hold fewer than 10 products.
			for (ProductInfo pi : tmp) {
				for (ItemInfo info : pi.getItemInfoCol()) {
					if ("FTD".equals(info.getItemType())) {
						result.add(pi);
						break;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Get the top rated tracks of the given artists.
	 * 
	 * @param artistID
	 * @return
	 */
	public List<ProductInfo> getTopRatedTracks(List<Integer> artistID) {
		// Asks for at most 10 products for the given artist IDs.
		return recommendedWS
				.getTopRateNProductByArtist(artistID, 10);
	}

	/**
	 * Get albumItem by sub item type paged.
	 * 
	 * @param albumID
	 * @return
	 */
	public List<ItemInfo> getAlbumItemBySubItemTypePaged(int albumID) {
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");

		// Always requests page 1 with size 10, so only the album's first 10 matching items are
		// returned.
		return itemInfoWS.getAlbumItemBySubItemTypeFilteredPaged(Config.getLanguageType(), albumID, subItemTypeList, Config.subscriptionPlanIDs, 1, 10);
	}

	/**
	 * Search item by sub item type paged.
	 * 
	 * @param searchTxt
	 * @param page
	 * @return
	 */
	public List<ItemInfo> searchItemBySubItemTypePaged(String searchTxt, int page) {
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");

		// Matches searchTxt against the "NAME" field.
		return itemInfoWS.searchItemBySubItemTypeFilteredPaged(Config.getLanguageType(), "NAME", subItemTypeList, searchTxt, Config.subscriptionPlanIDs, page, 10);
	}

	/**
	 * Get item info.
	 * 
	 * @param languageType
	 * @param itemID
	 * @return
	 */
	public ItemInfo getItemInfo(String languageType, int itemID) {
		// Takes the language type from the caller instead of Config and applies no sub item type
		// filter.
		return itemInfoWS.getItemInfo(languageType, itemID);
	}

}
