/*
 * Client for the album operations of a SOAP service whose endpoint is connectString followed by
 * "AlbumInfoWS". Each public method builds a GDSoap request from its arguments, opens a new
 * WebService with the stored endpoint and namespace, and calls the operation of the same name.
 * List methods bind every response property with WSBinder.bindAlbumInfo, while getAlbumImage reads
 * a string value. Any exception is caught and logged, and the method then returns null, so callers
 * have to treat null as failure.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;
import com.gd.util.ws.WebService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AlbumInfoWS {
	/**
	 * Set once in the constructor and shared by every call; a new WebService is created from it on
	 * each request.
	 */
	private String endPoint;
	private String nameSpace;
	
	public AlbumInfoWS(String connectString,String nameSpace){
		// The service name is appended with no separator, so connectString has to end with one.
		this.endPoint=connectString+"AlbumInfoWS";
		this.nameSpace=nameSpace;
	}

	/**
	 * Returns the value of the last response property, or null when the response is empty or the
	 * call fails.
	 */
	public String getAlbumImage(String languageType, String attributeType, int albumID){
		String path=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		soap.addProperty("attributeType", attributeType);
		soap.addProperty("albumID", albumID);

		Log.d(this.getClass().getSimpleName(), "languageType="+languageType+
				" attributeType="+attributeType+ " albumID="+albumID);
		try {
			WebService ws = new WebService(endPoint, nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap response = ws.call("getAlbumImage", soap);
			if (response!=null && response.getProperties() != null) {
				// Each value overwrites the previous one, so with several properties only the last
				// is kept.
				for (GDSoapProperty element : response.getProperties()) {
					path = element.getValue();
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "getAlbumImage: The server return null object!");
		}
		return path;
	}
	
	/**
	 * The result has three states: null on failure or a null response, an empty list when the
	 * response carries no properties, or one AlbumInfo per property.
	 */
	public List<AlbumInfo> getArtistAlbumFilteredPaged(String languageType, int artistID, int[] subscriptionPlanIDs, int offset, int length){
		List<AlbumInfo> result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		soap.addProperty("artistID", artistID);
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		// The subscription plan filter is built by WSSoap and appended as one nested property
		// after the plain arguments.
		GDSoapProperty filterInfo=WSSoap.createSoapFilterInfo(subscriptionPlanIDs);
		soap.addProperty(filterInfo);
	
		try {			
			WebService ws = new WebService(endPoint, nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap response = ws.call("getArtistAlbumFilteredPaged", soap);
			if (response!=null) {
				result = new ArrayList<AlbumInfo>();
				if (response.getProperties() != null) {
					for (GDSoapProperty element : response.getProperties()) {
						result.add(WSBinder.bindAlbumInfo(element));
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "getArtistAlbumFilteredPaged: The server return null object!");
			// Reset to null because binding may throw midway, leaving a partly filled list that
			// must not reach the caller.
			result = null;
		}
			
		return result;
	}
	
	public List<AlbumInfo> searchAlbumBySubItemTypeFilteredPaged(String languageType, String attributeType, 
			Collection<String> subItemTypes, String searchTxt, int[] subscriptionPlanIDs, int offset, int length){
		List<AlbumInfo> result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		soap.addProperty("attributeType", attributeType);
		soap.addProperty("searchTxt", searchTxt);
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		
		// The subItemType property is repeated once per value; it is left out entirely when
		// WSHelper.isSet rejects the collection.
		if(WSHelper.isSet(subItemTypes)){
			for(String txt: subItemTypes){
				soap.addProperty("subItemType", txt);
			}
		}
		
		GDSoapProperty filterInfo=WSSoap.createSoapFilterInfo(subscriptionPlanIDs);
		soap.addProperty(filterInfo);
		
		
		try {			
			WebService ws = new WebService(endPoint, nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap response = ws.call("searchAlbumBySubItemTypeFilteredPaged", soap);
			if (response!=null) {
				result = new ArrayList<AlbumInfo>();
				if (response.getProperties() != null) {
					for (GDSoapProperty element : response.getProperties()) {
						result.add(WSBinder.bindAlbumInfo(element));
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "searchAlbumBySubItemTypeFilteredPaged: The server return null object!");
			result = null;
		}
			
		return result;
	}
	
	/**
	 * Sends every search text as a repeated searchTxt property, so the service gets several
	 * prefixes in one call.
	 */
	public Collection<AlbumInfo> searchAlbumByAlphabetSubItemTypeFiltered(String languageType, Collection<String> subItemTypes, 
			Collection<String> searchTxts, int[] subscriptionPlanIDs, int offset, int length){
		List<AlbumInfo> result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		
		if(WSHelper.isSet(searchTxts)){
			for(String txt: searchTxts){
				soap.addProperty("searchTxt", txt);
			}
		}
		
		if(WSHelper.isSet(subItemTypes)){
			for(String txt: subItemTypes){
				soap.addProperty("subItemType", txt);
			}
		}
		
		GDSoapProperty filterInfo=WSSoap.createSoapFilterInfo(subscriptionPlanIDs);
		soap.addProperty(filterInfo);
		
		
		try {			
			WebService ws = new WebService(endPoint, nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap response = ws.call("searchAlbumByAlphabetSubItemTypeFiltered", soap);
			if (response!=null) {
				result = new ArrayList<AlbumInfo>();
				if (response.getProperties() != null) {
					for (GDSoapProperty element : response.getProperties()) {
						result.add(WSBinder.bindAlbumInfo(element));
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "searchAlbumBySubItemTypeFilteredPaged: The server return null object!");
			result = null;
		}
			
		return result;
	}
	
	public List<AlbumInfo> getNewReleaseAlbumByArtistRegionSubItemTypeFiltered(String languageType, 
			Collection<String> artistRegionCodes,  Collection<String> itemTypeList, Collection<String> subItemTypeList,
			int[] subscriptionPlanIDs, int offset, int length){
		List<AlbumInfo> result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		// subItemTypeList is iterated with no null check and outside the try block, so a null list
		// throws NullPointerException to the caller instead of returning null.
		for(String subItemType : subItemTypeList){
			soap.addProperty("subItemType", subItemType);
		}

		
		// Region codes are optional; each one is sent as a separate lArtistRegion property.
		if(artistRegionCodes!=null && !artistRegionCodes.isEmpty()){
			for(String artistRegionCode: artistRegionCodes){
				soap.addProperty("lArtistRegion", artistRegionCode);
			}
		}
		
		// Unlike the other methods, this filter also carries the item types, with null passed for
		// the middle argument.
		GDSoapProperty filterInfo=WSSoap.createSoapFilterInfo(itemTypeList,null,subscriptionPlanIDs);
		soap.addProperty(filterInfo);
		
		
		try {			
			WebService ws = new WebService(endPoint, nameSpace);
			ws.setDebug(WSHelper.debug);
			GDSoap response = ws.call("getNewReleaseAlbumByArtistRegionSubItemTypeFiltered", soap);
			if (response!=null) {
				result = new ArrayList<AlbumInfo>();
				if (response.getProperties() != null) {
					for (GDSoapProperty element : response.getProperties()) {
						result.add(WSBinder.bindAlbumInfo(element));
					}
				}
			}
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), "getNewReleaseAlbumByArtistRegionSubItemTypeFiltered: The server return null object!");
			result = null;
		}
			
		return result;
	}
}
