/*
 * Client for the MobileClientDelivery SOAP service that asks for content for an item and returns a
 * transaction ID and a URL. Both public calls build the same "libraryRequest" property from the
 * item ID, item type, user ID and any optional parameters added through fillParameters.
 * requestDRMFreeItem also sends a top-level "telco" property. Exceptions are logged and give a
 * null result.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;

import java.util.List;

public class MobileClientDelivery extends BasicWS{
	public MobileClientDelivery(String connectString, String nameSpace) {
		super(connectString+"MobileClientDelivery", nameSpace);
	}

	public ContentRequestResult requestDRMFreeItem(ContentRequest request, String telco) {
		ContentRequestResult result = null;
		
		GDSoap soap = new GDSoap();
		
		GDSoapProperty sub = new GDSoapProperty();
		sub.setName("libraryRequest");
		sub.addProperty("itemID", request.getItemID());
		sub.addProperty("itemType", request.getItemType());
		sub.addProperty("userID", request.getUserID());
		fillParameters(sub, request);
		soap.addProperty(sub);
		
		// Added after libraryRequest, at the top level of the request rather than inside it.
		soap.addProperty("telco", telco);
		
		try{
			GDSoap soapResult = callWS("requestDRMFreeItem", soap);
			if (soapResult != null && soapResult.getProperties() != null){
				result = new ContentRequestResult();
				// Each property overwrites both fields, so the last one wins. A reply with an
				// empty property list gives a result with neither field set.
				for (GDSoapProperty tag : soapResult.getProperties()){
					result.setTransactionID(tag.getStringProperty("transactionID"));
					result.setURL(tag.getStringProperty("URL"));
				}
			}
		}catch(Exception e){
			Log.e(getClass().getSimpleName(), "Exception caught", e);
		}
		return result;
	}

	/**
	 * Does nothing when the request has no parameters. Otherwise each entry becomes an "entry"
	 * child of a "parameters" property. Key or value is left out when WSHelper.isSet rejects it,
	 * but the entry itself is still added.
	 */
	private void fillParameters(GDSoapProperty sub, ContentRequest request) {
		if(request.getParameters() != null){
			GDSoapProperty parameters = new GDSoapProperty();
			parameters.setName("parameters");
			BasicRequest.Parameters param = request.getParameters();
			List<BasicRequest.Parameters.Entry> entryList = param.getEntry();
			for (int i =0; i<entryList.size(); i++){
				GDSoapProperty entry = new GDSoapProperty();
				entry.setName("entry");
				if (WSHelper.isSet(entryList.get(i).getKey())) {
					entry.addProperty("key", entryList.get(i).getKey());
				}
				if (WSHelper.isSet(entryList.get(i).getValue())) {
					entry.addProperty("value", entryList.get(i).getValue());
				}
				parameters.addProperty(entry);
			}
			sub.addProperty(parameters);			
		}		
	}
	
	/**
	 * Request library item
	 * 
	 * @param request
	 */
	public ContentRequestResult requestLibraryItem(ContentRequest request) {

		ContentRequestResult result = null;
		
		GDSoap soap = new GDSoap();
		
		GDSoapProperty sub = new GDSoapProperty();
		sub.setName("libraryRequest");
		sub.addProperty("itemID", request.getItemID());
		sub.addProperty("itemType", request.getItemType());
		sub.addProperty("userID", request.getUserID());
		// Same request shape as requestDRMFreeItem, but with no telco property.
		fillParameters(sub, request);
		soap.addProperty(sub);
		
		try{
			GDSoap soapResult = callWS("requestLibraryItem", soap);
			if (soapResult != null && soapResult.getProperties() != null){
				result = new ContentRequestResult();
				for (GDSoapProperty tag : soapResult.getProperties()){
					result.setTransactionID(tag.getStringProperty("transactionID"));
					result.setURL(tag.getStringProperty("URL"));
				}
			}
		}catch(Exception e){
			Log.e(getClass().getSimpleName(), "Exception caught", e);
		}
		return result;
	}


}
