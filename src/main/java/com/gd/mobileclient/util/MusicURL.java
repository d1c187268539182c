/*
 * Asks the mobile client delivery service for the download URL of one item. The request carries
 * the user id, the item id, item type "FTD" and a single drmType parameter set to "GDDRM2". The
 * URL from the result is returned, or the literal string "Error" when the service returns no
 * result, so callers must compare against that string.
 */
package com.gd.mobileclient.util;

import com.gd.mobileclient.ws.BasicRequest;
import com.gd.mobileclient.ws.ContentRequest;
import com.gd.mobileclient.ws.ContentRequestResult;
import com.gd.mobileclient.ws.MobileClientDelivery;

import java.util.List;

public class MusicURL 
{
	public static String getURL (String backEndConnectString, String nameSpace, int itemID, String msisdn)
	{
		MobileClientDelivery mcds = new MobileClientDelivery (backEndConnectString, nameSpace);
		ContentRequest libraryRequest = new ContentRequest ();
		BasicRequest.Parameters parameters = new BasicRequest.Parameters ();
		List<BasicRequest.Parameters.Entry> list = parameters.getEntry ();
		BasicRequest.Parameters.Entry key = new BasicRequest.Parameters.Entry ();
		key.setKey ("drmType");
		key.setValue ("GDDRM2");
		list.add (key);
		libraryRequest.setParameters(parameters);
		libraryRequest.setUserID (msisdn);
		libraryRequest.setItemID (itemID);
		libraryRequest.setItemType ("FTD");
		libraryRequest.setParameters (parameters);
		ContentRequestResult crr = mcds.requestLibraryItem (libraryRequest);
		String url = "Error";
		if (crr != null)
		{
			url = crr.getURL ();
		}
		return url;
	}
}
