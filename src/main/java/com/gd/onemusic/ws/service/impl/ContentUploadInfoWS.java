/*
 * Fetches one content upload record over SOAP, identified by item id and sub-item type, from the
 * mobile client service endpoint. The method builds a SOAP 1.0 request, makes the call, and binds
 * the first property of the response body into a new ContentUploadInfo through WSBinder.
 */
package com.gd.onemusic.ws.service.impl;

import com.gd.mobileclient.ws.ContentUploadInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.ws.service.ContentUploadInfoService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ContentUploadInfoWS implements ContentUploadInfoService{
	
	
	public ContentUploadInfo getContentUploadInfoByItemIDSubItemType(int itemID, String subItemType){
		
		ContentUploadInfo cui = null;
		
		HttpTransportSE  ht = new HttpTransportSE ( Config.getConnectString_MobileClient() + "ContentUploadInfoWS");
		
		ht.debug = WSHelper.debug; 

		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/", "getContentUploadInfoByItemIDSubItemType");
		rpc.addProperty("itemID", itemID);
		rpc.addProperty("subItemType", subItemType);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getContentUploadInfoByItemIDSubItemType", envelope);
			// The first body property is cast to SoapObject, so a primitive or missing reply
			// throws before cui is created.
			SoapObject returnTag = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);  
			cui = new ContentUploadInfo();
			WSBinder.bindContentUploadInfo(cui, returnTag);
		
		} catch (Exception e) {
			System.err.println("GetContentUploadInfoByItemIDSubItemType:The server return null object!");
			e.printStackTrace();
			// Any failure in the call, the casts or the binding ends in a null return, so callers
			// cannot tell a network error from a missing record.
			cui = null;
		}
		return cui;
	}		
}
