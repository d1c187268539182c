/*
 * Asks the VersionInfoWS SOAP endpoint about a version and type string, then binds the first child
 * of the response into a new VersionInfo. Each invocation builds its own transport and envelope.
 * The result is null on any failure in the call, the casts or the binding, so callers have to
 * check for null.
 */
package com.gd.onemusic.ws.service.impl;

import com.gd.onemusic.Config;
import com.gd.onemusic.entry.VersionInfo;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.ws.service.VersionInfoService;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 版本Service WebService实现.
 * 
 * <p>此方法返回VersionInfo.</p>
 */
public class VersionInfoWS implements VersionInfoService {

	@Override
	public VersionInfo getVersionInfo(String version, String type) {
		VersionInfo vi = null;
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "VersionInfoWS");

		ht.debug = WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"getVersionInfo");
		// Both arguments go out as separate named properties, version first and then type.
		rpc.addProperty("version", version);
		rpc.addProperty("type", type);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getVersionInfo", envelope);
			SoapObject soapObject = (SoapObject) envelope.bodyIn;
			// Only the first child of the response body is read, and any further children are
			// ignored.
			SoapObject returnTag = (SoapObject) soapObject.getProperty(0);
			// vi is created only after both casts succeed. A bad or missing response therefore
			// leaves it null. If bindVersionInfo throws, vi is reset to null before
			// returning.
			vi = new VersionInfo();
			WSBinder.bindVersionInfo(vi, returnTag);
		} catch (Exception e) {
			vi = null;
			System.err.println("GetVersionInfo:The server return null object!");
		}
		return vi;
	}

}
