/*
 * Copies client entities into ksoap2 SoapObject request bodies, adding a property only for fields
 * that are set. Each rpc method fills a SoapObject supplied by the caller. Nested entities
 * (preferences, playlist items, pagination) are written into new child SoapObjects, which the
 * method creates and then attaches under a fixed name. Dates pass through WSHelper.dateToString.
 * List values become repeated properties with the same name, in list order.
 */
package com.gd.onemusic.util;

import static com.gd.onemusic.util.WSHelper.dateToString;
import static com.gd.onemusic.util.WSHelper.isSet;

import com.gd.mobileclient.ws.Pagination;
import com.gd.mobileclient.ws.RateLog;
import com.gd.onemusic.entry.MemberInfo;
import com.gd.onemusic.entry.MemberPerferenceInfo.MusicPreferences;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.entry.PlayListItem;

import java.util.List;

import org.ksoap2.serialization.SoapObject;


public class WSRpc {
	
    public static void rpcMemberInfo(MemberInfo m, SoapObject p) {
        if (isSet(m.getBirthdate())) p.addProperty("birthdate", dateToString(m.getBirthdate()));
        if (isSet(m.getCreateDate())) p.addProperty("createDate", dateToString(m.getCreateDate()));
        if (isSet(m.getEmail())) p.addProperty("email", m.getEmail());
        if (isSet(m.getFavouriteSong())) p.addProperty("favouriteSong", Integer.valueOf(m.getFavouriteSong()));
        if (isSet(m.getGender())) p.addProperty("gender", m.getGender());
        if (isSet(m.getGenre())) p.addProperty("genre", m.getGenre());
        if (isSet(m.getHandsetCode())) p.addProperty("handsetCode", m.getHandsetCode());
        if (isSet(m.getImageName())) p.addProperty("imageName", m.getImageName());
        if (isSet(m.getHandsetModel())) p.addProperty("handsetModel", m.getHandsetModel());
        if (isSet(m.getImagePath())) p.addProperty("imagePath", m.getImagePath());
        if (isSet(m.getMemberID())) p.addProperty("memberID", m.getMemberID());
        if (isSet(m.getMessage())) p.addProperty("message", m.getMessage());
        if (isSet(m.getModifyDate())) p.addProperty("modifyDate", dateToString(m.getModifyDate()));
        if (isSet(m.getMsisdn())) p.addProperty("msisdn", m.getMsisdn());
        if (isSet(m.isNewsletter())) p.addProperty("newsletter", Boolean.valueOf(m.isNewsletter()));
        if (isSet(m.getNickname())) p.addProperty("nickname", m.getNickname());
        if (isSet(m.getPassword())) p.addProperty("password", m.getPassword());
        if (isSet(m.getPreferredLang())) p.addProperty("preferredLang", m.getPreferredLang());
        if (isSet(m.getRemark())) p.addProperty("remark", m.getRemark());
        if (isSet(m.getStatus())) p.addProperty("status", m.getStatus());
        if (isSet(m.getUserName())) p.addProperty("userName", m.getUserName());
        // The memberPerferenceInfo child is always attached, and it stays empty when the member
        // has no preference info.
        SoapObject sub_rpc = new SoapObject("http://ws.membership.example/", "memberPerferenceInfo");
        if (m.getMemberPerferenceInfo() != null)
        {
        	// Each interest is added as a separate repeated interests property.
        	List<String> interests = m.getMemberPerferenceInfo().getInterests();
        	for (int i = 0; i < interests.size(); i++) {
        		sub_rpc.addProperty("interests", interests.get(i));
        	}
        	// This wrapper uses the membership namespace, while the entries written into it use
        	// the business namespace.
        	SoapObject sub1_rpc = new SoapObject("http://ws.membership.example/","musicPreferences");
        	MusicPreferences mp = m.getMemberPerferenceInfo().getMusicPreferences();
        	// musicPreferences is attached even when mp is unset, in which case it is an empty
        	// element.
        	if (isSet(mp)) rpcMusicPreferences(mp, sub1_rpc);
        	sub_rpc.addProperty("musicPreferences", sub1_rpc);
        }
        p.addProperty("memberPerferenceInfo", sub_rpc);
    }
    /**
     * Writes the preference map as repeated entry elements, each holding a key and a value element
     * whose item children list that key's strings; e.g. key genre with items rock and jazz gives
     * entry{key=genre, value{item=rock, item=jazz}}.
     */
    public static void rpcMusicPreferences(MusicPreferences m, SoapObject p) {

    	List<MusicPreferences.Entry> entryList = m.getEntry();
    	for ( int i = 0; i < entryList.size();i++)
    	{
    		SoapObject sub_rpc = new SoapObject("http://ws.business.example/", "entry");
    		MusicPreferences.Entry entry = entryList.get(i);
	    	sub_rpc.addProperty("key", entry.getKey());
	    	List<String> valueList = entry.getValue().getItem();
	    	SoapObject sub1_rpc = new SoapObject("http://ws.business.example/", "value");
		    for (int j = 0; j < valueList.size(); j++) {
		    	sub1_rpc.addProperty("item", valueList.get(j)		);
		    }
		    sub_rpc.addProperty("value", sub1_rpc);
	    	p.addProperty("entry", sub_rpc);
    	}
    }

    //*************RateLog*******************************
    public static void rpcRateLog(RateLog m, SoapObject p) {

        // memberID and rateID are re-boxed as Integer, while type and value are passed on as
        // returned.
        if (isSet(m.getMemberID())) p.addProperty("memberID", Integer.valueOf(m.getMemberID()));
        if (isSet(m.getRateID())) p.addProperty("rateID", Integer.valueOf(m.getRateID()));
        if (isSet(m.getType())) p.addProperty("type", m.getType());
        if (isSet(m.getValue())) p.addProperty("value", m.getValue());
        if (isSet(m.getRateDate())) p.addProperty("rateDate", dateToString(m.getRateDate()));
    }
 // *************************PlayList**********************************	
    public static void rpcPlayList(PlayList m, SoapObject p) {
        // Scalar playlist fields go first, then one playListItemCollection child per item, then
        // the pagination child.
        if (isSet(m.getAltName())) p.addProperty("altName", m.getAltName());
        if (isSet(m.getCategory())) p.addProperty("category", m.getCategory());
        if (isSet(m.getCreateDate())) p.addProperty("createDate", dateToString(m.getCreateDate()));
        if (isSet(m.getGenre())) p.addProperty("genre", m.getGenre());
        if (isSet(m.getLibraryID())) p.addProperty("libraryID", Integer.valueOf(m.getLibraryID()));
        if (isSet(m.getMemberID())) p.addProperty("memberID", m.getMemberID());
        if (isSet(m.getModifyDate())) p.addProperty("modifyDate", dateToString(m.getModifyDate()));
        if (isSet(m.getName())) p.addProperty("name", m.getName());
        if (isSet(m.getPlayListCode())) p.addProperty("playListCode", m.getPlayListCode());
        if (isSet(m.getPlayListID())) p.addProperty("playListID", Integer.valueOf(m.getPlayListID()));
        if (isSet(m.getRank())) p.addProperty("rank", Integer.valueOf(m.getRank()));
        if (isSet(m.getRating())) p.addProperty("rating", m.getRating());
        if (isSet(m.isShared())) p.addProperty("shared", Boolean.valueOf(m.isShared()));
        List<PlayListItem> playListItemCollection = m.getPlayListItemCollection();
        for (int i = 0; i < playListItemCollection.size(); i++) {
        	PlayListItem pli = playListItemCollection.get(i);
        	// Each item gets a fresh child under the same repeated name, so the service reads them
        	// as a list; an empty collection adds none.
        	SoapObject sub_rpc = new SoapObject("http://ws.musiclibrary.example/", "playListItemCollection");
        	rpcPlayListItem(pli, sub_rpc);
        	p.addProperty("playListItemCollection",sub_rpc);
        }
        // As with memberPerferenceInfo, pagination is always attached and stays empty when the
        // playlist has none.
        SoapObject sub_rpc = new SoapObject("http://ws.musiclibrary.example/", "pagination");
        if (isSet(m.getPagination()))  rpcPagination(m.getPagination(), sub_rpc);
    	p.addProperty("pagination", sub_rpc);
    }
    public static void rpcPlayListItem(PlayListItem m, SoapObject p) {
        if (isSet(m.getCreateDate())) p.addProperty("createDate", dateToString(m.getCreateDate()));
        if (isSet(m.getItemID())) p.addProperty("itemID", Integer.valueOf(m.getItemID()));
        if (isSet(m.getPlayListID())) p.addProperty("playListID", Integer.valueOf(m.getPlayListID()));
        if (isSet(m.getRank())) p.addProperty("rank", Integer.valueOf(m.getRank()));
        // Every item carries its own pagination child, empty when the item's pagination is unset.
        SoapObject sub_rpc = new SoapObject("http://ws.musiclibrary.example/", "pagination");
        if (isSet(m.getPagination()))	rpcPagination(m.getPagination(),sub_rpc);
        p.addProperty("pagination", sub_rpc);
    }
    
    /**
     * Writes pagination fields straight into p; the caller creates and names the wrapping element.
     */
    public static void rpcPagination(Pagination m, SoapObject p) {
        if (isSet(m.getCurrentRecord())) p.addProperty("currentRecord", m.getCurrentRecord());
        if (isSet(m.getLength())) p.addProperty("length", m.getLength());
        if (isSet(m.getOffset())) p.addProperty("offset", m.getOffset());
        if (isSet(m.getTotalRecord())) p.addProperty("totalRecord", m.getTotalRecord());
        List<Object> records = m.getRecords();
        for (int j = 0; j < records.size(); j++) {
            // Each record is added as is under the repeated name records, without conversion.
            p.addProperty("records", records.get(j));
        }
    }
}
