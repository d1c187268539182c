/*
 * Wraps the mobile-client web services used by the artist screens: paged artist listings and
 * searches, artist details, albums and items, rating, and artist images. The constructor builds
 * one stub per service from Config's connect string. Every paged call asks for 10 results starting
 * at the caller's offset. Artist images go through a local cache folder: getArtistImg reads the
 * cached JPEG first and downloads into that same file only when no cached bitmap decodes.
 */
package com.gd.onemusic.artists.ws;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.AlbumInfoWS;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ArtistInfoWS;
import com.gd.mobileclient.ws.CategoryInfo;
import com.gd.mobileclient.ws.CategoryInfoWS;
import com.gd.mobileclient.ws.FilterInfo;
import com.gd.mobileclient.ws.ImagePathMap;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.mobileclient.ws.RateLog;
import com.gd.onemusic.Config;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.ws.service.RateLogService;
import com.gd.onemusic.ws.service.impl.RateLogWS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ArtistsWS {
	private CategoryInfoWS categoryInfoWS;
	private ArtistInfoWS artistInfoWS;
	private RateLogService  rateLogWS; 
	private AlbumInfoWS albumInfoWS;
	private ItemInfoWS itemInfoWS;
	
	/**
	 * Artist IDs whose image is known to be missing, shared by all instances; getArtistImg returns
	 * null for these without trying a download.
	 */
	private static ArrayList<Integer> ABSCENTARTISTIMGS=new ArrayList<Integer>();
	
	public ArtistsWS() {
		categoryInfoWS= new CategoryInfoWS(Config.getConnectString_MobileClient(),"http://ws.business.example/");
		artistInfoWS=new ArtistInfoWS(Config.getConnectString_MobileClient(),"http://ws.business.example/");
		rateLogWS=new RateLogWS();
		albumInfoWS=new AlbumInfoWS(Config.getConnectString_MobileClient(),"http://ws.business.example/");
		itemInfoWS=new ItemInfoWS(Config.getConnectString_MobileClient(),"http://ws.business.example/");
	}
	
	/**
	 * Returns one page of up to 10 artists from the popular-artists category, filtered to sub-item
	 * type MP3-FTD, or null when the service returns no category.
	 */
	public Collection<ArtistInfo> getMostPopularArtists(int start) {
		CategoryInfo res;
		List<String> list=new ArrayList<String>();
		list.add("MP3-FTD");
		FilterInfo fi=new FilterInfo();
		Log.i(getClass().getName(),"Config.subscriptionPlanIDs = "+Config.subscriptionPlanIDs);
		Log.i(getClass().getName(),"Config.getLanguageType = "+Config.getLanguageType());
		Log.i(getClass().getName(),"Config.getPopularArtistsCategoryID = "+Config.getPopularArtistsCategoryID());
		// Built locally as the one-element array {1}; the other lookups in this class pass
		// Config.subscriptionPlanIDs instead.
		int[] subscriptionPlanIDs= new int[1];
		subscriptionPlanIDs[0]=1;
		fi.setSubItemTypeList(list);
		fi.setSubscriptionPlanIDs(subscriptionPlanIDs);
		res =categoryInfoWS.getCategoryArtistFilteredPaged(Config.getLanguageType(), Config.language.getPopularArtistsCategoryID(), start, 10, fi);
		
		Collection<ArtistInfo> artists = null;
		if (res != null) {
			Log.i(getClass().getName(),"NOT NULL");
			artists = res.getArtistInfoCollection();
		} else {
			Log.i(getClass().getName(),"NULL");
		}
		return artists;
	}

	/**
	 * Alphabet search with the single letter list A, limited to MP3-FTD content and the configured
	 * plans, 10 per page from start.
	 */
	public Collection<ArtistInfo> searchArtistOther(int start) {
		Collection<ArtistInfo> artists;
		Collection<String> contentTypeList;
		contentTypeList=new ArrayList<String>();
		contentTypeList.add("MP3-FTD");
		Collection<String> names = new ArrayList<String>();
		names.add("A");
		artists = artistInfoWS.searchArtistByAlphabetSubItemTypeFiltered(Config.getLanguageType(),
				contentTypeList,names,Config.subscriptionPlanIDs, start, 10);
		return artists;
	}
	/**
	 * Passes null as the name, so only gender, content type MP3-FTD and the configured plans
	 * narrow the result.
	 */
	public Collection<ArtistInfo> searchArtistByGender(ArtistInfo.Gender type, int start) {
		Collection<ArtistInfo> artists;
		Collection<String> contentTypeList;
		contentTypeList=new ArrayList<String>();
		contentTypeList.add("MP3-FTD");
		artists = artistInfoWS.searchArtistByNameGenderSubItemTypeFilteredPaged(Config.getLanguageType(),contentTypeList,
				null, type,Config.subscriptionPlanIDs, start, 10);
		return artists;
	}

	/**
	 * Searches on the NAME field for the given text, MP3-FTD content only, 10 per page from start.
	 */
	public List<ArtistInfo> searchArtistBySubItemTypePaged(String name, int start) {
		List<ArtistInfo> artists;
		List<String> contentTypeList;
		contentTypeList=new ArrayList<String>();
		contentTypeList.add("MP3-FTD");
		artists = artistInfoWS.searchArtistBySubItemTypeFilteredPaged(Config.getLanguageType(), "NAME",contentTypeList,
				name, Config.subscriptionPlanIDs, start, 10);
		return artists;
	}
	public ArtistInfo getArtistInfo(String languageType,int artistID){
		return artistInfoWS.getArtistInfo(languageType, artistID);
	}
	/**
	 * Sends a list holding one RateLog, stamped with the current time and an empty type, and
	 * returns whatever the rate service reports.
	 */
	public boolean rateArtist(String value,int rateID,int memberID){
		boolean result=false;
		List<RateLog> rateLogList=new ArrayList<RateLog>();
		RateLog rl=new RateLog();
		rl.setMemberID(memberID);
		rl.setRateID(rateID);
		rl.setValue(value);
		rl.setType("");
		rl.setRateDate(new Date());
		rateLogList.add(rl);
		result= rateLogWS.rateArtist(rateLogList);
		return result;
	}
	/**
	 * Uses the language type stored on ai rather than Config.getLanguageType(); ai must be
	 * non-null.
	 */
	public List<AlbumInfo> getArtistAlbumPaged(ArtistInfo ai,int start){
		return albumInfoWS.getArtistAlbumFilteredPaged(ai.getLanguageType(), ai.getArtistID(), Config.subscriptionPlanIDs, start, 10);
		
	}
	
	/**
	 * Returns null when no cached file decodes and the ID is in ABSCENTARTISTIMGS, when the image
	 * map has no usable path, or when the download fails.
	 */
	public Bitmap getArtistImg(ArtistInfo ai){
		Bitmap bitmap=null;
		if(FunctionUtil.isExist(Config.getCacheFolderImageArtist(), ai.getArtistID())){
			Log.d(getClass().getSimpleName(), "in cache");
			bitmap = BitmapFactory.decodeFile(Config.getCacheFolderImageArtist()+ai.getArtistID()+".jpg");
		}
		// Also reached when a cached file exists but fails to decode, so that entry is downloaded
		// again to the same path.
		if(bitmap==null){
			Log.d(getClass().getSimpleName(), "No bitmap found");
			if(ABSCENTARTISTIMGS.contains(ai.getArtistID())){
				Log.d(getClass().getSimpleName(), "Abscent artist img");
				return null;
			}
			String path=null;
			if(ai.getImagePathMap().getEntry()!=null && !ai.getImagePathMap().getEntry().isEmpty()){
				// take the last non-empty path, preferring the 128x128 artist image
				for (ImagePathMap.Entry entries:ai.getImagePathMap().getEntry()) {
					String key = entries.getKey();
					// Entries with a null key are skipped even if their value is set.
					if(key==null){
						continue;
					}
					String value=entries.getValue();;
					Log.d(getClass().getSimpleName(), "key="+key+" value="+value);
					// Blank values never replace an earlier path. Example: entries small->a.jpg,
					// jpg128x128Artist->b.jpg, large->c.jpg give b.jpg; without the 128 key the
					// result would be c.jpg.
					if(value!=null && value.trim().length()>0){
						path=value;
						if(key.equalsIgnoreCase("jpg128x128Artist")){
							break;
						}
					}
				}
				// The URL is Config's image base URL plus the relative path, and the file is
				// decoded only after simpleDownload reports success.
				if(path!=null && FunctionUtil.simpleDownload(Config.getImageBaseURL()+path, Config.getCacheFolderImageArtist()+ai.getArtistID()+".jpg")){
					bitmap = BitmapFactory.decodeFile(Config.getCacheFolderImageArtist()+ai.getArtistID()+".jpg");
				}
			}
		}
		return bitmap;
	}
	/**
	 * Restricts items to type FTD, both through the filter and through the explicit item type
	 * argument, plus the configured plans, 10 per page.
	 */
	public Collection<ItemInfo> getArtistItemByItemTypeFilteredPaged(ArtistInfo ai,int start){
		FilterInfo fi=new FilterInfo();
		List<String> itemTypeList=new ArrayList<String>();
		itemTypeList.add("FTD");
		fi.setItemTypeList(itemTypeList);
		fi.setSubscriptionPlanIDs(Config.subscriptionPlanIDs);
		return itemInfoWS.getArtistItemByItemTypeFilteredPaged(ai.getLanguageType(), ai.getArtistID(), "FTD", start, 10,fi);
	}
	
}
