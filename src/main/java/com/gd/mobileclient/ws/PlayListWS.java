/*
 * Client for the playlist operations of the remote service, built on BasicWS. Each method turns
 * its arguments into a GDSoap parameter set and appends a filter property made by
 * WSSoap.createSoapFilterInfo. It sends the set through callWS under the operation's name and
 * turns each top-level property of the response into a PlayList with WSBinder.bindPlayList. The
 * three list queries share one convention: null means the response was null or an exception was
 * caught, and an empty list means a response with no properties. getPlayListFiltered returns a
 * single playlist instead, the last one bound.
 */
package com.gd.mobileclient.ws;

import android.util.Log;

import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class PlayListWS extends BasicWS {
	public PlayListWS(final String connectString, final String nameSpace) {
		// The service name is appended to connectString with no separator, so any slash the
		// endpoint needs must already end connectString; for example, a base ending in
		// "/services/" yields ".../services/PlayListWS".
		super(connectString + "PlayListWS", nameSpace);
	}

	/**
	 * Returns null when the response is null or any exception is thrown, and an empty list when
	 * the response has no properties. If binding throws partway, null is returned rather than the
	 * list filled so far. A null category, offset, length or filterInfoparam throws before the try block, so
	 * the caller gets that exception.
	 */
	public List<PlayList> getSharedPlayListByCategoryFiltered(
			final List<String> category, final Integer offset,
			final Integer length, final FilterInfo filterInfoparam) {
		List<PlayList> result = null;

		GDSoap params = new GDSoap();
		// Each category becomes its own repeated "category" property in list order. An empty list
		// sends none, and a null list throws here, outside the try block.
		Iterator<String> it1 = category.iterator();
		while (it1.hasNext()) {
			String element = it1.next();
			params.addProperty("category", element);
		}
		params.addProperty("offset", offset.intValue());
		params.addProperty("length", length.intValue());

		// The filter is built from the three lists held by filterInfoparam and is added after the
		// paging properties.
		GDSoapProperty filterInfo = WSSoap.createSoapFilterInfo(filterInfoparam.getItemTypeList(), 
				filterInfoparam.getSubItemTypeList(), 
				filterInfoparam.getSubscriptionPlanIDs());						
		params.addProperty(filterInfo);

		try {			
			GDSoap object = callWS("getSharedPlayListByCategoryFiltered", params);
			if (object != null) {
				// The list is created only after a non-null response arrives, which lets callers
				// tell no response (null) from no matches (empty).
				result = new ArrayList<PlayList>();
				if (object.getProperties() != null) {
					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator
							.hasNext();) {
						final GDSoapProperty en = iterator.next();

						// Every top-level property of the response is treated as one playlist, so
						// the list size equals the property count.
						PlayList model = WSBinder.bindPlayList(en);

						result.add(model);
					}
				}
			}
		} catch (Exception ex) {
			result = null;
			Log.e(getClass().getSimpleName(),
					"getSharedPlayListByCategoryFiltered: The server return null object!");
		}
		return result;
	}

	/**
	 * Same flow and null/empty conventions as the category query, but offset and length are
	 * primitives. Only a null artistID list, a null element in it or a null filterInfoparam throws
	 * before the try block. Unlike the other list queries, the log entry here includes the
	 * exception.
	 */
	public List<PlayList> getSharedPlayListByArtistIDFiltered(
			final String languageType, final List<Integer> artistID,
			final int offset, final int length, final FilterInfo filterInfoparam) {
		List<PlayList> result = null;

		GDSoap params = new GDSoap();
		params.addProperty("languageType", languageType);
		Iterator<Integer> it1 = artistID.iterator();
		while (it1.hasNext()) {
			Integer element = it1.next();
			params.addProperty("artistID", element.intValue());
		}
		params.addProperty("offset", offset);
		params.addProperty("length", length);

		GDSoapProperty filterInfo = WSSoap.createSoapFilterInfo(filterInfoparam.getItemTypeList(), 
				filterInfoparam.getSubItemTypeList(), 
				filterInfoparam.getSubscriptionPlanIDs());						
		params.addProperty(filterInfo);

		try {			
			GDSoap object = callWS("getSharedPlayListByArtistIDFiltered", params);
			if (object != null) {
				result = new ArrayList<PlayList>();
				if (object.getProperties() != null) {
					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator
							.hasNext();) {
						final GDSoapProperty en = iterator.next();

						PlayList model = WSBinder.bindPlayList(en);

						result.add(model);
					}
				}
			}
		} catch (Exception ex) {
			// Discards any playlists bound before the failure, so callers never see a partial
			// list.
			result = null;
			Log.e(getClass().getSimpleName(),
					"getSharedPlayListByArtistIDFiltered: request failed", ex);
		}
		return result;
	}

	/**
	 * Searches shared playlists by free text under the same conventions: null for a null response
	 * or a caught exception, and empty for a response without properties. A null offset, length or
	 * filterInfoparam throws before the try block.
	 */
	public List<PlayList> searchSharedPlayListFiltered(
			final String searchTxt, final Integer offset,
			final Integer length, final FilterInfo filterInfoparam) {
		List<PlayList> result = null;

		GDSoap params = new GDSoap();
		params.addProperty("searchTxt", searchTxt);
		params.addProperty("offset", offset.intValue());
		params.addProperty("length", length.intValue());

		GDSoapProperty filterInfo = WSSoap.createSoapFilterInfo(filterInfoparam.getItemTypeList(), 
				filterInfoparam.getSubItemTypeList(), 
				filterInfoparam.getSubscriptionPlanIDs());						
		params.addProperty(filterInfo);

		try {			
			GDSoap object = callWS("searchSharedPlayListFiltered", params);
			if (object != null) {
				result = new ArrayList<PlayList>();
				if (object.getProperties() != null) {

					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator
							.hasNext();) {
						final GDSoapProperty en = iterator.next();

						PlayList model = WSBinder.bindPlayList(en);

						result.add(model);
					}
				}
			}
		} catch (Exception ex) {
			result = null;
			Log.e(getClass().getSimpleName(),
					"searchSharedPlayListFiltered: The server return null object!");
		}
		return result;
	}

	/**
	 * Sends the ID under the property name "playList". Returns null when the response is null, has
	 * no properties, or the call throws before anything is bound.
	 */
	public PlayList getPlayListFiltered(final int playlistID, FilterInfo filterInfoparam) {
		PlayList result = null;

		GDSoap params = new GDSoap();
		params.addProperty("playList", playlistID);

		GDSoapProperty filterInfo = WSSoap.createSoapFilterInfo(filterInfoparam.getItemTypeList(), 
				filterInfoparam.getSubItemTypeList(), 
				filterInfoparam.getSubscriptionPlanIDs());						
		params.addProperty(filterInfo);

		try {		
			GDSoap object = callWS("getPlayListFiltered", params);
			if (object != null) {
				if (object.getProperties() != null) {
					Collection<GDSoapProperty> props = object.getProperties();
					for (Iterator<GDSoapProperty> iterator = props.iterator(); iterator
							.hasNext();) {
						final GDSoapProperty en = iterator.next();

						// Overwrites on each pass, so with several response properties the last
						// one wins; two properties yield the binding of the second.
						result = WSBinder.bindPlayList(en);
					}
				}
			}
		} catch (Exception ex) {
			// Unlike the list queries, result is not reset here. If binding fails after an earlier
			// property was bound, that earlier playlist is returned.
			Log.e(getClass().getSimpleName(),
					"getPlayListFiltered: The server return null object!");
		}
		return result;
	}
}
