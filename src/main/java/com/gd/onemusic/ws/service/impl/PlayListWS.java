/*
 * Client for the music-library playlist SOAP endpoint, keeping no state between calls. Every
 * method follows one pattern: open a new HttpTransportSE to the PlayListWS URL and fill a
 * SoapObject with the operation's parameters, with nested objects built by WSRpc and lists sent as
 * repeated same-named elements. It then calls the service and reads envelope.bodyIn either as one
 * scalar parsed from its first child or as a list of children bound by WSBinder. Exceptions inside
 * each try are caught and printed, and the method returns the default it set up before the call:
 * 0, false, an empty or partial list, an unbound PlayList, or, for searchSharedPlayList, possibly
 * null.
 */
package com.gd.onemusic.ws.service.impl;

import android.util.Log;

import com.gd.onemusic.Config;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.util.WSRpc;
import com.gd.onemusic.ws.service.PlayListService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class PlayListWS implements PlayListService{

	@Override
	public Integer createPlayList(PlayList playList) {
		String methodName = "createPlayList";
		// This is the default when the call fails or the first reply child is not a decimal
		// integer: a reply of "42" gives 42, while "abc" throws a NumberFormatException that is
		// caught, so 0 is returned.
		Integer i = new Integer(0);
		
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);	
		SoapObject subRpc=new SoapObject("http://ws.musiclibrary.vendor.example/", "PlayList");
		// WSRpc copies the playlist's fields into subRpc, which is then nested under the element
		// name "PlayList"; updatePlayList nests the same structure as lower-case "playList".
		WSRpc.rpcPlayList(playList, subRpc);

		rpc.addProperty("PlayList", subRpc);

		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;

		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;	    		    		        	
			// The reply is treated as a scalar: only the text of its first child is used.
			i=new Integer(resultRpc.getProperty(0).toString());
		}catch(Exception e){

			System.err.println("CreatePlayList:The server return null object!");
		}

		return i;
	}

	@Override
	public boolean deletePlayList(List<Integer> playListID) {
		String methodName = "deletePlayList";
		// new Boolean(String) never throws and is true only for "true" in any letter case, so a
		// reply of "1" or "yes" gives false, just as a failed call does.
		Boolean b=new Boolean(false);
		
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);
		// Each ID becomes its own playListID element, in list order; an empty list sends a request
		// with no IDs, and a null list throws here, before the try.
		for (int i = 0; i < playListID.size(); i++) {			
			rpc.addProperty("playListID",playListID.get(i));
		}
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;

		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;	    		    		        	
			b=new Boolean(resultRpc.getProperty(0).toString());
		}catch(Exception e){

			System.err.println("DeletePlayList:The server return null object!");
		}

		return b;	
	}

	@Override
	public PlayList getPlayList(int playlistID) {
		String methodName = "getPlayList";
		
		PlayList pl=new PlayList();
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);	
		rpc.addProperty("playList", playlistID);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;	
		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;
			// Each pass replaces pl with a fresh bound object, so the result is the playlist bound
			// from the last child; with no children it stays the unbound PlayList created above.
			for (int j = 0; j < resultRpc.getPropertyCount(); j++) {
				SoapObject returnTag;
				returnTag = (SoapObject)resultRpc.getProperty(j);
				pl = new PlayList();
				WSBinder.bindPlayList(pl, returnTag);
			}
		} catch (Exception e) {
			// The ID is printed alongside the stack trace to tie the failure to the request that
			// caused it.
			e.printStackTrace();
			System.out.println("playlist id:"+playlistID);
			System.err.println("GetPlayList server return null object!");    		    	   			
		}
		return pl;
	}

	@Override
	public List<PlayList> getPlayListByLibraryID(int libraryID, Integer offset,
			Integer length) {

		String methodName = "getPlayListByLibraryID";
		// Created before the call, so a failure yields an empty list or the playlists bound before
		// the failing child, and never null.
		List<PlayList> plList=new ArrayList<PlayList>();

		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  
		rpc.addProperty("libraryID", libraryID);
		rpc.addProperty("offset", offset);
		rpc.addProperty("length", length);

		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);		
		envelope.bodyOut=rpc;				
		
		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;

			// Each child of the reply is one playlist, added in the order received.
			for (int j = 0; j < resultRpc.getPropertyCount(); j++) {
				SoapObject returnTag;
				returnTag = (SoapObject)resultRpc.getProperty(j);
				PlayList pl = new PlayList();
				WSBinder.bindPlayList(pl, returnTag);
				
				
				plList.add(pl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("library id:"+libraryID);
			System.out.println("offset:"+offset);
			System.out.println("length:"+length);
			System.err.println("GetPlayListByLibraryID:The server return null object!");    		    	   			
		}
		
		return plList;
	}

	@Override
	public List<PlayList> getSharedPlayListByCategory(List<String> category,
			Integer offset, Integer length) {
		
		String methodName = "getSharedPlayListByCategory";
		List<PlayList> plList=new ArrayList<PlayList>();

		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  		
		// Categories go out as repeated category elements ahead of offset and length; an empty
		// list sends only the paging values.
		for (int i = 0; i < category.size(); i++) {
			rpc.addProperty("category", category.get(i));
		}
		rpc.addProperty("offset", offset);
		rpc.addProperty("length", length);
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);		
		envelope.bodyOut=rpc;
		
		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;

			for (int j = 0; j < resultRpc.getPropertyCount(); j++) {
				SoapObject returnTag;
				returnTag = (SoapObject)resultRpc.getProperty(j);
				PlayList pl = new PlayList();
				WSBinder.bindPlayList(pl, returnTag);
				plList.add(pl);
			}
		} catch (Exception e) {
			System.err.println("GetSharedPlayListByCategory:The server return null object!");    		    	   			
		}
		
		return plList;
	}

	@Override
	public List<PlayList> getSharedPlayListByMemberID(String memberID,
			Integer offset, Integer length) {
		
		String methodName = "getSharedPlayListByMemberID";
		List<PlayList> plList=new ArrayList<PlayList>();

		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  
		rpc.addProperty("memberID", memberID);
		rpc.addProperty("offset", offset);
		rpc.addProperty("length", length);
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);		
		envelope.bodyOut=rpc;
		
		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;

			for (int j = 0; j < resultRpc.getPropertyCount(); j++) {
				SoapObject returnTag;
				returnTag = (SoapObject)resultRpc.getProperty(j);
				PlayList pl = new PlayList();
				WSBinder.bindPlayList(pl, returnTag);
				plList.add(pl);
			}
		} catch (Exception e) {
			System.err.println("GetSharedPlayListByMemberID:The server return null object!");    		    	   			
		}
		
		
		return plList;
	}

	@Override
	public List<PlayList> searchSharedPlayList(String searchTxt,
			Integer offset, Integer length) {
		
		String methodName = "searchSharedPlayList";
		// Unlike the other list methods, the list is only created after the call returns. A failed
		// call, or a reply body that is not a SoapObject, returns null; a failure on a later child
		// returns the playlists bound so far.
		List<PlayList> plList=null;

		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  
		rpc.addProperty("searchTxt", searchTxt);
		rpc.addProperty("offset", offset);
		rpc.addProperty("length", length);
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);		
		envelope.bodyOut=rpc;
		
		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;
			plList = new ArrayList<PlayList>();
			
			for (int j = 0; j < resultRpc.getPropertyCount(); j++) {				
				SoapObject returnTag;
				returnTag = (SoapObject)resultRpc.getProperty(j);
				PlayList pl = new PlayList();
				WSBinder.bindPlayList(pl, returnTag);		
											
				plList.add(pl);
			}
		} catch (Exception e) {
			System.err.println("SearchSharedPlayList:The server return null object!");    		    	   			
		}

		return plList;
	}

	@Override
	public boolean updatePlayList(PlayList playList) {
		String methodName = "updatePlayList";
		Boolean b=new Boolean(false);
		
		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);	
		// The element name here is lower-case "playList", while createPlayList nests the same
		// WSRpc output as "PlayList".
		SoapObject subRpc=new SoapObject("http://ws.musiclibrary.vendor.example/", "playList");
		WSRpc.rpcPlayList(playList, subRpc);

		rpc.addProperty("playList",subRpc);

		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut=rpc;	
		// Logged at error level on every call, regardless of WSHelper.debug.
		Log.e(this.getClass().getName(), "rpc - "+rpc);
		try{
			//Call
			ht.call(methodName, envelope);
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;	    		    		        	
			// The same parsing rule as in deletePlayList applies: only "true" in any case gives
			// true; any other text, or an exception, leaves false.
			b=new Boolean(resultRpc.getProperty(0).toString());
		}catch(Exception e){
			System.err.println("UpdatePlayList:The server return null object!");
		}    	

		return b;
	}

	@Override
	public List<PlayList> getSharedPlayListByArtistID(String languageType,
			List<Integer> artistID, Integer offset, Integer length) {
		
		String methodName = "getSharedPlayListByArtistID";
		List<PlayList> plList=new ArrayList<PlayList>();

		HttpTransportSE ht = new HttpTransportSE(Config.getConnectString_MusicLibrary()+"PlayListWS");
		ht.debug=WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

		SoapObject rpc= new SoapObject("http://ws.musiclibrary.vendor.example/",methodName);  
		// Elements appear in the request in this order: languageType, then one artistID per list
		// entry, then offset and length.
		rpc.addProperty("languageType", languageType);
		for (int i = 0; i < artistID.size(); i++) {
			rpc.addProperty("artistID", artistID.get(i));
		}		
		rpc.addProperty("offset", offset);
		rpc.addProperty("length", length);		
		
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER10);		
		envelope.bodyOut=rpc;
		
		try{
			//Call
			ht.call(methodName, envelope);		    	
			SoapObject resultRpc=(SoapObject)envelope.bodyIn;

			for (int j = 0; j < resultRpc.getPropertyCount(); j++) {
				SoapObject returnTag;
				returnTag = (SoapObject)resultRpc.getProperty(j);
				PlayList pl = new PlayList();
				WSBinder.bindPlayList(pl, returnTag);
				plList.add(pl);
			}
		} catch (Exception e) {
			System.err.println("getSharedPlayListByArtistID server return null object!");    		    	   			
		}
		
		return plList;
	}	
}
