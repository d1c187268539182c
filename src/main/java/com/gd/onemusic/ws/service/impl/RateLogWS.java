/*
 * Sends a list of rating records to the RateLogWS SOAP endpoint and returns the server's boolean
 * answer. The album, artist and item methods differ only in the operation name. Each call builds
 * its own transport and envelope, so calls share no state. Each RateLog becomes a nested rateLog
 * element filled by WSRpc.rpcRateLog. The first response property is parsed as a boolean, and any
 * failure during the call or the parsing yields false.
 */
package com.gd.onemusic.ws.service.impl;

import com.gd.mobileclient.ws.RateLog;
import com.gd.onemusic.Config;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.util.WSRpc;
import com.gd.onemusic.ws.service.RateLogService;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 评分Service WebService实现.
 *
 * <p>此方法返回boolean.</p>
 */
public class RateLogWS implements RateLogService {

	@Override
	public boolean rateAlbum(List<RateLog> rateLog) {
		// Starts as false, so a failed call, a non-SoapObject body or an unparsable result all end
		// up returning false.
		Boolean b = new Boolean(false);
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RateLogWS");
		ht.debug = WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"rateAlbum");
		// When this guard rejects the list, the request is still sent, only with no rateLog
		// children.
		if (WSHelper.isSet(rateLog)) {
			for (int i = 0; i < rateLog.size(); i++) {
				SoapObject subRpc = new SoapObject("http://ws.business.gd.com/",
						"rateLog");
				WSRpc.rpcRateLog(rateLog.get(i), subRpc);
				// Repeated addProperty calls with the same name append rather than replace, so two
				// records give two sibling rateLog elements in list order.
				rpc.addProperty("rateLog", subRpc);
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("rateAlbum", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			// new Boolean(String) is true only for "true" in any letter case, so "TRUE" gives true
			// while "1" or "yes" give false. A failed cast or a missing first property throws here
			// and is caught below.
			b = new Boolean(resultRpc.getProperty(0).toString());
		} catch (Exception e) {
			System.err.println("RateAlbum:The server return null object!");
		}
		return b.booleanValue();
	}

	/**
	 * Same request shape and response handling as rateAlbum, sent to the rateArtist operation on
	 * the same endpoint.
	 */
	@Override
	public boolean rateArtist(List<RateLog> rateLog) {
		Boolean b = new Boolean(false);
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RateLogWS");
		ht.debug = WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"rateArtist");
		if (WSHelper.isSet(rateLog)) {
			for (int i = 0; i < rateLog.size(); i++) {
				SoapObject subRpc = new SoapObject("http://ws.business.gd.com/",
						"rateLog");
				WSRpc.rpcRateLog(rateLog.get(i), subRpc);
				rpc.addProperty("rateLog", subRpc);
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("rateArtist", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			b = new Boolean(resultRpc.getProperty(0).toString());
		} catch (Exception e) {
			System.err.println("RateArtist:The server return null object!");
		}
		return b.booleanValue();
	}

	/**
	 * Same request shape and response handling as rateAlbum, sent to the rateItem operation on the
	 * same endpoint.
	 */
	@Override
	public boolean rateItem(List<RateLog> rateLog) {
		Boolean b = new Boolean(false);
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RateLogWS");
		ht.debug = WSHelper.debug;
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/", "rateItem");
		if (WSHelper.isSet(rateLog)) {
			for (int i = 0; i < rateLog.size(); i++) {
				SoapObject subRpc = new SoapObject("http://ws.business.gd.com/",
						"rateLog");
				WSRpc.rpcRateLog(rateLog.get(i), subRpc);
				rpc.addProperty("rateLog", subRpc);
			}
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("rateItem", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			b = new Boolean(resultRpc.getProperty(0).toString());
		} catch (Exception e) {
			System.err.println("RateItem:The server return null object!");
		}
		return b.booleanValue();
	}

}
