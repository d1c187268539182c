/*
 * Asks the "TrialInfoWS" endpoint to deduct a streaming count for a given msisdn and type. Like
 * RateLogWS, it opens its own WebService on each call. It returns the last response property
 * parsed as a boolean, and false when there is none.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;
import com.gd.util.ws.WebService;

import java.util.Collection;
import java.util.Iterator;

public class TrialInfoWS {
	private String endPoint;
	private String nameSpace;

	public TrialInfoWS(final String connectString, final String nameSpace) {
		endPoint = connectString + "TrialInfoWS";
		this.nameSpace = nameSpace;
	}

	public boolean deductStreamingLimitCount(String msisdn, String type) {
		boolean result = false;

		GDSoap params = new GDSoap();
		params.addProperty("msisdn", msisdn);
		params.addProperty("type", type);
		
		try {			
			WebService ws = new WebService(endPoint, nameSpace);
			ws.setDebug(WSHelper.debug);

			GDSoap object = ws.call("deductStreamingLimitCount", params);
			if (WSHelper.debug) {
				Log.d("TrialInfoWS", ws.getRequestDump());
				Log.d("TrialInfoWS", ws.getResponseDump());
			}

			if (object != null) {
				if (object.getProperties() != null) {
					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator.hasNext();) {
						final GDSoapProperty en = iterator.next();
						// Boolean.parseBoolean makes anything other than "true", ignoring case,
						// count as false.
						result = Boolean.parseBoolean(en.getValue());
					}
				}
			}
		} catch (Exception ex) {
			// A caught exception keeps result false and prints only a fixed message, not the
			// exception itself.
			System.err.println("getAlbumImage: The server return null object!");
		}
		return result;
	}
}
