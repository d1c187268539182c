/*
 * Sends artist, general and album searches to a remote endpoint and turns each JSON reply into a
 * SearchResult. Each public search method requires searchvalue, then builds the same parameters in
 * two forms: a query string and a list of name/value pairs. It passes both, with a new
 * FacetDeserializer, to GDJson.sendJsonPost. The three methods differ only in the action name they
 * send and their log tag. FacetDeserializer reads numFound, start and docs from the "response"
 * object, and hands the docs array to deserializeDoc, which maps each document's known keys onto a
 * ResultDoc.
 */
package com.gd.onemusic.json.search;

import android.util.Log;

import com.gd.onemusic.Config;
import com.gd.onemusic.json.GDJson;
import com.gd.onemusic.json.GDJsonAPI;
import com.gd.onemusic.json.search.jobject.AlbumObject;
import com.gd.onemusic.json.search.jobject.Result;
import com.gd.onemusic.json.search.jobject.ResultDoc;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchResult;
import com.gd.onemusic.util.FunctionUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The endpoint and seedType fields used to build each GDJson request are inherited from GDJsonAPI.
 */
public class JSearch extends GDJsonAPI {
	
	public JSearch(String ENDPOINTS, String MODULE) {
		super(ENDPOINTS, MODULE);
	}

	/**
	 * Returns null without sending anything when searchvalue does not pass
	 * isCompulsoryFieldsFilled. Optional values are added only when FunctionUtil.isSet accepts
	 * them, in the order searchtype, group, rows, start. For example, searchvalue "abc" with only
	 * rows "10" gives "searchvalue=abc&rows=10".
	 */
	public SearchResult searchartist(String searchvalue, String searchtype, String group, 
			String start, String rows) {
		SearchResult obj = null;
		if(isCompulsoryFieldsFilled(new String[]{searchvalue})) {
			List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
			StringBuffer sBuf = new StringBuffer();
			// The query string and the pair list must stay in step, so every parameter is appended
			// to both at the same point.
			sBuf.append("searchvalue=" + searchvalue);
			nameValuePairs2.add(new BasicNameValuePair("searchvalue", searchvalue));
			//optional values 
			if(FunctionUtil.isSet(searchtype)) {
				sBuf.append("&searchtype=" + searchtype);
				nameValuePairs2.add(new BasicNameValuePair("searchtype", searchtype));
			}
			if(FunctionUtil.isSet(group)) {
				sBuf.append("&group=" + group);
				nameValuePairs2.add(new BasicNameValuePair("group", group));
			}
			if(FunctionUtil.isSet(rows)) {
				sBuf.append("&rows=" + rows);
				nameValuePairs2.add(new BasicNameValuePair("rows", rows));
			}
			if(FunctionUtil.isSet(start)) {
				sBuf.append("&start=" + start);
				nameValuePairs2.add(new BasicNameValuePair("start", start));
			}
			String parameter = sBuf.toString();
			
			// A new GDJson is built on every call and posts to the "searchartist" action with a
			// ".php" suffix, parsing the reply through FacetDeserializer.
			GDJson<SearchResult, Void> gdJson = new GDJson<SearchResult, Void>(endpoint, seedType);
			 obj=  gdJson.sendJsonPost("searchartist", ".php", 
					parameter, SearchResult.class, 
					new FacetDeserializer(), nameValuePairs2);
			 // obj is dereferenced only when Config.isDebug is on.
			 if (Config.isDebug)
					Log.e("search", "obj is "+obj.getNumFound());
		}
		return obj;

	}
	/**
	 * Same flow as searchartist, but posts to the "search" action. It returns null when
	 * searchvalue is not filled.
	 */
	public SearchResult search(String searchvalue, String searchtype, String group, 
			String start, String rows) {
		SearchResult obj = null;
		if(isCompulsoryFieldsFilled(new String[]{searchvalue})) {
			List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("searchvalue=" + searchvalue);
			nameValuePairs2.add(new BasicNameValuePair("searchvalue", searchvalue));
			//optional values 
			if(FunctionUtil.isSet(searchtype)) {
				sBuf.append("&searchtype=" + searchtype);
				nameValuePairs2.add(new BasicNameValuePair("searchtype", searchtype));
			}
			if(FunctionUtil.isSet(group)) {
				sBuf.append("&group=" + group);
				nameValuePairs2.add(new BasicNameValuePair("group", group));
			}
			if(FunctionUtil.isSet(rows)) {
				sBuf.append("&rows=" + rows);
				nameValuePairs2.add(new BasicNameValuePair("rows", rows));
			}
			if(FunctionUtil.isSet(start)) {
				sBuf.append("&start=" + start);
				nameValuePairs2.add(new BasicNameValuePair("start", start));
			}
			
			String parameter = sBuf.toString();
			
			GDJson<SearchResult, Void> gdJson = new GDJson<SearchResult, Void>(endpoint, seedType);
			 obj=  gdJson.sendJsonPost("search", ".php", 
					parameter, SearchResult.class, 
					new FacetDeserializer(), nameValuePairs2);
			 if (Config.isDebug)
					Log.e("search", "obj is "+obj.getNumFound());
		}
		return obj;
	}
	/**
	 * Same flow as searchartist, but posts to the "searchalbum" action and logs under the
	 * "searchalbum" tag.
	 */
	public SearchResult searchalbum(String searchvalue, String searchtype, String group, 
			String start, String rows) {
		SearchResult obj = null;
		if(isCompulsoryFieldsFilled(new String[]{searchvalue})) {
			List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>();
			StringBuffer sBuf = new StringBuffer();
			sBuf.append("searchvalue=" + searchvalue);
			nameValuePairs2.add(new BasicNameValuePair("searchvalue", searchvalue));
			//optional values 
			if(FunctionUtil.isSet(searchtype)) {
				sBuf.append("&searchtype=" + searchtype);
				nameValuePairs2.add(new BasicNameValuePair("searchtype", searchtype));
			}
			if(FunctionUtil.isSet(group)) {
				sBuf.append("&group=" + group);
				nameValuePairs2.add(new BasicNameValuePair("group", group));
			}
			if(FunctionUtil.isSet(rows)) {
				sBuf.append("&rows=" + rows);
				nameValuePairs2.add(new BasicNameValuePair("rows", rows));
			}
			if(FunctionUtil.isSet(start)) {
				sBuf.append("&start=" + start);
				nameValuePairs2.add(new BasicNameValuePair("start", start));
			}
			String parameter = sBuf.toString();
			
			GDJson<SearchResult, Void> gdJson = new GDJson<SearchResult, Void>(endpoint, seedType);
			 obj=  gdJson.sendJsonPost("searchalbum", ".php", 
					parameter, SearchResult.class, 
					new FacetDeserializer(), nameValuePairs2);
			 if (Config.isDebug)
					Log.e("searchalbum", "obj is "+obj.getNumFound());
		}
		return obj;
	}

	
	/**
	 * Turns a docs array into ResultDoc objects, one per JSON object element. A non-array input
	 * gives an empty list, never null. Keys are matched case-insensitively, and unknown keys are
	 * ignored.
	 */
	private List<ResultDoc> deserializeDoc(JsonElement jEleResult) {
		List<ResultDoc> resultDoc = new ArrayList<ResultDoc>();
		if (jEleResult.isJsonArray()) {
			JsonArray jArr0 = (JsonArray) jEleResult;
			for (int j=0; j<jArr0.size(); j++) {
				JsonElement jEle0 = jArr0.get(j);
				// Null or non-object array entries are skipped, so the list can be shorter than
				// the JSON array.
				if (jEle0==null || !jEle0.isJsonObject())
					continue;
				ResultDoc doc = new ResultDoc();
				JsonObject result = (JsonObject) jEle0;
				for (Map.Entry<String, JsonElement> entry : result.getAsJsonObject().entrySet()) {
					if (entry==null) continue;
					String key0 = entry.getKey();
					JsonElement jValue = entry.getValue();
					
					// A key whose value is null is skipped, so the matching ResultDoc field is
					// left at its default.
					if (jValue==null) continue;
					if ("JPG-128X128-ALBUM".equalsIgnoreCase(key0)) {
						doc.setImagePath128Album(jValue.getAsString());
					} else
					if ("Keyword".equalsIgnoreCase(key0)) {
						doc.setKeyword(jValue.getAsString());
					} else
					if ("ItemType".equalsIgnoreCase(key0)) {
						doc.setItemType(jValue.getAsString());
					} else
					if ("Rating".equalsIgnoreCase(key0)) {
						// Rating is parsed from the string form of the value. Anything parseInt
						// rejects, such as "4.5" or an empty string, falls back to 0.
						try {
							doc.setRating(Integer.parseInt(jValue.getAsString()));
						} catch (Exception e) {
							doc.setRating(0);
						}
					} else
					if ("LanguageType".equalsIgnoreCase(key0)) {
						doc.setLanguageType(jValue.getAsString());
					} else
					if ("AlbumID".equalsIgnoreCase(key0)) {
						// Unlike Rating, ArtistID and ItemID, AlbumID goes through getAsInt with
						// no try/catch, so any exception it throws leaves the whole
						// deserialization.
						doc.setAlbumId(jValue.getAsInt());
					} else
					if ("TotalTrack".equalsIgnoreCase(key0)) {
						doc.setTotalTrack(jValue.getAsString());
					} else
					if ("JPG-240X240-ALBUM".equalsIgnoreCase(key0)) {
						doc.setImagePath240Album(jValue.getAsString());
					} else
					if ("JPG-128X128-ARTIST".equalsIgnoreCase(key0)) {
						doc.setImagePath128Artist(jValue.getAsString());
					} else
					if ("AlbumName".equalsIgnoreCase(key0)) {
						doc.setAlbumName(jValue.getAsString());
					} else
					if ("SubscriptionPlanID".equalsIgnoreCase(key0)) {
						List<String> spId = new ArrayList<String>();
						// Only an array value sets the plan IDs; any other value leaves the field
						// unset. Each element is kept through toString, so a JSON string element
						// such as "3" is stored with its quotes.
						if (jValue.isJsonArray()) {
							JsonArray jArr = (JsonArray) jValue;
							for (int i = 0; i<jArr.size(); i++) {
								String planId = jArr.get(i).toString();
								spId.add(planId);
								
							}
							String[] planIds = new String[spId.size()];
							spId.toArray(planIds);
							doc.setSubscriptionPlanID(planIds);
						}
					} else
					if ("Name".equalsIgnoreCase(key0)) { 
						doc.setName(jValue.getAsString());
					} else
					if ("name_auto".equalsIgnoreCase(key0)) { 
						List<String> nameAutoList = new ArrayList<String>();
						// Handled like SubscriptionPlanID: only an array value sets the field, and
						// string elements keep their JSON quotes.
						if (jValue.isJsonArray()) {
							JsonArray jArr = (JsonArray) jValue;
							for (int i = 0; i<jArr.size(); i++) {
								String nameAuto = jArr.get(i).toString();
								nameAutoList.add(nameAuto);
							}
							String[] nameAutos = new String[nameAutoList.size()];
							nameAutoList.toArray(nameAutos);
							doc.setName_auto(nameAutos);
						}
					} else
					if ("ArtistName".equalsIgnoreCase(key0)) {
						doc.setArtistName(jValue.getAsString());
					} else
					if ("ArtistID".equalsIgnoreCase(key0)) { 
						try {
							doc.setArtistId(Integer.parseInt(jValue.getAsString()));
						} catch (Exception e) {
							doc.setArtistId(0);
						}
					} else
					if ("ItemID".equalsIgnoreCase(key0)) { 
						try {
						doc.setItemId(Integer.parseInt(jValue.getAsString()));
						} catch (Exception e) {
							doc.setItemId(0);
						}
					} else
					if ("ItemName".equalsIgnoreCase(key0)) { 
						doc.setItemName(jValue.getAsString());
					} else
					if ("AlbumObject".equalsIgnoreCase(key0)) { 
						List<AlbumObject> albumList = new ArrayList<AlbumObject>();
						if (jValue.isJsonArray()) {
							JsonArray jArr = (JsonArray) jValue;
							for (int i = 0; i<jArr.size(); i++) {
								JsonElement jArtist = jArr.get(i);
								
								AlbumObject albumObject = new AlbumObject();
								// Each element is cast to JsonObject, and only its
								// JPG-128X128-ALBUM key is read. An AlbumObject is added for every
								// element, even one with no image key.
								for (Map.Entry<String, JsonElement> artistEntry : ((JsonObject) jArtist).getAsJsonObject().entrySet()) {
									String artistKey = artistEntry.getKey();
									JsonElement jArtistObj = artistEntry.getValue();
									if ("JPG-128X128-ALBUM".equalsIgnoreCase(artistKey)) {
										albumObject.setImagePath128Album(jArtistObj.getAsString());
									}
								}
								albumList.add(albumObject);
								
							}
							AlbumObject[] albumObjects = new AlbumObject[albumList.size()];
							albumList.toArray(albumObjects);
							doc.setAlbumObject(albumObjects);
						}
					}
				}
				// The doc is added even when none of its keys matched, so an object such as {}
				// still yields an empty ResultDoc.
				resultDoc.add(doc);
			}
				
		}
		return resultDoc;
	}
	
	
	//Deserializers
	public class FacetDeserializer implements JsonDeserializer<SearchResult> {
		@Override
		public SearchResult deserialize(JsonElement element, Type type, 
				JsonDeserializationContext context)
						throws JsonParseException {
			// The Result is attached only once a "response" object is found. Without one, the
			// returned SearchResult has no Result set.
			SearchResult response = new  SearchResult();
			Result res = new Result();
			
			// Any top-level key other than "response" is ignored.
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				if (entry==null) continue;
				String key = entry.getKey();
				if ("response".equalsIgnoreCase(key)) {
					JsonElement jEle = entry.getValue();
					if (jEle==null || !jEle.isJsonObject())
							continue;
					
					for (Map.Entry<String, JsonElement> entry1 : jEle.getAsJsonObject().entrySet()) {
						String key1 = entry1.getKey();
						
						// value1 is the JSON text of the value. A numeric numFound of 25 gives
						// "25", which parses to 25. A string "25" gives "\"25\"", which parseInt
						// rejects, so numFound becomes 0.
						String value1 = entry1.getValue().toString();
						JsonElement jEle1 = entry1.getValue();
						// The docs array is parsed by deserializeDoc and stored as an array on the
						// shared Result.
						if ("docs".equalsIgnoreCase(key1)) {
							if (Config.isDebug)
								Log.e("FacetDeserializer", "docs found");
							List<ResultDoc> docList = deserializeDoc(jEle1); 
							if (docList!=null) {
								ResultDoc[] docs = new ResultDoc[docList.size()];
								docList.toArray(docs);
								res.setDocs(docs);
							}
							
						} else
						if ("numFound".equalsIgnoreCase(key1)) {
							// Any parse failure sets numFound to 0 instead of failing the whole
							// response.
							try {
								if (Config.isDebug)
									Log.e("FacetDeserializer", "numFound found");
								res.setNumFound(Integer.parseInt(value1));
							} catch (Exception e) {
								res.setNumFound(0);
							}
						}else
						if ("start".equalsIgnoreCase(key1)) {
							// Handled like numFound: start falls back to 0 when value1 is not a
							// plain integer.
							try {
								if (Config.isDebug)
									Log.e("FacetDeserializer", "start found");
								res.setStart(Integer.parseInt(value1));
							} catch (Exception e) {
								res.setStart(0);
							}
						}
					}
					// This runs once per "response" key. The same Result instance is attached each
					// time, so a later key overwrites fields an earlier one set.
					response.setResult(res);
					
				}
			}
			if (Config.isDebug)
				Log.e("FacetDeserializer", "response getNumFound - "+response.getNumFound());

			return response;
		}
	}
}
