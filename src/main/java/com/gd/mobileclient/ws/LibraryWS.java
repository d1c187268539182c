/*
 * Client for the LibraryWS SOAP service with two calls. One lists a member's library IDs a page at
 * a time; the other creates a library and returns the new ID read from the reply. Both send a
 * GDSoap request through the inherited callWS, and both catch and log any exception instead of
 * throwing it.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;

import java.util.ArrayList;
import java.util.List;

public class LibraryWS extends BasicWS{

	public LibraryWS(String connectString, String nameSpace) {
		super(connectString+"LibraryWS", nameSpace);
	}
	
	public List<Integer> getLibraryIDByMemberID(String memberID, int offset, int length) {

		List<Integer> result = null;
		
		GDSoap soap = new GDSoap();
		soap.addProperty("memberID", memberID);
		soap.addProperty("offset", offset);
		soap.addProperty("length", length);		
		
		try {
			GDSoap soapResult = callWS("getLibraryIDByMemberID", soap);
			if (soapResult != null){
				// A non-null reply yields a list, empty if it has no properties; null means the
				// call failed or returned nothing.
				result = new ArrayList<Integer>();

				if (soapResult.getProperties() != null)
				{
					for (GDSoapProperty tag : soapResult.getProperties()){
						result.add(tag.getIntValue());
					}
				}
			}
		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), "getLibraryIDByMemberID: The server return null object!");
			result = null;
		}

		return result;
	}

	public Integer createLibrary(String memberID, String libraryCode, String libraryName,
			int rank, String type) {

		Integer result = null;
		GDSoap soap = new GDSoap();
		
		GDSoapProperty library = new GDSoapProperty();
		// The library fields are sent as children of one property named "library" rather than as
		// top-level properties.
		library.setName("library");
		library.addProperty("memberID", memberID);
		library.addProperty("libraryCode", libraryCode);
		library.addProperty("name", libraryName);
		library.addProperty("rank", rank);
		library.addProperty("type", type);				
		soap.addProperty(library);
		
		try {
			GDSoap soapResult = callWS("createLibrary", soap);
			if (soapResult != null){
				if (soapResult.getProperties() != null)
				{
					// If several properties come back, the last one's integer is returned. The
					// result stays null when the reply is null or has no properties, or when the
					// call throws.
					for (GDSoapProperty tag : soapResult.getProperties()){
						result = tag.getIntValue();
					}
				}
			}
		}catch (Exception e) {
			Log.e(getClass().getSimpleName(), "createLibrary: The server return null object!", e);
		}
		
		return result;
	}
}
