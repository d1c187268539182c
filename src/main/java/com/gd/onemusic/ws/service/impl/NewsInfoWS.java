/*
 * Fetches news from the mobile-client SOAP endpoint. Each method fills a SoapObject with named
 * parameters, wraps it in a serialization envelope, posts it through a new HttpTransportSE, and
 * uses WSBinder to bind the reply's child objects into NewsInfo instances. Exceptions inside the
 * call are caught and printed rather than thrown, so callers get an empty or partly filled result.
 * When WSHelper.debug is set, the raw request and response are logged after the call, whether or
 * not it succeeded.
 */
package com.gd.onemusic.ws.service.impl;

import android.util.Log;

import com.gd.mobileclient.ws.NewsInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.ws.service.NewsInfoService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NewsInfoWS implements NewsInfoService {

	@Override
	public List<NewsInfo> getNewsList(String type, String channel, int offset, int length) {
		
        // Created before the call, so a failure returns an empty list, or the entries bound before
        // a bad element, and never null.
        List<NewsInfo> niList = new ArrayList<NewsInfo>();
		
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MobileClient()+"NewsInfoWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.business.vendor.example/","getNewsInfo");
		rpc.addProperty("type",type);   
		rpc.addProperty("channel",channel); 
		rpc.addProperty("offset",offset);
		rpc.addProperty("length",length);
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;		

		try{
			//Call
			ht.call("getNewsInfo", envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;		
        	     		
    		// Each child of the reply body is one news entry; a child that is not a SoapObject
    		// throws and ends the loop, keeping what was added so far.
    		for (int i = 0; i < resultRpc.getPropertyCount(); i++) { 
    			NewsInfo ni=new NewsInfo();
    			SoapObject returnTag=(SoapObject)resultRpc.getProperty(i);    			
    			
    			WSBinder.bindNewsInfo(ni,returnTag);
    			niList.add(ni);
    		}
		}catch(Exception e){
			System.err.println("GetNewsList:The server return null object!");
		}

		// This is the same flag assigned to ht.debug above, so the dumps are only logged when the
		// transport was asked to record them.
		if(WSHelper.debug){
			Log.d(NewsInfoWS.class.getSimpleName(), ht.requestDump);
			Log.d(NewsInfoWS.class.getSimpleName(), ht.responseDump);
		}
		return niList;
	}
	
	@Override
	public NewsInfo getNewsInfoByNewsID(int newsID) {

		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MobileClient()+"NewsInfoWS");
		ht.debug=WSHelper.debug;

		SoapObject rpc= new SoapObject("http://ws.business.vendor.example/","getNewsInfoByNewsID");
		rpc.addProperty("newsID",newsID);

		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;	

		// Created outside the try so the method never returns null; on any failure the caller gets
		// this unbound instance.
		NewsInfo ni=new NewsInfo();
		try{
			//Call
			ht.call("getNewsInfoByNewsID", envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;
			// Only the first child is read; any further children in the reply are ignored.
			SoapObject returnTag=(SoapObject)resultRpc.getProperty(0);
			
			WSBinder.bindNewsInfo(ni,returnTag);

		}catch(Exception e){
			System.err.println("getNewsInfoByNewsID:The server return null object!");
		}

		if(WSHelper.debug){
			Log.d(NewsInfoWS.class.getSimpleName(), ht.requestDump);
			Log.d(NewsInfoWS.class.getSimpleName(), ht.responseDump);
		}
		return ni;
	}

}
