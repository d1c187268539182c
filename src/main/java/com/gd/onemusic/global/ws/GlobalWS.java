/*
 * Wraps several web-service clients behind single calls that screens use: rating a track or
 * playlist, building preview and download URLs, updating member info, and buying a CRT. Each
 * instance creates its own clients as fields, so no setup call is needed before use. ratePlayList
 * routes through rateTrack, and both URL getters share one pattern with a different sub-item type.
 * buyCRT walks the product tree returned for one item to find a CRT entry with a usable product
 * ID, then issues the purchase, and throws CRTNotFoundException when nothing qualifies.
 */
package com.gd.onemusic.global.ws;

import android.util.Log;

import com.gd.mobileclient.ws.ContentUploadInfo;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ProductInfo;
import com.gd.mobileclient.ws.ProductInfoWS;
import com.gd.mobileclient.ws.RateLog;
import com.gd.onemusic.Config;
import com.gd.onemusic.entry.MemberInfo;
import com.gd.onemusic.ws.service.ContentUploadInfoService;
import com.gd.onemusic.ws.service.MemberInfoService;
import com.gd.onemusic.ws.service.RateLogService;
import com.gd.onemusic.ws.service.impl.ContentUploadInfoWS;
import com.gd.onemusic.ws.service.impl.MemberInfoWS;
import com.gd.onemusic.ws.service.impl.MobileClientDeliveryServiceWS;
import com.gd.onemusic.ws.service.impl.RateLogWS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class GlobalWS {
	private RateLogService rateLogWS = new RateLogWS();
	private ContentUploadInfoService contentUploadInfoWS = new ContentUploadInfoWS();
	private MemberInfoService memberInfoWS = new MemberInfoWS();
	private ProductInfoWS productInfoWS = 
		new ProductInfoWS(Config.getConnectString_MobileClient(), "http://ws.business.example/");

	private MobileClientDeliveryServiceWS mobileClientDeliveryWS = new MobileClientDeliveryServiceWS();
	/**
	 * Global function to rate for track.
	 * @param value
	 * @param rateID
	 * @param memberID
	 * @return Boolean 
	 */
	public boolean rateTrack(String value, int rateID, int memberID) {
		// The rating service takes a list, so the single rating is wrapped in a one-element list
		// and stamped with the client's current time.
		List<RateLog> rateLogs = new ArrayList<RateLog>();
		RateLog rateLog = new RateLog();
		rateLog.setMemberID(memberID);
		rateLog.setRateID(rateID);
		rateLog.setValue(value);
		rateLog.setType("");
		rateLog.setRateDate(new Date());
		rateLogs.add(rateLog);
		return rateLogWS.rateItem(rateLogs);
	}
	
	/**
	 * Global function to rate for playist.
	 * @param value
	 * @param rateID
	 * @param memberID
	 * @return boolean
	 * */
	public boolean ratePlayList(String value, int rateID, int memberID){
		// Playlist ratings take exactly the same path and service call as track ratings.
		return rateTrack(value, rateID, memberID);
	}
	/**
	 * Global function to get preListen path
	 * @param itemID
	 * @return String
	 * */
	public String getPreListen(int itemID){
		// Sub-item type "MP3-FTD-P" selects the preview upload; a missing upload yields an empty
		// string rather than null, so callers test for emptiness.
		ContentUploadInfo contentUploadInfo = contentUploadInfoWS
				.getContentUploadInfoByItemIDSubItemType(itemID, "MP3-FTD-P");
		if(contentUploadInfo == null)
			return "";
		// The URL is base URL, upload path and file name joined with no separators, so the upload
		// path must carry its own slashes; String.valueOf turns a null base into the text "null".
		String preListenPath = new StringBuilder(String.valueOf(Config.getImageBaseURL()))
			.append(contentUploadInfo.getUploadPath())
			.append(contentUploadInfo.getFileName()).toString();
		
		return preListenPath;
	}
	/**
	 * Global function to get download path
	 * @param itemID
	 * @return String
	 * */
	public String getDownPath(int itemID){
		// Same lookup as getPreListen but for sub-item type "MP3-FTD", the full download.
		ContentUploadInfo contentUploadInfo = contentUploadInfoWS
				.getContentUploadInfoByItemIDSubItemType(itemID, "MP3-FTD");
		if(contentUploadInfo == null)
			return "";
		String preListenPath = new StringBuilder(String.valueOf(Config.getImageBaseURL()))
			.append(contentUploadInfo.getUploadPath())
			.append(contentUploadInfo.getFileName()).toString();
		
		return preListenPath;
	}
	
	/**
	 * Update member infomation in server side
	 * @param memberInfo
	 * @return boolean
	 * */
	public boolean updateMemberInfo(MemberInfo memberInfo){
		return memberInfoWS.updateMemberInfo(memberInfo, null, 102400, null);
	}
	
	/**
	 * Produce buy CRT request.
	 * 
	 * @param item the song to buy crt for.
	 * @return whether a transaction ID was returned
	 * */
	public boolean buyCRT(ItemInfo item) throws CRTNotFoundException{
		// The single entry is the item's own ID, so the product lookup covers only this item.
		Collection<Integer> itemTypes = new ArrayList<Integer>();
		itemTypes.add(item.getItemID());
		Collection<ProductInfo> products = 
			productInfoWS.getItemProduct(Config.getLanguageType(), itemTypes, 0, -1);
		// Scans products, then their items, then only items typed CRT (case-insensitive), then
		// their data entries; a null or empty collection at any level is skipped.
		if(products!=null && !products.isEmpty()){
			for(ProductInfo pi: products){
				List<ItemInfo> items = pi.getItemInfoCol();
				if(items!=null && !items.isEmpty()){
					for(ItemInfo ii: items){
						if("CRT".equalsIgnoreCase(ii.getItemType())){
							List<DataInfo> data = ii.getDataInfoCol();
							if(data!=null && !data.isEmpty()){
								// the first product ID of the form "<prefix>-<rbID>" is used
								for(DataInfo di: data){
									String cpProductID = di.getCpProductID();
									Log.i(getClass().getSimpleName(), "cpProductID="+cpProductID); 
									// The pattern needs the ID to end in a hyphen plus digits; the
									// second hyphen-separated segment becomes rbID, so "RB-1234"
									// gives "1234".
									if(cpProductID!=null && cpProductID.matches(".*-\\d*")){
										String rbID = cpProductID.split("-")[1];
										Log.i(getClass().getSimpleName(), "Requesting CRT rbID="+rbID);
										// The configured msisdn fills both the first and third
										// arguments; the first qualifying data entry ends the
										// search, so later entries are not tried even when this
										// purchase returns no transaction ID.
										String transactionID = mobileClientDeliveryWS.buyCRT(
												Config.msisdn, Config.password, Config.msisdn, 
												Config.getLanguageType(), rbID, ii.getItemID());
										return transactionID!=null;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Reached when no product, no CRT item or no product ID of the right form was found.
		throw new CRTNotFoundException();
	}
}
