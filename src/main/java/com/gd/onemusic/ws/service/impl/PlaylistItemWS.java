/*
 * Client for the music-library playlist-item SOAP endpoint, with one read method and two write
 * methods that share a request shape. The read sends repeated playListID elements plus paging
 * values and uses WSBinder to bind each reply child into a PlayListItem. The writes nest one
 * WSRpc-built playListItem object per item and parse the first reply child as a boolean. Each
 * method opens its own transport, so calls share no state.
 */
package com.gd.onemusic.ws.service.impl;

import com.gd.onemusic.Config;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.util.WSRpc;
import com.gd.onemusic.ws.service.PlaylistItemService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Client for the playlist item SOAP service. Failures are caught and give null or false.
 */
public class PlaylistItemWS implements PlaylistItemService{

	@Override
	public List<PlayListItem> getPlayListItemByPlayListID(
			List<Integer> playListID, int offset, int length) {
		String methodName = "getPlayListItemByPlayListID";
		// An empty returned list means the server sent no children; null, from the catch below,
		// means the call or the parsing failed, so callers must handle both.
		List<PlayListItem> pliList=new ArrayList<PlayListItem>();
		
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListItemWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	
		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  
		// Several playlist IDs go into one request as repeated playListID elements; offset and
		// length follow once, after all the IDs.
		for (int i = 0; i < playListID.size(); i++) {
			rpc.addProperty("playListID", playListID.get(i));
		}		
		rpc.addProperty("offset", offset);
		rpc.addProperty("length", length);	

		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);		
		envelope.bodyOut=rpc;
				
		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;

			// An element that fails to cast or bind gives null for the whole list.
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {			
				SoapObject returnTag;
				returnTag=(SoapObject)resultRpc.getProperty(i);
				PlayListItem pli=new PlayListItem();
				WSBinder.bindPlayListItem(pli,returnTag);
				pliList.add(pli);
			}
		} catch (Exception e) {
			System.err.println("GetPlayListItemByPlayListID:The server return null object!");    		    	   			
			return null;
		}
		
		return pliList;
	}

	@Override
	public boolean insertPlayListItem(List<PlayListItem> playListItem) {
		
		String methodName="insertPlayListItem";		
		Boolean b=new Boolean(false);
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListItemWS");
		ht.debug=WSHelper.debug;  
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");  

		SoapObject rpc=new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  
		for (int i = 0; i < playListItem.size(); i++) {
			// A separate SoapObject for each item keeps each item's fields in its own playListItem
			// element, all sharing that element name.
			SoapObject subRpc=new SoapObject("http://ws.musiclibrary.vendor.example/", "playListItem");
			PlayListItem pli=playListItem.get(i);
			WSRpc.rpcPlayListItem(pli,subRpc);
			rpc.addProperty("playListItem",subRpc);			
		}		
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;

		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;	    		    		        	
			// Only the text "true", in any case, yields true; other text, or any exception, leaves
			// false, and a stack trace is printed instead of a message.
			b=new Boolean(resultRpc.getProperty(0).toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return b;
	}

	@Override
	public boolean deletePlayListItem(List<PlayListItem> playListItem) {
		
		String methodName="deletePlayListItem";		
		Boolean b=new Boolean(false);
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListItemWS");
		ht.debug=WSHelper.debug;  
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");  

		SoapObject rpc=new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  
		// Delete sends whole item objects, built the same way as for insert, rather than bare IDs;
		// an empty list sends a request with no items.
		for (int i = 0; i < playListItem.size(); i++) {
			SoapObject subRpc=new SoapObject("http://ws.musiclibrary.vendor.example/", "playListItem");
			PlayListItem pli=playListItem.get(i);
			WSRpc.rpcPlayListItem(pli, subRpc);
			rpc.addProperty("playListItem",subRpc);			
		}		
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;

		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;	    		    		        	
			b=new Boolean(resultRpc.getProperty(0).toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return b;
	}
}
