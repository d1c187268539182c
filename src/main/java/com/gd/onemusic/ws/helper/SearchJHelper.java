/*
 * Turns search responses into flat lists of artist, album and song results. Each public list
 * method runs a search through a new JSearch client built against the same fixed endpoint. It then
 * walks the returned ResultDoc array, skips null entries and copies fields from each document into
 * a new wrapper object. The paging values start and numFound come from the whole SearchResult and
 * are copied onto every element, so a caller can read them from any item. A null response or a
 * null document array gives null, and the helper keeps no state between calls.
 */
package com.gd.onemusic.ws.helper;

import android.util.Log;

import com.gd.onemusic.Config;
import com.gd.onemusic.json.search.JSearch;
import com.gd.onemusic.json.search.jobject.AlbumObject;
import com.gd.onemusic.json.search.jobject.ArtistObject;
import com.gd.onemusic.json.search.jobject.ResultDoc;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchResult;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedAlbum;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedArtist;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedSong;

import java.util.ArrayList;
import java.util.List;

public class SearchJHelper {
		
		
		/**
		 * Builds a new JSearch client on each call and passes the search arguments through
		 * unchanged, including start and rows as strings.
		 */
		private SearchResult searchartist(String searchvalue,String searchtype, String group, String start, String rows) {
			JSearch js = new JSearch("http://api.search.example/", "SolrAPI/Default/");
			return js.searchartist(searchvalue, searchtype, group, start, rows);
		}
		/**
		 * Returns null when the result or its document array is null. It returns an empty list
		 * when the array exists but holds no non-null documents, so callers must handle both
		 * cases.
		 */
		public List<SearchedArtist> searchArtists(String searchvalue,String searchtype, String group, String start, String rows){
			
			SearchResult results = searchartist(searchvalue, searchtype, group,start,rows);
			ResultDoc[] resultDoc = null;
			if(results !=null)
			{
				resultDoc  = results.getSearchResultDoc();
				if(resultDoc != null)
				{
					List<SearchedArtist> artists = new ArrayList<SearchedArtist>();
					for(ResultDoc doc:resultDoc)
					{
						// Null entries are skipped, so the list can be shorter than the array; for
						// example, three documents with one null give two artists.
						if(doc !=null)
						{
							if (Config.isDebug){			
								Log.e("searchArtists","ArtistId is " + doc.getArtistId());	
							}
							SearchedArtist searchedArtistInfo = new SearchedArtist();
							searchedArtistInfo.setArtistId(doc.getArtistId());
							searchedArtistInfo.setArtistName(doc.getArtistName());
							searchedArtistInfo.setRating(doc.getRating());
							searchedArtistInfo.setAltName(doc.getAltName());
							searchedArtistInfo.setGender(doc.getGender());
							// Image paths here come from the artist-specific getters, not the
							// album image getters used for albums and songs.
							searchedArtistInfo.setImagePath100(doc.getImagePath100Artist());
							searchedArtistInfo.setImagePath128(doc.getImagePath128Artist());
							searchedArtistInfo.setImagePath200(doc.getImagePath200Artist());
							searchedArtistInfo.setRating(doc.getRating());
							searchedArtistInfo.setRegion(doc.getRegion());
							// start and numFound describe the whole result page, not this
							// document, so every artist in the list carries the same pair.
							searchedArtistInfo.setStart(results.getStart());
							searchedArtistInfo.setLanguageType(doc.getLanguageType());
							searchedArtistInfo.setNumFound(results.getNumFound());
							artists.add(searchedArtistInfo);
						}
					}
					return artists;
				}
			}
			return null;
		}
		/**
		 * Follows the same null and empty rules as searchArtists: a null result or null array
		 * gives null, otherwise the list holds one album per non-null document.
		 */
		public List<SearchedAlbum> searchAlbums(String searchvalue, String searchtype, String group, String start, String rows){
			SearchResult results = searchalbum(searchvalue, searchtype, group, start, rows);
			ResultDoc[] resultDoc = null;
			if(results != null)
			{
				resultDoc = results.getSearchResultDoc();
				if(resultDoc != null)
				{
					List<SearchedAlbum> albums = new ArrayList<SearchedAlbum>();
					for(ResultDoc doc:resultDoc)
					{
						if(doc !=null)
						{
							if (Config.isDebug){			
								Log.e("searchAlbums","albumid is " + doc.getAlbumId());	
							}
							SearchedAlbum albumInfo = new SearchedAlbum();
							albumInfo.setAlbumId(doc.getAlbumId());
							albumInfo.setAlbumName(doc.getAlbumName());
							albumInfo.setRating(doc.getRating());
							albumInfo.setTotalTrack(doc.getTotalTrack());
							// Albums take the 128 and 240 image sizes from the album image
							// getters, and no artist fields are copied.
							albumInfo.setImagePath128(doc.getImagePath128Album());
							albumInfo.setImagePath240(doc.getImagePath240Album());
							albumInfo.setStart(results.getStart());
							albumInfo.setNumFound(results.getNumFound());
							albums.add(albumInfo);
						}
					}
					return albums;
				}
			}
			return null;
		}
		private SearchResult searchalbum(String searchvalue, String searchtype,
				String group, String start, String rows) {
			JSearch js = new JSearch("http://api.search.example/", "SolrAPI/Default/");
			return js.searchalbum(searchvalue, searchtype, group, start, rows);
		}
		/**
		 * Returns the raw SearchResult so callers can read paging and documents directly;
		 * searchItems builds its song list on this call.
		 */
		public SearchResult search(String searchvalue,String searchtype,String group,String start,String rows)
		{
			JSearch js = new JSearch("http://api.search.example/", "SolrAPI/Default/");
			return js.search(searchvalue, searchtype, group, start, rows);
		}
		
		
		/**
		 * Maps the general search into songs. Besides the flat fields, the artist id, album id and
		 * album images come from the first element of the nested arrays on each document.
		 */
		public List<SearchedSong> searchItems(String searchvalue,String searchtype,String group,String start,String rows){
			
			SearchResult results = search(searchvalue,searchtype,group,start,rows);
			ResultDoc[] resultDoc = null;
			if(results !=null)
			{
				 resultDoc = results.getSearchResultDoc();
				if(resultDoc !=null)
				{
					List<SearchedSong> songs = new ArrayList<SearchedSong>();
					for(ResultDoc doc:resultDoc)
					{
						if(doc !=null)
						{
							if (Config.isDebug){			
								Log.e("searchItems","trackId is " + doc.getItemId());	
								Log.e("searchItems","trackId Name is " + doc.getItemName());	
							}
							SearchedSong songInfo = new SearchedSong();
							songInfo.setItemId(doc.getItemId());
							songInfo.setItemName(doc.getItemName());
							songInfo.setArtistName(doc.getArtistName());
							songInfo.setAlbumName(doc.getAlbumName());
							songInfo.setDuration(doc.getDuration());
							songInfo.setRating(doc.getRating());
							songInfo.setGenre(doc.getGenre());
							songInfo.setAltName(doc.getAltName());
							songInfo.setLanguageType(doc.getLanguageType());
							songInfo.setStart(results.getStart());
							songInfo.setNumFound(results.getNumFound());
							ArtistObject[] artists = doc.getArtistObjects();
							// Only the first artist object is used, so a song with several artists
							// keeps only the first one's id. A null or empty array leaves artistId
							// unset.
							if(artists!=null&&artists.length>0)
								songInfo.setArtistId(artists[0].getArtistId());
							AlbumObject[] albumObjs = doc.getAlbumObject();
							// The album id and both image paths come from the first album object.
							// If there is none, those fields keep their defaults.
							if(albumObjs!=null&&albumObjs.length>0){
								songInfo.setAlbumId(albumObjs[0].getAlbumID());						
								songInfo.setImagePath200(albumObjs[0].getImagePath200Album());
								songInfo.setImagePath128(albumObjs[0].getImagePath128Album());	
								Log.e("searchItems","album Image is " + albumObjs[0].getImagePath128Album());
							}
							songs.add(songInfo);
						}
					}
					return songs;
				}
			}
		
			return null;
		}
}
