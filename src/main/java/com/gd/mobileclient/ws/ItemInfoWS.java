package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to interact with the ItemInfo web service.
 *
 */
public class ItemInfoWS extends BasicWS {

	/**
	 * The service name is appended directly to connectString and no separator is added, so
	 * connectString must already end with the separator the path needs.
	 */
	public ItemInfoWS(String connectString, String namespace) {
		super(connectString + "ItemInfoWS", namespace);
	}	
	
    /**
     * Retrieve ItemInfo under an album.
     * @param lang Language type
     * @param albumID Album ID
     * @param subItemTypeList List of sub item type
     * @param scriptionPlanIDs Subscription Plan IDs
     * @param offset Offset of returned result
     * @param length Number of maximum returned result
     * @return List of ItemInfo
     */
	public List<ItemInfo> getAlbumItemBySubItemTypeFilteredPaged(String lang, int albumID, 
			List<String> subItemTypeList, int[] scriptionPlanIDs, int offset, int length) {
		// The list methods here share one contract. They return null when the call fails or the
		// response is null, and an empty list when the response has no properties. Otherwise they
		// return one ItemInfo per top-level property, in response order.
		List<ItemInfo> ret = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		request.addProperty("albumID", albumID);
		request.addProperty("offset", offset);
		request.addProperty("length", length);
		
		// This runs outside the try, so a null subItemTypeList throws NullPointerException to the
		// caller. Each entry is sent as a separate subItemType property, and an empty list sends
		// none.
		for (int i=0; i<subItemTypeList.size(); i++) {
			request.addProperty("subItemType", subItemTypeList.get(i));	
		}
		
		//filter by subscription plans
		GDSoapProperty propFilterInfo = WSSoap.createSoapFilterInfo(scriptionPlanIDs);
		request.addProperty(propFilterInfo);
		
		try {
			GDSoap soapResponse = this.callWS("getAlbumItemBySubItemTypeFilteredPaged", request);
			if (soapResponse != null) {
				ret = new ArrayList<ItemInfo>();
				
				if (soapResponse.getProperties() != null) {
					for (GDSoapProperty tag : soapResponse.getProperties()) {
						ItemInfo info = WSBinder.bindItemInfo(tag);
						ret.add(info);
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), 
					"getAlbumItemBySubItemTypeFilteredPaged: The server return null object!");
			ret = null;
		}
		return ret;
	}

    /**
     * Search by an ItemInfo.
     * @param lang Language type
     * @param attributeType Attribute type
     * @param subItemTypeList List of sub item type
     * @param searchTxt Search text
     * @param scriptionPlanIDs Subscription Plan IDs
     * @param offset Offset of returned result
     * @param length Number of maximum returned result
     * @return List of ItemInfo
     */
	public List<ItemInfo> searchItemBySubItemTypeFilteredPaged(String lang,
			String attributeType, List<String> subItemTypeList, String searchTxt, 
			int[] scriptionPlanIDs, int offset, int length) {
		List<ItemInfo> ret = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		request.addProperty("searchTxt", searchTxt);
		request.addProperty("attributeType", attributeType);
				
		request.addProperty("offset", offset);
		request.addProperty("length", length);
		
		// The same precondition applies here: subItemTypeList must be non-null, because this loop
		// is outside the try.
		for (int i=0; i<subItemTypeList.size(); i++) {
			request.addProperty("subItemType", subItemTypeList.get(i));	
		}
		
		//filter by subscription plans
		GDSoapProperty propFilterInfo = WSSoap.createSoapFilterInfo(scriptionPlanIDs);
		request.addProperty(propFilterInfo);
		
		try {
			GDSoap soapResponse = this.callWS("searchItemBySubItemTypeFilteredPaged", request);
			if (soapResponse != null) {
				ret = new ArrayList<ItemInfo>();
				
				if (soapResponse.getProperties() != null) {
					for (GDSoapProperty tag : soapResponse.getProperties()) {
						ItemInfo info = WSBinder.bindItemInfo(tag);
						ret.add(info);
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "searchItemBySubItemTypeFilteredPaged: The server return null object!");
			ret = null;
		}
		return ret;
	}

    /**
     * Retrieve ItemInfo filter by artist region.
     * @param lang Language type
     * @param artistRegionCodes Artist region codes
     * @param itemTypeList List of item type
     * @param subItemTypeList List of sub item type
     * @param scriptionPlanIDs Subscription Plan IDs
     * @param offset Offset of returned result
     * @param length Number of maximum returned result
     * @return List of ItemInfo
     */
	public List<ItemInfo> getTopItemByArtistRegionFiltered(String lang,
			List<String> artistRegionCodes, List<String> itemTypeList, 
			List<String> subItemTypeList, int[] scriptionPlanIDs, int offset, int length) {
		List<ItemInfo> ret = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		
		request.addProperty("offset", offset);
		request.addProperty("length", length);

		// A null or empty artistRegionCodes sends no lArtistRegion property. Otherwise one
		// repeated property is sent per code, in list order.
		if (artistRegionCodes != null && !artistRegionCodes.isEmpty()) {
			for (String artistRegionCode : artistRegionCodes) {
				request.addProperty("lArtistRegion", artistRegionCode);	
			}			
		}
		
		//filter info
		GDSoapProperty propFilterInfo = WSSoap.createSoapFilterInfo(itemTypeList, subItemTypeList, scriptionPlanIDs);
		// Here the item types and sub item types travel inside the filter element rather than as
		// separate subItemType properties.
		request.addProperty(propFilterInfo);
		
		try {
			GDSoap soapResponse = this.callWS("getTopItemByArtistRegionFiltered", request);
			if (soapResponse != null) {
				ret = new ArrayList<ItemInfo>();
				
				if (soapResponse.getProperties() != null) {
					for (GDSoapProperty tag : soapResponse.getProperties()) {
						ItemInfo info = WSBinder.bindItemInfo(tag);
						ret.add(info);
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "getTopItemByArtistRegionFiltered: The server return null object!");
			ret = null;
		}
		return ret;
	}

    /**
     * Retrieve ItemInfo filter by artist ID.
     * @param lang Language type
     * @param artistID Artist ID
     * @param itemType Item type
     * @param offset Offset of returned result
     * @param length Number of maximum returned result
     * @param filter Filtering option
     * @return List of ItemInfo
     */
	public List<ItemInfo> getArtistItemByItemTypeFilteredPaged(String lang, int artistID,
			String itemType, int offset, int length, FilterInfo filter) {
		// filter must not be null. Its getters are called outside the try, so a null filter throws
		// NullPointerException rather than returning null.
		List<ItemInfo> ret = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		request.addProperty("artistID", artistID);
		request.addProperty("itemType", itemType);
		request.addProperty("offset", offset);
		request.addProperty("length", length);
		
		//filter info
		GDSoapProperty propFilterInfo = WSSoap.createSoapFilterInfo(filter.getItemTypeList(), 
				filter.getSubItemTypeList(), filter.getSubscriptionPlanIDs());
		request.addProperty(propFilterInfo);
		
		try {
			GDSoap soapResponse = this.callWS("getArtistItemByItemTypeFilteredPaged", request);
			if (soapResponse != null) {
				ret = new ArrayList<ItemInfo>();
				
				if (soapResponse.getProperties() != null) {
					for (GDSoapProperty tag : soapResponse.getProperties()) {
						ItemInfo info = WSBinder.bindItemInfo(tag);
						ret.add(info);
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), 
					"getArtistItemByItemTypeFilteredPaged: The server return null object!");
			ret = null;
		}
		return ret;
	}
	
    /**
     * Retrieve ItemInfo by item ID.
     * @param lang Language type
     * @param itemID Item ID
     * @return ItemInfo that has specified by item ID
     */
	public ItemInfo getItemInfo(String lang, int itemID) {
		ItemInfo ret = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		request.addProperty("itemID", itemID);

		try {
			GDSoap soapResponse = this.callWS("getItemInfo", request);
			if (soapResponse != null && soapResponse.getProperties() != null) {
				
				// Each pass overwrites ret, so only the last top-level property is kept. On
				// failure or an empty response, null is returned.
				for (GDSoapProperty tag : soapResponse.getProperties()) {
					ret = WSBinder.bindItemInfo(tag);
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), 
					"getItemInfo: The server return null object!");
		}
		return ret;
	}


}
