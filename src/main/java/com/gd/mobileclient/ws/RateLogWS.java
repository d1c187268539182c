/*
 * Sends a batch of rate logs to the "RateLogWS" endpoint and reports the server's boolean answer.
 * Unlike the BasicWS clients, it opens its own WebService on each call. Each RateLog is packed
 * into one nested "rateLog" property with six fields, and failures are turned into false.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;
import com.gd.util.ws.WebService;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RateLogWS {
	private String endPoint;
	private String nameSpace;

	public RateLogWS(final String connectString, final String nameSpace) {
		endPoint = connectString + "RateLogWS";
		this.nameSpace = nameSpace;
	}

	public boolean setLoveItem(final List<RateLog> rateLogs) {
		boolean result = false;

		GDSoap params = new GDSoap();
		// A null list throws here, outside the try block; an empty list still sends a request with
		// no rateLog entries.
		Iterator<RateLog> it = rateLogs.iterator();
		while (it.hasNext()) {
			RateLog rateLog = it.next();
			GDSoapProperty pRateLog = new GDSoapProperty();
			pRateLog.setName("rateLog");
			pRateLog.addProperty("channel", rateLog.getChannel());
			pRateLog.addProperty("memberID", rateLog.getMemberID());
			pRateLog.addProperty("rateDate", rateLog.getRateDate());
			pRateLog.addProperty("rateID", rateLog.getRateID());
			pRateLog.addProperty("type", rateLog.getType());
			pRateLog.addProperty("value", rateLog.getValue());
			params.addProperty(pRateLog);
		}
		try {
			WebService ws = new WebService(endPoint, nameSpace);
			// WSHelper.debug is read on each call, so toggling it takes effect for the next
			// request; request and response dumps are logged only while it is set.
			ws.setDebug(WSHelper.debug);

			GDSoap object = ws.call("setLoveItem", params);
			if (WSHelper.debug) {
				Log.d(getClass().getSimpleName(), ws.getRequestDump());
				Log.d(getClass().getSimpleName(), ws.getResponseDump());
			}

			if (object != null) {
				if (object.getProperties() != null) {
					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator
							.hasNext();) {
						final GDSoapProperty en = iterator.next();
						// Each property overwrites result, so the last one decides. parseBoolean
						// yields true only for "true" in any case, so "TRUE" gives true while "1"
						// or a null value gives false.
						result = Boolean.parseBoolean(en.getValue());
					}
				}
			}
		} catch (Exception ex) {
			// Any exception leaves result false, which callers cannot tell apart from the server
			// answering false.
			Log.e(getClass().getSimpleName(),
					"setLoveItem: The server return null object!", ex);
		}
		return result;
	}
}
