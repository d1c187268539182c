/*
 * Calls the RecommendationWS SOAP endpoint: each method packs its arguments into a request, sends
 * it and binds the response children through WSBinder. getTopDownloadItem binds one ItemInfo per
 * response child. The ProductInfo methods append whatever list bindProductInfo returns for each
 * child. Every method builds its own transport and envelope, so calls share no state. Exceptions
 * during the call or binding are caught and logged, and the caller gets whatever was collected
 * before the failure, possibly an empty list.
 */
package com.gd.onemusic.ws.service.impl;

import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ProductInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.ws.service.RecommendedService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 推荐Service WebService实现.
 *
 * <p>此方法返回List<ItemInfo>、List<ProductInfo>.</p>
 */
public class RecommendedWS implements RecommendedService {

	@Override
	public List<ItemInfo> getTopDownloadItem(String languageType,
			List<String> subItemTypeList, int offset, int length) {
		// Returned as is on failure, so it may be empty or hold only the items bound before an
		// exception.
		List<ItemInfo> iiList = new ArrayList<ItemInfo>();
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RecommendationWS");
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// The flag's value is copied into this transport when it is built, so a later change to
		// WSHelper.debug affects only transports created afterwards.
		ht.debug = WSHelper.debug;
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"getTopDownloadItem");
		rpc.addProperty("languageType", languageType);
		rpc.addProperty("offset", offset);
		rpc.addProperty("length", length);
		// subItemTypeList must be non-null: this loop runs before the try, so a null list throws
		// to the caller. Each entry becomes its own subItemType element, so two types give two
		// elements.
		for (int i = 0; i < subItemTypeList.size(); i++) {
			rpc.addProperty("subItemType", subItemTypeList.get(i));
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getTopDownloadItem", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			// Each child of the response body is cast to SoapObject. If one is not, the cast
			// throws and the loop stops, keeping the items already added.
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				SoapObject returnTag = (SoapObject) resultRpc.getProperty(i);
				ItemInfo ii = new ItemInfo();
				// The binder fills the new ItemInfo in place, and one ItemInfo is added per
				// response child.
				WSBinder.bindItemInfo(ii, returnTag);
				iiList.add(ii);
			}
		} catch (Exception e) {
			// Printed for any exception, such as a network error or a failed cast, not only for a
			// null response.
			System.err
					.println("GetTopDownloadItem:The server return null object!");
		}
		return iiList;
	}

	/**
	 * Sends LanguageType and TopN, then one itemID element per item ID and one productID element
	 * per product ID. Both lists must be non-null because they are read before the try.
	 */
	@Override
	public List<ProductInfo> getTopDownloadNByArtist(String LanguageType,
			List<Integer> itemIDList, List<Integer> productIDList, int TopN) {
		List<ProductInfo> piList = new ArrayList<ProductInfo>();
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RecommendationWS");
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.debug = WSHelper.debug;
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"getTopDownloadNByArtist");
		rpc.addProperty("LanguageType", LanguageType);
		rpc.addProperty("TopN", TopN);
		for (int i = 0; i < itemIDList.size(); i++) {
			rpc.addProperty("itemID", itemIDList.get(i));
		}
		for (int i = 0; i < productIDList.size(); i++) {
			rpc.addProperty("productID", productIDList.get(i));
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getTopDownloadNByArtist", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				SoapObject returnTag = (SoapObject) resultRpc.getProperty(i);
				// bindProductInfo returns a list for each child, so the result size is the sum of
				// those lists rather than the child count. For example, three children binding to
				// 2, 0 and 1 products give 3 entries.
				piList.addAll(WSBinder.bindProductInfo(returnTag));
			}
		} catch (Exception e) {
			System.err
					.println("GetTopDownloadNByArtist:The server return null object!");
		}
		return piList;
	}

	/**
	 * Same request shape and response handling as getTopDownloadNByArtist, sent to the
	 * getTopDownloadNByGenre operation.
	 */
	@Override
	public List<ProductInfo> getTopDownloadNByGenre(String LanguageType,
			List<Integer> itemIDList, List<Integer> productIDList, int TopN) {
		List<ProductInfo> piList = new ArrayList<ProductInfo>();
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RecommendationWS");
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.debug = WSHelper.debug;
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"getTopDownloadNByGenre");
		rpc.addProperty("LanguageType", LanguageType);
		rpc.addProperty("TopN", TopN);
		for (int i = 0; i < itemIDList.size(); i++) {
			rpc.addProperty("itemID", itemIDList.get(i));
		}
		for (int i = 0; i < productIDList.size(); i++) {
			rpc.addProperty("productID", productIDList.get(i));
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getTopDownloadNByGenre", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				SoapObject returnTag = (SoapObject) resultRpc.getProperty(i);
				piList.addAll(WSBinder.bindProductInfo(returnTag));
			}
		} catch (Exception e) {
			System.err
					.println("GetTopDownloadNByGenre:The server return null object!");
		}
		return piList;
	}

	/**
	 * Same request shape and response handling as getTopDownloadNByArtist, sent to the
	 * getTopDownloadNByProduct operation.
	 */
	@Override
	public List<ProductInfo> getTopDownloadNByProduct(String LanguageType,
			List<Integer> itemIDList, List<Integer> productIDList, int TopN) {
		List<ProductInfo> piList = new ArrayList<ProductInfo>();
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RecommendationWS");
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.debug = WSHelper.debug;
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"getTopDownloadNByProduct");
		rpc.addProperty("LanguageType", LanguageType);
		rpc.addProperty("TopN", TopN);
		for (int i = 0; i < itemIDList.size(); i++) {
			rpc.addProperty("itemID", itemIDList.get(i));
		}
		for (int i = 0; i < productIDList.size(); i++) {
			rpc.addProperty("productID", productIDList.get(i));
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getTopDownloadNByProduct", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				SoapObject returnTag = (SoapObject) resultRpc.getProperty(i);
				piList.addAll(WSBinder.bindProductInfo(returnTag));
			}
		} catch (Exception e) {
			System.err
					.println("GetTopDownloadNByProduct:The server return null object!");
		}
		return piList;
	}

	/**
	 * Takes artist IDs instead of item and product IDs and sends each as an ArtistID element.
	 * artistIDList must be non-null because it is looped over before the try.
	 */
	@Override
	public List<ProductInfo> getTopRateNProductByArtist(String LanguageType,
			List<Integer> artistIDList, int TopN) {
		List<ProductInfo> piList = new ArrayList<ProductInfo>();
		HttpTransportSE ht = new HttpTransportSE(Config
				.getConnectString_MobileClient()
				+ "RecommendationWS");
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		ht.debug = WSHelper.debug;
		SoapObject rpc = new SoapObject("http://ws.business.gd.com/",
				"getTopRateNProductByArtist");
		rpc.addProperty("LanguageType", LanguageType);
		rpc.addProperty("TopN", TopN);
		for (int i = 0; i < artistIDList.size(); i++) {
			rpc.addProperty("ArtistID", artistIDList.get(i));
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getTopRateNProductByArtist", envelope);
			SoapObject resultRpc = (SoapObject) envelope.bodyIn;
			for (int i = 0; i < resultRpc.getPropertyCount(); i++) {
				SoapObject returnTag = (SoapObject) resultRpc.getProperty(i);
				piList.addAll(WSBinder.bindProductInfo(returnTag));
			}
		} catch (Exception e) {
			// On failure this method also prints the first artist ID, if any, to standard output
			// and dumps the stack trace before the error line. It is the only method in this class
			// with that extra output.
			if (!artistIDList.isEmpty()) {
				System.out.println("ArtistID" + String.valueOf(artistIDList.get(0)));
			}
			e.printStackTrace();
			System.err
					.println("GetTopRateNProductByArtist:The server return null object!");
		}
		return piList;
	}

}
