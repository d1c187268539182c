/*
 * Wraps the album, item and rate-log web services and keeps album covers in a disk cache. Search
 * and track-list calls each pass a one-entry "MP3-FTD" sub-item filter, the configured
 * subscription plans and a fixed page size. Cover lookup reads a cached JPEG and, on a miss, may
 * start a low-priority thread that asks the service for the image path and downloads it. A static
 * list of album IDs whose cover failed is shared by all instances and threads, is guarded by
 * synchronizing on itself, and stops those IDs from being requested again while the process lives.
 */
package com.gd.onemusic.album.ws;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.AlbumInfoWS;
import com.gd.mobileclient.ws.CategoryInfoWS;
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

public class AlbumWS{
	
	///下载失败的专辑图片不再重复下载
	private static ArrayList<Integer> ABSCENTALBUMIMGS = new ArrayList<Integer>();
	
	AlbumInfoWS albumInfoWS = new AlbumInfoWS(Config.getConnectString_MobileClient(), "http://ws.business.gd.com/");
	CategoryInfoWS categoryInfoWS = new CategoryInfoWS(Config.getConnectString_MobileClient(),
			"http://ws.business.gd.com/");
	RateLogService rateLogWS = new RateLogWS();
	ItemInfoWS itemInfoWS = new ItemInfoWS(Config.getConnectString_MobileClient(), "http://ws.business.gd.com/");

	/**
	 * 根据专辑字母查询专辑
	 * @param page
	 * @return
	 */
	public Collection<AlbumInfo> searchAlbumByAlphabetSubItemTypeFiltered(int page){
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");
		
		// Only the letter "A" is queried; page only moves through its results.
		Collection<String> names = new ArrayList<String>();
		names.add("A");
		
		return albumInfoWS.searchAlbumByAlphabetSubItemTypeFiltered(Config.getLanguageType(), subItemTypeList,
																names, 
																Config.subscriptionPlanIDs, page,this.PAGE_SIZE);
	}
	
	/**
	 * 按关字查询专辑
	 * @param text
	 * @param page
	 * @return
	 */
	public List<AlbumInfo> searchAlbumBySubItemTypePaged(String text, int page){
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");
		
		return albumInfoWS.searchAlbumBySubItemTypeFilteredPaged(Config.getLanguageType(), "NAME", 
							subItemTypeList, text, Config.subscriptionPlanIDs, 
							page, this.PAGE_SIZE);
	}
	
	/**
	 * Page length for all three paged queries, e.g. page 2 asks for another block of 10.
	 */
	private final static int PAGE_SIZE = 10;
	
	
	/**
	 * 评分
	 * @param value
	 * @param rateID
	 * @param memberID
	 * @return
	 */
	public boolean rateAlbum(String value, int rateID, int memberID){
		// Builds a one-element list with an empty type and the current time, and returns the
		// rate-log service's boolean result as is.
		List<RateLog> rateLogList = new ArrayList<RateLog>();
		RateLog rateLog = new RateLog();
		rateLog.setMemberID(memberID);
		rateLog.setRateID(rateID);
		rateLog.setValue(value);
		rateLog.setType("");
		rateLog.setRateDate(new Date());
		rateLogList.add(rateLog);
		
		return rateLogWS.rateAlbum(rateLogList);
	}
	
	/**
	 * 根据专辑  ID  获得专辑下歌曲
	 * @param albumID
	 * @param page
	 * @return
	 */
	public List<ItemInfo> getAlbumItemBySubItemTypePaged(int albumID, int page){
		List<String> subItemTypeList = new ArrayList<String>();
		subItemTypeList.add("MP3-FTD");
	
		// Unlike the search methods, passes the literal "ALL" instead of the configured language
		// type.
		return itemInfoWS.getAlbumItemBySubItemTypeFilteredPaged("ALL", albumID, subItemTypeList, 
				Config.subscriptionPlanIDs, page, this.PAGE_SIZE);
	}
	
	/**
	 * 取回专辑封面图片
	 * @param albumID
	 * @param type 为1时本地没有则从网络下载
	 * @return
	 */
	public Bitmap getAlbumImg(int albumID, int type){
		// Example: albumID 42 reads <cache folder>42.jpg; if the file exists but cannot be
		// decoded, decodeFile returns null and it counts as a miss.
		Bitmap def = null;
		if (FunctionUtil.isExist(Config.getCacheFolderImageAlbum(), albumID)){
			def = BitmapFactory.decodeFile(Config.getCacheFolderImageAlbum() 
					+ albumID + ".jpg");
		}
		/// 本地没有时从网络获取
		if(type==1&&def==null){
			
			// An ID that already failed returns null at once without starting a thread.
			synchronized (ABSCENTALBUMIMGS) {
				if(ABSCENTALBUMIMGS.contains(albumID)){
					return null;
				}
			}
			ArrayList<Integer> albumIDs = new ArrayList<Integer>();
			albumIDs.add(albumID);
			// The download runs on another thread with no listener, so this call still returns
			// null and a later call finds the cached file; type values other than 1 never
			// download.
			this.getAlbumImgWS(albumIDs, null);
		}
		
		if(Config.isDebug){
			Log.i("getAlbumImg", "getAlbumImg"+def);
		}
		
		return def;
	}
	
	/**
	 * Processes the IDs one by one on a single minimum-priority thread and returns at once. IDs
	 * already failed or already cached are skipped; a null path or failed download marks the ID
	 * failed, and each successful download calls handler.complete() on that thread when a handler
	 * is given.
	 */
	public void getAlbumImgWS(final List<Integer> albumIDs,
							final AlbumImgListener handler){
		Thread myThread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i=0; i < albumIDs.size(); i++){
					int albumID = albumIDs.get(i);
					Log.d(getClass().getSimpleName(), "Starting to download album cover (id=" + albumID + ")");
					
					synchronized (ABSCENTALBUMIMGS) {
						if (ABSCENTALBUMIMGS.contains(albumID)){
							continue;
						}
					}
					
					if (FunctionUtil.isExist(Config.getCacheFolderImageAlbum(), albumID)){
						continue;
					} else {
						boolean ret = false;
						// The returned path is prefixed with the image base URL and saved as
						// <albumID>.jpg, the same name getAlbumImg reads.
						String urlPath = albumInfoWS.getAlbumImage(Config.getLanguageType(), "JPG-240X240-ALBUM", albumID);
						if (urlPath != null){
							ret = FunctionUtil.simpleDownload(Config.getImageBaseURL() 
									+ urlPath, Config.getCacheFolderImageAlbum()
								+ albumID + ".jpg");
						}
						
						if (!ret){
							synchronized (ABSCENTALBUMIMGS) {
								// Avoids a duplicate entry when two threads fail on the same ID.
								if (!ABSCENTALBUMIMGS.contains(albumID)){
									ABSCENTALBUMIMGS.add(albumID);
								}
							}
						} else{
							if (handler != null){
								handler.complete();
							}
						}
					}
				}
			}
		});
		
		myThread.setPriority(Thread.MIN_PRIORITY);
		myThread.start();
		
		Log.d(getClass().getSimpleName(), "Started to download Album images with priority=" + myThread.getPriority());
		
	}
	
	/**
	 * 专辑图片下载完成的回调
	 */
	public static interface AlbumImgListener{
		
		public void complete();
	}
}
