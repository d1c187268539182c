/*
 * Client for the artist operations of a SOAP service at connectString followed by "ArtistInfoWS".
 * Each public method builds a GDSoap request and sends it through BasicWS.callWS. List results go
 * through convert2ArtistInfoList, which binds each response property with WSBinder.bindArtistInfo.
 * XmlParserException, IOException and TimeoutException are printed and turn into a null result,
 * while unchecked exceptions reach the caller.
 */
package com.gd.mobileclient.ws;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;
import com.gd.util.ws.TimeoutException;
import com.gd.util.ws.XmlParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ArtistInfoWS extends BasicWS{

	public ArtistInfoWS(String connectString, String nameSpace) {
		super(connectString+"ArtistInfoWS", nameSpace);
	}
	
	public List<ArtistInfo> searchArtistBySubItemTypeFilteredPaged(String languageType, String attributeType, 
			List<String> subItemTypes, String searchTxt, int[] subscriptionPlanIDs, int offset, int length){
		ArrayList<ArtistInfo> result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		soap.addProperty("attributeType", attributeType);
		soap.addProperty("searchTxt", searchTxt);
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		
		// subItemTypes must not be null, because it is iterated without a check.
		for(String subItemType : subItemTypes){
			soap.addProperty("subItemType", subItemType);
		}
		
		GDSoapProperty filterInfo=WSSoap.createSoapFilterInfo(subscriptionPlanIDs);
		soap.addProperty(filterInfo);

		try {
			// If callWS throws, result keeps its initial null.
			GDSoap response=callWS("searchArtistBySubItemTypeFilteredPaged", soap);
			result=convert2ArtistInfoList(response);
		} catch (XmlParserException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public Collection<ArtistInfo> searchArtistByAlphabetSubItemTypeFiltered(String languageType, Collection<String> subItemTypes, 
			Collection<String> searchTxts, int[] subscriptionPlanIDs, int offset, int length){
		ArrayList<ArtistInfo> result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		// searchTxts and subItemTypes are iterated without checks and must not be null; names in
		// the gender search below is the only optional collection.
		for(String txt: searchTxts){
			soap.addProperty("searchTxt", txt);
		}
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		for(String subItemType : subItemTypes){
			soap.addProperty("subItemType", subItemType);
		}
		
		GDSoapProperty filterInfo=WSSoap.createSoapFilterInfo(subscriptionPlanIDs);
		soap.addProperty(filterInfo);

		try {
			GDSoap response=callWS("searchArtistByAlphabetSubItemTypeFiltered", soap);
			result=convert2ArtistInfoList(response);
		} catch (XmlParserException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public Collection<ArtistInfo> searchArtistByNameGenderSubItemTypeFilteredPaged(String languageType, Collection<String> subItemTypes, 
			Collection<String> names, ArtistInfo.Gender gender, int[] subscriptionPlanIDs, int offset, int length){
		ArrayList<ArtistInfo> result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		if(names!=null && !names.isEmpty()){
			for(String txt: names){
				soap.addProperty("name", txt);
			}
		}
		// gender must not be null. toString gives the constant name, so MALE sends "MALE" rather
		// than the getValue text "Male".
		soap.addProperty("gender", gender.toString());
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);
		for(String subItemType : subItemTypes){
			soap.addProperty("subItemType", subItemType);
		}
		GDSoapProperty filterInfo=WSSoap.createSoapFilterInfo(subscriptionPlanIDs);
		soap.addProperty(filterInfo);

		try {
			GDSoap response=callWS("searchArtistByNameGenderSubItemTypeFilteredPaged", soap);
			result=convert2ArtistInfoList(response);
		} catch (XmlParserException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Returns null for a null response, an empty list when the response has no properties, and
	 * otherwise one ArtistInfo per property.
	 */
	private ArrayList<ArtistInfo> convert2ArtistInfoList(GDSoap response){
		ArrayList<ArtistInfo> result=null;
		if (response!=null) {
			result = new ArrayList<ArtistInfo>();
			if (response.getProperties() != null) {
				for (GDSoapProperty element : response.getProperties()) {
					result.add(WSBinder.bindArtistInfo(element));
				}
			}
		}
		return result;
	}
	
	/**
	 * Binds every response property and keeps the last one, returning null when there are none or
	 * a checked exception occurs.
	 */
	public ArtistInfo getArtistInfo(String languageType, int artistID){
		ArtistInfo result=null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("languageType", languageType);
		soap.addProperty("artistID", artistID);

		try{
			GDSoap response=callWS("getArtistInfo",soap);
			if (response!=null && response.getProperties() != null) {
				for (GDSoapProperty element : response.getProperties()) {
					result = WSBinder.bindArtistInfo(element);
				}
			}
		} catch (XmlParserException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
