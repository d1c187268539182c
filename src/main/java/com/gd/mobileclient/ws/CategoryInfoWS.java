package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;
import com.gd.util.ws.WebService;

import java.util.Collection;
import java.util.List;

/**
 * Used to interact with the CategoryInfo web service.
 *
 */
public class CategoryInfoWS {
	
	private String endPoint;
	
	private String nameSpace;
	
	/**
	 * The service name is appended directly to connectString and no separator is inserted, so
	 * connectString must already end with whatever separator the service path needs.
	 */
	public CategoryInfoWS(String connectString, String nameSpace) {
		this.endPoint = connectString + "CategoryInfoWS";
		this.nameSpace = nameSpace;
	}

    /**
     * Retrieve CategoryInfo for albums categories
     * @param lang Language type
     * @param categoryID Category ID
     * @param offset Offset of returned result
     * @param length Number of maximum returned result
     * @param filter Filtering option
     * @return CategoryInfo
     */
	public CategoryInfo getCategoryAlbumFilteredPaged(String lang, int categoryID,
			int offset, int length, FilterInfo filter) {
		
		// This stays null when the call throws, the response is null or the response has no
		// properties. Callers must treat null as "nothing retrieved".
		CategoryInfo result = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		request.addProperty("categoryID", categoryID);
		request.addProperty("offset", offset);
		request.addProperty("length", length);
		
		//filter info
		GDSoapProperty propFilter = WSSoap.createSoapFilterInfo(filter);
		request.addProperty(propFilter);
		
		try {
			// Every call builds its own WebService with the current WSHelper.debug value, so a
			// change to that flag takes effect on the next call.
			WebService ws = new WebService(endPoint, this.nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap soapResponse = ws.call("getCategoryAlbumFilteredPaged", request);
			
			if (soapResponse != null && soapResponse.getProperties() != null) {
				
				// Every top-level property is bound, but each pass overwrites result, so only the
				// last one is returned.
				for (GDSoapProperty tag : soapResponse.getProperties()) {
					result = bindCategoryInfo(tag);
				}
				
			}
			
		} catch (Exception e) {
			// Any failure ends here, including errors thrown inside bindCategoryInfo, and the
			// method returns null. The actual cause is logged with the exception.
			Log.e("CategoryInfoWS", "getCategoryAlbumFilteredPaged: call or binding failed", e);
		}
		
		return result;
	}

    /**
     * Retrieve CategoryInfo for artists categories
     * @param lang Language type
     * @param categoryID Category ID
     * @param offset Offset of returned result
     * @param length Number of maximum returned result
     * @param filter Filtering option
     * @return CategoryInfo
     */
	public CategoryInfo getCategoryArtistFilteredPaged(String lang, int categoryID,
			int offset, int length, FilterInfo filter) {
		
		CategoryInfo result = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		request.addProperty("categoryID", categoryID);
		request.addProperty("offset", offset);
		request.addProperty("length", length);
		
		//filter info
		GDSoapProperty propFilter = WSSoap.createSoapFilterInfo(filter);
		request.addProperty(propFilter);
		
		try {
			WebService ws = new WebService(endPoint, this.nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap soapResponse = ws.call("getCategoryArtistFilteredPaged", request);
			
			Log.d(this.getClass().getSimpleName(), 
					"request="+ws.getRequestDump());
			
			Log.d(this.getClass().getSimpleName(), 
					"response="+ws.getResponseDump());
			
			if (WSHelper.debug) {
				Log.d(this.getClass().getSimpleName(), 
						"request="+ws.getRequestDump());
				
				Log.d(this.getClass().getSimpleName(), 
						"response="+ws.getResponseDump());
			}
			
			if (soapResponse != null && soapResponse.getProperties() != null) {
				Log.i(this.getClass().getName(), "response not null");
				for (GDSoapProperty tag : soapResponse.getProperties()) {
					result = bindCategoryInfo(tag);
				}
				
			} else {
				Log.i(this.getClass().getName(), "response is null");
			}
			
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), 
					"getCategoryArtistFilteredPaged: call or binding failed", e);
		}
		
		return result;
	}

    /**
     * Retrieve CategoryInfo for entertainment items categories
     * @param lang Language type
     * @param categoryID Category ID
     * @param subItemTypeList List of sub item type
     * @param subscriptionPlanIDs Subscription Plan IDs
     * @param offset Offset of returned result
     * @param length Number of maximum returned result
     * @return CategoryInfo
     */
	public CategoryInfo getCategoryItemBySubItemTypeFilteredPaged(String lang, int categoryID,
			List<String> subItemTypeList, int[] subscriptionPlanIDs,
			int offset, int length) {
		CategoryInfo result = null;
		
		GDSoap request = new GDSoap();
		request.addProperty("languageType", lang);
		request.addProperty("categoryID", categoryID);
		
		// This loop runs outside the try, so a null subItemTypeList throws NullPointerException
		// instead of returning null. Each entry is sent as its own repeated subItemType property,
		// and an empty list sends none.
		for (int i=0; i<subItemTypeList.size(); i++) {
			request.addProperty("subItemType", subItemTypeList.get(i));	
		}
		
		request.addProperty("offset", offset);
		request.addProperty("length", length);
		
		//filter info
		GDSoapProperty propFilter = WSSoap.createSoapFilterInfo(subscriptionPlanIDs);
		request.addProperty(propFilter);
		
		try {
			WebService ws = new WebService(endPoint, this.nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap soapResponse = ws.call("getCategoryItemBySubItemTypeFilteredPaged", request);

			if (WSHelper.debug) {
				Log.d("CategoryInfoWS", 
						"request="+ws.getRequestDump());
				
				Log.d("CategoryInfoWS", 
						"response="+ws.getResponseDump());
			}			
			
			if (soapResponse != null && soapResponse.getProperties() != null) {
				
				for (GDSoapProperty tag : soapResponse.getProperties()) {
					result = bindCategoryInfo(tag);
				}
				
			}
			
		} catch (Exception e) {
			Log.e("CategoryInfoWS", "getCategoryItemBySubItemTypeFilteredPaged: call or binding failed", e);
		}
		
		return result;
	}
	
	/**
	 * Helper to translate SOAP response to CategoryInfo.
	 * @param tag SOAP response
	 * @return CategoryInfo
	 */
	private static CategoryInfo bindCategoryInfo(GDSoapProperty tag) {
		CategoryInfo m = new CategoryInfo();
		
		Collection<GDSoapProperty> props = tag.getProperties();
		// Children are matched by name. Each repeated albumInfoCollection, artistInfoCollection or
		// itemInfoCollection child adds one entry. A productInfoCollection child adds every
		// product it binds. Children with other names are ignored.
		for (GDSoapProperty prop: props) {
			if ("albumInfoCollection".equals(prop.getName())) {
				AlbumInfo album = WSBinder.bindAlbumInfo(prop);
				m.getAlbumInfoCollection().add(album);
			} else if ("artistInfoCollection".equals(prop.getName())) {
				ArtistInfo artist = WSBinder.bindArtistInfo(prop);
				m.getArtistInfoCollection().add(artist);
			} else if ("itemInfoCollection".equals(prop.getName())) {
				ItemInfo item = WSBinder.bindItemInfo(prop);
				m.getItemInfoCollection().add(item);
			} else if ("productInfoCollection".equals(prop.getName())) {
				m.getProductInfoCollection().addAll(WSBinder.bindProductInfo(prop));
			}
		}
		
		m.setAltName(tag.getStringProperty("altName"));
		m.setCategoryType(tag.getStringProperty("categoryType"));
		m.setLanguageType(tag.getStringProperty("languageType"));
		m.setName(tag.getStringProperty("name"));
		m.setCategoryID(tag.getIntProperty("categoryID"));
		m.setModifyUser(tag.getIntProperty("modifyUser"));
		m.setCreateDate(tag.getDateProperty("createDate"));
		m.setModifyDate(tag.getDateProperty("modifyDate"));
		
		//pagination info
		try {
			// A missing or unparsable pagination element must not lose the category already bound.
			// Any failure here is swallowed and pagination is left unset.
			Pagination pagination = WSBinder.bindPagination(tag.getProperty("pagination"));
			m.setPagination(pagination);
		}catch (Exception e) {
		}	
		
		return m;
	}
	
	

}
