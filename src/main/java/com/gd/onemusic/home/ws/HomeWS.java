/*
 * Wraps several remote service clients behind one object for the home screen. The constructor
 * creates every client once, and each query method forwards values read from Config (language,
 * category, subscription plans, image base) or from SharedPreferenceUtil (member and library IDs)
 * to one client call. Results come back as the clients return them; only getTopDownload and
 * insertPlayListItem add handling of their own.
 */
package com.gd.onemusic.home.ws;

import android.util.Log;

import com.gd.mobileclient.ws.AlbumInfoWS;
import com.gd.mobileclient.ws.CategoryInfo;
import com.gd.mobileclient.ws.CategoryInfoWS;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.LibraryWS;
import com.gd.mobileclient.ws.NewsInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.ws.service.MemberInfoService;
import com.gd.onemusic.ws.service.NewsInfoService;
import com.gd.onemusic.ws.service.PlayListService;
import com.gd.onemusic.ws.service.PlaylistItemService;
import com.gd.onemusic.ws.service.impl.MemberInfoWS;
import com.gd.onemusic.ws.service.impl.NewsInfoWS;
import com.gd.onemusic.ws.service.impl.PlayListWS;
import com.gd.onemusic.ws.service.impl.PlaylistItemWS;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class HomeWS {

	CategoryInfoWS categoryInfoWS;

	NewsInfoService newsWS;

	AlbumInfoWS albumInfoWS;

	MemberInfoService memberInfoWS;

	PlayListService playWS;

	LibraryWS libraryWS;

	PlaylistItemService playListItemWS;

	public HomeWS() {
		categoryInfoWS = new CategoryInfoWS(Config.getConnectString_MobileClient(),
				"http://ws.business.gd.com/");
		newsWS = new NewsInfoWS();
		albumInfoWS = new AlbumInfoWS(Config.getConnectString_MobileClient(),
				"http://ws.business.gd.com/");
		memberInfoWS =new MemberInfoWS();
		playWS =new PlayListWS();
		libraryWS=new LibraryWS(Config.getConnectString_MusicLibrary(),
				"http://ws.musiclibrary.gd.com/");
		playListItemWS=new PlaylistItemWS();
	}

	/**
	 * Limits the top-charts category to the single sub-item type "MP3-FTD" and asks for page
	 * pageNumber with a fixed page size of 10, the same 10 that is logged.
	 */
	public List<ItemInfo> getTopDownload(int pageNumber) {
		List<String> subItemTypeStr = new ArrayList<String>();

		subItemTypeStr.add("MP3-FTD");

		Log.i("HomeWS", Config.getLanguageType() + ":"
				+ Config.getTopChartsCategoryID() + ":" + subItemTypeStr + ":"
				+ Arrays.toString(Config.subscriptionPlanIDs) + ":"
				+ pageNumber + ":" + 10);

		List<ItemInfo> tops = new ArrayList<ItemInfo>();
		CategoryInfo categoryInfos = categoryInfoWS.getCategoryItemBySubItemTypeFilteredPaged(
				Config.getLanguageType(), Config.getTopChartsCategoryID(),
				subItemTypeStr, Config.subscriptionPlanIDs, pageNumber,
				10);
		// A null CategoryInfo gives back the empty list created above instead of null; otherwise
		// the item collection is returned exactly as the response holds it.
		if (categoryInfos != null)
			tops = categoryInfos.getItemInfoCollection();
		else {
			Log.i("getTopDownload", "null");
		}

		return tops;
	}

	/**
	 * Asks for page 1 with one entry, keyed by the telco name plus a fixed suffix. An empty list
	 * gives null; otherwise the URL is built as base + path + name, so "b/" + "img/" + "x.png"
	 * gives "b/img/x.png".
	 */
	public String getTelcoHeader(String telco) {
		List<NewsInfo> list = newsWS.getNewsList(telco + "_HomeLSHeaderBanner",
				"MobileClient", 1, 1);
		String string = null;
		if (list.size() == 0) {
			string = null;
		} else {
			NewsInfo ele = list.get(0);
			string = Config.getImageBaseURL() + ele.getImagePath()
					+ ele.getImageName();
		}
		return string;
	}

	/**
	 * Same news query with a language-specific key, asking for page 1 with up to four entries.
	 */
	public Collection<NewsInfo> getNewsInfos() {
		List<NewsInfo> newsList = newsWS.getNewsList(
				"HomeiPhoneAppFeatureArtist_" + Config.getLanguageType(),
				"MobileClient", 1, 4);
		return newsList;
	}

	public String getAlbumImage(Integer albumID) {
		String albumImage = albumInfoWS.getAlbumImage(
				Config.getLanguageType(), "PNG-100X100-ALBUM", albumID);
		return albumImage;
	}
	
	/**
	 * Uses a freshly built PlayListService rather than the playWS field. The integer member ID is
	 * turned into a string by concatenation, and the query asks for page 1 with 10 entries.
	 */
	public List<PlayList> getSharedlists(){
		PlayListService playWS=new PlayListWS();
		int mid= SharedPreferenceUtil.getMemberID();
		return playWS.getSharedPlayListByMemberID(mid+"", 1, 10);
	}
	
	public  List<PlayList> getPrivatelists(){
		return playWS.getPlayListByLibraryID(SharedPreferenceUtil.getLibraryId(), 0, 0);
	}

	/**
	 * Returns true only when the insert call returns without throwing. Any exception is swallowed
	 * and reported as false, so callers cannot tell one failure cause from another.
	 */
	public boolean insertPlayListItem(List<PlayListItem> pListItem){
		boolean ret=false;
		try{
			playListItemWS.insertPlayListItem(pListItem);
			ret=true;
		}catch(Exception err){
			
		}
		
		return ret;
	}
}
