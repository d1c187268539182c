/*
 * Client for the LibraryItemWS SOAP service. Each public method builds a GDSoap request of named
 * properties, sends it through the inherited callWS under an operation name, and turns the reply's
 * properties into LibraryItem objects or a flag. bindLibraryItem reads the replies and
 * createSoapLibraryItem builds requests that carry whole items, so the two must agree on field
 * names. Failures are caught and logged, not thrown. The list methods return null on failure or a
 * null reply, and an empty list when the reply has no properties.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LibraryItemWS extends BasicWS{

	public LibraryItemWS(String connectString, String nameSpace) {
		// The service name is appended with no separator, so connectString must already end with
		// whatever the endpoint path needs in front of it.
		super(connectString+"LibraryItemWS", nameSpace);
	}
	
	/**
	 * Get Library Item by libraryID and itemID
	 * 
	 * @param libraryID
	 * 		Library ID
	 * @param itemID
	 * 		Item ID
	 * @return
	 * 		LibraryItem or null
	 */
	public LibraryItem getLibraryItem(int libraryID, int itemID){
		// Stays null if the call fails, the reply is null or the reply has no properties.
		LibraryItem result = null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("libraryID", libraryID);
		soap.addProperty("itemID", itemID);
		
		try {
			GDSoap soapResult = callWS("getLibraryItem", soap);
			if (soapResult != null && soapResult.getProperties() != null)
			{
				// Each property is bound in turn and overwrites the previous result, so if the
				// reply holds several items only the last one is returned.
				for (GDSoapProperty tag : soapResult.getProperties()){
					result = bindLibraryItem(tag);
				}
			}
		}catch (Exception e) {
			// Any exception lands here, including one thrown while binding. The exception itself
			// is not passed to the log, and whatever result held at that point is returned.
			Log.e(getClass().getSimpleName(), "getLibraryItem: The server return null object!");
		}
		
		return result;
	}
	
	/**
	 * @param libraryIDs Library ID (Collection)
	 * @param offset offset start from index 1
	 * @param length maximum record produced
	 * @return List of LibraryItem
	 */
	public List<LibraryItem> getWebDownloadedLibraryItemByLibraryID(
			Collection<Integer> libraryIDs, int offset, int length) {
		
		List<LibraryItem> result = null;
		
		GDSoap soap = new GDSoap();
		
		// One "libraryID" property is added per ID, each under the same name; an empty collection
		// sends none.
		for (int id : libraryIDs) {
			soap.addProperty("libraryID", id);
		}
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		
		try {
			GDSoap soapResult = callWS("getWebDownloadedLibraryItemByLibraryID", soap);
			if (soapResult != null){
				// A non-null reply always yields a list, empty when it has no properties, so
				// callers can tell "no items" apart from failure (null).
				result = new ArrayList<LibraryItem>();
				if (soapResult.getProperties() != null)
				{
					for (GDSoapProperty tag : soapResult.getProperties()){
						result.add(bindLibraryItem(tag));
					}
				}
			}

		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), "getWebDownloadedLibraryItemByLibraryID: The server return null object!");
			// Discards any partly filled list so that a failure always returns null.
			result = null;
		}
		
		return result;
	}

	/**
	 * Update Library Item Total PLay
	 * 
	 * @param libraryItemList libraryItem Collection
	 * @return Boolean
	 */
	public Boolean updateLibraryItemTotalPlay(Collection<LibraryItem> libraryItemList) {
		// False is what comes back on failure, on a null reply or when the reply has no
		// properties.
		Boolean result = new Boolean(false);
		
		GDSoap soap = new GDSoap();
		
		// Each item becomes a child property named "libraryItem" that holds only its set fields.
		for (LibraryItem li : libraryItemList) {
			GDSoapProperty sub = createSoapLibraryItem(li);
			sub.setName("libraryItem");
			soap.addProperty(sub);
		}
		
		try {
			GDSoap soapResult = callWS("updateLibraryItemTotalPlay", soap);
			if (soapResult != null && soapResult.getProperties() != null) {
				// If several properties come back, the last one's boolean value is returned.
				for (GDSoapProperty tag : soapResult.getProperties()) {
					result = tag.getBooleanValue();
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getSimpleName(), "updateLibraryItemTotalPlay: The server return null object!");
		}
		
		return result;
	}	
	
	/**
	 * @param libraryID Integer
	 * @return List of LibraryItem
	 */
	public List<LibraryItem> getWebDownloadedLibraryItemByLibraryID(
			Integer libraryID) {
		List<Integer> lList = new ArrayList<Integer>();
		lList.add(libraryID);
		// Fetches only the first page: offset 1 and at most 100 items, so items past the hundredth
		// are not returned by this overload.
		return getWebDownloadedLibraryItemByLibraryID(lList, 1, 100);
	}

	/**
	 * @param libraryID ID of the Library
	 * @param downloadStatus download Status
	 * @param offset offset start from index 1
	 * @param length maximum record produced
	 * @return List of LibraryItem
	 */
	public List<LibraryItem> getMobileClientItemByLibraryID(
			int libraryID, boolean downloadStatus, int offset, int length) {
		
		List<LibraryItem> result = null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("libraryID", libraryID);		
		soap.addProperty("downloadStatus", downloadStatus);
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		
		try {
			GDSoap soapResult = callWS("getMobileClientItemByLibraryID", soap);
			if (soapResult != null){
				// Same rule as the other list call: null on failure or a null reply, an empty list
				// when the reply has no properties.
				result = new ArrayList<LibraryItem>();
				if (soapResult.getProperties() != null)
				{
					for (GDSoapProperty tag : soapResult.getProperties()){
						result.add(bindLibraryItem(tag));
					}
				}
			}

		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), "getMobileClientItemByLibraryID: The server return null object!");
			result = null;
		}
		
		return result;
	}
	
	/**
	 * Reads each field by its child property name; these names must match the ones
	 * createSoapLibraryItem writes.
	 */
	private static LibraryItem bindLibraryItem(GDSoapProperty tag){
		LibraryItem result = new LibraryItem();
		result.setCreateDate(tag.getDateProperty("createDate"));
		result.setDownloadLimitCount(tag.getIntProperty("downloadLimitCount"));
		result.setItemID(tag.getIntProperty("itemID"));
		result.setLastDownloadDate(tag.getDateProperty("lastDownloadDate"));
		result.setLastPlayDate(tag.getDateProperty("lastPlayDate"));
		result.setLibraryID(tag.getIntProperty("libraryID"));
		result.setModifyDate(tag.getDateProperty("modifyDate"));
		result.setRate(tag.getIntProperty("rate"));
		result.setTotalPlay(tag.getIntProperty("totalPlay"));
		result.setWebDownloadLimitCount(tag.getIntProperty("webDownloadLimitCount"));
		result.setWebLastDownloadDate(tag.getDateProperty("webLastDownloadDate"));
		
		// Pagination is bound separately and any exception from it is swallowed, so a missing or
		// unreadable pagination leaves the field unset instead of losing the whole item.
		try {
			result.setPagination(WSBinder.bindPagination(tag.getProperty("pagination")));
		}catch(Exception e){}
		
		return result;
	}	
	
	/**
	 * Adds only the fields WSHelper.isSet accepts, so unset fields are left out of the request.
	 * The returned property has no name; the caller sets it.
	 */
	private static GDSoapProperty createSoapLibraryItem(LibraryItem m){
		GDSoapProperty result = new GDSoapProperty();
		
		if (WSHelper.isSet(m.getCreateDate())) {
			result.addProperty("createDate", m.getCreateDate());
		}
		if (WSHelper.isSet(m.getDownloadLimitCount())) {
			result.addProperty("downloadLimitCount", m.getDownloadLimitCount());
		}
		if (WSHelper.isSet(m.getItemID())) {
			result.addProperty("itemID", m.getItemID());
		}
		if (WSHelper.isSet(m.getLastDownloadDate())) {
			result.addProperty("lastDownloadDate", m.getLastDownloadDate());
		}		
		if (WSHelper.isSet(m.getLastPlayDate())) {
			result.addProperty("lastPlayDate", m.getLastPlayDate());
		}
		if (WSHelper.isSet(m.getLibraryID())) {
			result.addProperty("libraryID", m.getLibraryID());
		}
		if (WSHelper.isSet(m.getModifyDate())) {
			result.addProperty("modifyDate", m.getModifyDate());
		}
		if (WSHelper.isSet(m.getRate())) {
			result.addProperty("rate", m.getRate());
		}	
		if (WSHelper.isSet(m.getTotalPlay())) {
			result.addProperty("totalPlay", m.getTotalPlay());
		}
		if (WSHelper.isSet(m.getWebDownloadLimitCount())) {
			result.addProperty("webDownloadLimitCount", m.getWebDownloadLimitCount());
		}	
		if (WSHelper.isSet(m.getWebLastDownloadDate())) {
			result.addProperty("webLastDownloadDate", m.getWebLastDownloadDate());
		}		
		
		return result;
	}

}
