/*
 * Client for the product queries of the remote service, built on BasicWS with the endpoint name
 * "ProductInfoWS". Both methods build a GDSoap parameter set, call callWS, and flatten each
 * response property through WSBinder.bindProductInfo, which can yield several products per
 * property. A null response returns null with a warning, and a response without properties gives
 * an empty list. Only XmlParserException, IOException and TimeoutException are caught; any other
 * exception reaches the caller.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;
import com.gd.util.ws.TimeoutException;
import com.gd.util.ws.XmlParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ProductInfoWS extends BasicWS {
	public ProductInfoWS(final String connectString, final String nameSpace) {
		super(connectString + "ProductInfoWS", nameSpace);
	}

	public List<ProductInfo> getProductByGenreSubItemTypeFiltered(
			final String languageType, final Collection<String> subItemType,
			final Collection<String> genre, final int[] subscriptionPlanIDs,
			final int offset, final int length) {
		ArrayList<ProductInfo> result = null;

		GDSoap params = new GDSoap();
		params.addProperty("languageType", languageType);
		// A collection is sent only when WSHelper.isSet accepts it; otherwise no "subItemType"
		// property goes out at all.
		if (WSHelper.isSet(subItemType)) {
			for (final String it : subItemType) {
				params.addProperty("subItemType", it);
			}
		}
		if (WSHelper.isSet(genre)) {
			for (final String it : genre) {
				params.addProperty("genre", it);
			}
		}
		params.addProperty("offset", offset);
		params.addProperty("length", length);

		// This overload builds the filter from the subscription plan IDs alone, unlike the
		// three-list filter used by the playlist client.
		GDSoapProperty proper = WSSoap
				.createSoapFilterInfo(subscriptionPlanIDs);
		params.addProperty(proper);

		try {
			GDSoap object = callWS("getProductByGenreSubItemTypeFiltered",
					params);
			if (object != null) {
				result = new ArrayList<ProductInfo>();
				if (object.getProperties() != null) {
					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator
							.hasNext();) {
						final GDSoapProperty en = iterator.next();
						// addAll flattens the per-property collections: one property with three
						// itemInfoCol children adds three products.
						result.addAll(WSBinder.bindProductInfo(en));
					}
				}
			} else {
				Log.w(getClass().getSimpleName(), "response is null");
			}
		} catch (XmlParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		return result;

	}

	/**
	 * Looks up products for the given item IDs and sends no filter property. Item IDs are left out
	 * entirely when WSHelper.isSet rejects the collection, and a null element throws before the
	 * request is sent.
	 */
	public Collection<ProductInfo> getItemProduct(final String languageType,
			final Collection<Integer> itemID, final int offset, final int length) {
		ArrayList<ProductInfo> result = null;

		GDSoap params = new GDSoap();
		params.addProperty("languageType", languageType);
		if (WSHelper.isSet(itemID)) {
			for (final Integer it : itemID) {
				params.addProperty("itemID", it.intValue());
			}
		}
		params.addProperty("offset", offset);
		params.addProperty("length", length);
		try {
			GDSoap object = callWS("getItemProduct", params);
			if (object != null) {
				result = new ArrayList<ProductInfo>();
				if (object.getProperties() != null) {
					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator
							.hasNext();) {
						final GDSoapProperty en = iterator.next();

						result.addAll(WSBinder.bindProductInfo(en));
					}
				}
			} else {
				Log.w(getClass().getSimpleName(), "response is null");
			}
		} catch (XmlParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
