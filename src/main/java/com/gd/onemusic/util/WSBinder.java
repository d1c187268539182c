/*
 * Copies data from ksoap2 SoapObject response trees into the web-service and app entry objects.
 * Each bind method takes a target the caller has already created and the SoapObject for one
 * element. It reads scalar children by name through WSHelper.getInfo, converts them with the
 * toInt, toBInt, toBool, toCount and stringToDate helpers, and hands nested elements to the other
 * binders: categories and products to items, items to albums, artists, uploads and data, playlists
 * to playlist items, members to preferences, and subscriptions to plan info. The class keeps no
 * state, but binders that fill collections append to the target's lists, so binding the same
 * target twice duplicates entries.
 */
package com.gd.onemusic.util;

import static com.gd.onemusic.util.WSHelper.getInfo;
import static com.gd.onemusic.util.WSHelper.stringToDate;
import static com.gd.onemusic.util.WSHelper.toBInt;
import static com.gd.onemusic.util.WSHelper.toBool;
import static com.gd.onemusic.util.WSHelper.toCount;
import static com.gd.onemusic.util.WSHelper.toInt;

import android.util.Log;

import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.BasicRequest;
import com.gd.mobileclient.ws.CategoryInfo;
import com.gd.mobileclient.ws.ContentRequest;
import com.gd.mobileclient.ws.ContentRequestResult;
import com.gd.mobileclient.ws.ContentUploadInfo;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ImagePathMap;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.NewsInfo;
import com.gd.mobileclient.ws.Pagination;
import com.gd.mobileclient.ws.ProductInfo;
import com.gd.mobileclient.ws.RateLog;
import com.gd.mobileclient.ws.RequestResult;
import com.gd.onemusic.entry.MemberInfo;
import com.gd.onemusic.entry.MemberPerferenceInfo;
import com.gd.onemusic.entry.MemberSubscription;
import com.gd.onemusic.entry.MemberSubscriptionPlanInfo;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.entry.StringArray;
import com.gd.onemusic.entry.SubscriptionPlanInfo;
import com.gd.onemusic.entry.VersionInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * this class is used for binding the SoapObject to java class
 * @see SoapObject
 */
public class WSBinder {
    
    /**
     * Scalar fields are set first and outside any try, so an exception there leaves the target
     * partly filled and reaches the caller. The two optional children are bound afterwards, each
     * in its own try.
     */
    public static void bindAlbumInfo(AlbumInfo m, SoapObject tag) {
        m.setAlbumID(toInt(getInfo(tag, "albumID")));
        m.setHeadline(getInfo(tag, "headline"));
        m.setLanguageType(getInfo(tag, "languageType"));
        m.setName(getInfo(tag, "name"));
        m.setRating(getInfo(tag, "rating"));
        
        // Each child of imagePathMap is expected to be an element holding a key and a value. The
        // map is attached only after the loop finishes, so a failure on any entry drops the whole
        // map rather than keeping a partial one.
        try {
            SoapObject imageTag = (SoapObject) tag.getProperty("imagePathMap");
            ImagePathMap image = new ImagePathMap();
            for (int j = 0; j < imageTag.getPropertyCount(); j++) {
                SoapObject entryTag = (SoapObject) imageTag.getProperty(j);
                ImagePathMap.Entry entry = new ImagePathMap.Entry();
                entry.setKey(getInfo(entryTag, "key"));
                entry.setValue(getInfo(entryTag, "value"));
                image.getEntry().add(entry);
            }
            m.setImagePathMap(image);
        } catch (Exception e) {
            System.err.println("the \"imagePathMap\" tag not found, from album. Skip it.");
        }
        // Pagination is in a separate try, so a broken image map does not stop pagination from
        // being bound, and the reverse also holds.
        try {
            SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
            Pagination p = new Pagination();
            bindPagination(p, paginationTag);
            m.setPagination(p);
        } catch (Exception e) {
            System.err.println("the \"pagination\" tag not found, from album. Skip it.");
        }
        
    }
    
    /**
     * Follows the same steps as bindAlbumInfo with more scalar fields. The image map is again
     * attached only after every entry binds, and pagination is bound on its own.
     */
    public static void bindArtistInfo(ArtistInfo m, SoapObject tag) {
        m.setArtistID(toInt(getInfo(tag, "artistID")));
        m.setBlog(getInfo(tag, "blog"));
        m.setDescription(getInfo(tag, "description"));
        m.setGender(getInfo(tag, "gender"));
        m.setHeadline(getInfo(tag, "headline"));
        m.setLanguageType(getInfo(tag, "languageType"));
        m.setName(getInfo(tag, "name"));
        m.setRating(getInfo(tag, "rating"));
        m.setRegion(getInfo(tag, "region"));
        m.setUrl(getInfo(tag, "url"));
        
        try {
            SoapObject imageTag = (SoapObject) tag.getProperty("imagePathMap");
            ImagePathMap image = new ImagePathMap();
            for (int j = 0; j < imageTag.getPropertyCount(); j++) {
                SoapObject entryTag = (SoapObject) imageTag.getProperty(j);
                ImagePathMap.Entry entry = new ImagePathMap.Entry();
                entry.setKey(getInfo(entryTag, "key"));
                entry.setValue(getInfo(entryTag, "value"));
                image.getEntry().add(entry);
            }
            m.setImagePathMap(image);
        } catch (Exception e) {
            System.err.println("the \"imagePathMap\" tag not found, from artist. Skip it.");
        }
        try {
            SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
            Pagination p = new Pagination();
            bindPagination(p, paginationTag);
            m.setPagination(p);
        } catch (Exception e) {
            System.err.println("the \"pagination\" tag not found, from artist. Skip it.");
        }
        
    }

    /**
     * The collections are repeated child elements that share a name, so the loop visits every
     * property by index and dispatches on its name. For example, three albumInfoCollection
     * children and one itemInfoCollection child add three AlbumInfo objects and one ItemInfo, in
     * document order. Properties with other names are ignored here.
     */
    public static void bindCategoryInfo(CategoryInfo m, SoapObject tag) {
        //get collection items
        PropertyInfo pi = new PropertyInfo();
        for (int i = 0; i < tag.getPropertyCount(); i++) {
        	tag.getPropertyInfo(i, pi);
        	if (pi.getName().equals("albumInfoCollection")) {
        		// These casts are outside any try, so a child with a matching name that is not an
        		// element makes the whole call throw.
        		SoapObject albumTag = (SoapObject) tag.getProperty(i);
        		AlbumInfo album = new AlbumInfo();
        		bindAlbumInfo(album, albumTag);
        		m.getAlbumInfoCollection().add(album);
        	} else if (pi.getName().equals("artistInfoCollection")) {
        		SoapObject artistTag = (SoapObject) tag.getProperty(i);
        		ArtistInfo artist = new ArtistInfo();
				bindArtistInfo(artist, artistTag);
				m.getArtistInfoCollection().add(artist);
        	} else if (pi.getName().equals("itemInfoCollection")) {
				SoapObject itemTag = (SoapObject) tag.getProperty(i);
				ItemInfo item = new ItemInfo();
				bindItemInfo(item, itemTag);
				m.getItemInfoCollection().add(item);
        	} else if (pi.getName().equals("productInfoCollection")) {
        		SoapObject productTag = (SoapObject) tag.getProperty(i);
        		// Product children are passed as one element to bindProductInfo, which can return
        		// several ProductInfo objects. All of them are appended.
        		m.getProductInfoCollection().addAll(bindProductInfo(productTag));
        	}
        }
        
        //get fields
        m.setAltName(getInfo(tag, "altName"));
        m.setCategoryType(getInfo(tag, "categoryType"));
        m.setLanguageType(getInfo(tag, "languageType"));
        m.setName(getInfo(tag, "name"));
        m.setCategoryID(toInt(getInfo(tag, "categoryID")));
        m.setModifyUser(toInt(getInfo(tag, "modifyUser")));
        m.setCreateDate(stringToDate(getInfo(tag, "createDate")));
        m.setModifyDate(stringToDate(getInfo(tag, "modifyDate")));
        try {
            SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
            Pagination p = new Pagination();
            bindPagination(p, paginationTag);
            m.setPagination(p);
        } catch (Exception e) {
            System.err.println("the \"pagination\" tag not found, from category. Skip it.");
        }
    }
    
    /**
     * Reads flat fields only. fileSize goes through toBInt, while the other numeric fields use
     * toInt.
     */
    public static void bindContentUploadInfo(ContentUploadInfo m, SoapObject tag) {
		m.setCreateDate(WSHelper.stringToDate(getInfo(tag, "createDate")));
		m.setFileExtension(getInfo(tag, "fileExtension"));
		m.setFileName(getInfo(tag, "fileName"));
		m.setFileSize(toBInt(getInfo(tag, "fileSize")));
		m.setItemID(toInt(getInfo(tag, "itemID")));
		m.setModifyDate(stringToDate(getInfo(tag, "modifyDate")));
		m.setModifyUser(toInt(getInfo(tag, "modifyUser")));
		m.setSrcFileName(getInfo(tag, "srcFileName"));
		m.setStatusID(toInt(getInfo(tag, "statusID")));
		m.setSubItemType(getInfo(tag, "subItemType"));
		m.setUploadPath(getInfo(tag, "uploadPath"));
    }

    /**
     * Reads flat fields only. Duration and suggestedRetailPrice stay as strings and are not
     * converted.
     */
    public static void bindDataInfo(DataInfo m, SoapObject tag) {
		m.setCpProductID(getInfo(tag, "cpProductID"));
		m.setDataID(toInt(getInfo(tag, "dataID")));
		m.setDuration(getInfo(tag, "duration"));
		m.setGenre(getInfo(tag, "genre"));
		m.setLanguageType(getInfo(tag, "languageType"));
		m.setName(getInfo(tag, "name"));
		m.setSuggestedRetailPrice(getInfo(tag, "suggestedRetailPrice"));
    }
    
    
    /**
     * The child names differ from CategoryInfo: they end in Col, not Collection. Matching is by
     * exact name, so a child under the Collection spelling would be ignored here.
     */
    public static void bindItemInfo(ItemInfo m, SoapObject tag) {
    	//get collection items
    	PropertyInfo pi = new PropertyInfo();
    	for (int i = 0; i < tag.getPropertyCount(); i++) {
    		tag.getPropertyInfo(i, pi);
    		if (pi.getName().equals("albumInfoCol")) {
    			SoapObject albumTag = (SoapObject) tag.getProperty(i);
    			AlbumInfo album = new AlbumInfo();
    			bindAlbumInfo(album, albumTag);
    			m.getAlbumInfoCol().add(album);
    		} else if (pi.getName().equals("artistInfoCol")) {
    			SoapObject artistTag = (SoapObject) tag.getProperty(i);
    			ArtistInfo artist = new ArtistInfo();
    			bindArtistInfo(artist, artistTag);
    			m.getArtistInfoCol().add(artist);
    		} else if (pi.getName().equals("contentUploadInfoCol")) {
    			SoapObject contentTag = (SoapObject) tag.getProperty(i);
    			ContentUploadInfo content = new ContentUploadInfo();
    			bindContentUploadInfo(content, contentTag);
    			m.getContentUploadInfoCol().add(content);
    		} else if (pi.getName().equals("dataInfoCol")) {
    			SoapObject dataTag = (SoapObject) tag.getProperty(i);
    			DataInfo data = new DataInfo();
    			bindDataInfo(data, dataTag);
    			m.getDataInfoCol().add(data);
    		}
    	}
    	
    	//get fields
    	m.setItemID(toInt(getInfo(tag, "itemID")));
    	m.setItemType(getInfo(tag, "itemType"));
		m.setRating(getInfo(tag, "rating"));
		
		// Logs the item id together with the number of DataInfo entries bound by the loop above,
		// for example tag "--->42" with message "::3".
		Log.i(("--->" + m.getItemID()), ("::" + m.getDataInfoCol().size()));
		
		try {
    		SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
            Pagination p = new Pagination();
            bindPagination(p, paginationTag);
            m.setPagination(p);
    	} catch (Exception e) {
    		System.err.println("the \"pagination\" tag not found, from item. Skip it.");
    	}
    }
    
	/**
	 * Every scalar field is set before the nested preference object is bound, so a failure there
	 * does not undo them.
	 */
	public static void bindMemberInfo(MemberInfo m, SoapObject tag){
		m.setBirthdate(stringToDate(getInfo(tag, "birthdate")));
		m.setCreateDate(stringToDate(getInfo(tag, "createDate")));
		m.setEmail(getInfo(tag, "email"));
		m.setFavouriteSong(toInt((getInfo(tag, "favouriteSong"))));
		m.setGender(getInfo(tag, "gender"));
		m.setGenre(getInfo(tag, "genre"));
		m.setHandsetCode(getInfo(tag, "handsetCode"));
		m.setHandsetModel(getInfo(tag, "handsetModel"));
		m.setImageName(getInfo(tag, "imageName"));
		m.setImagePath(getInfo(tag, "imagePath"));
		m.setMemberID(toInt(getInfo(tag, "memberID")));
		m.setMessage(getInfo(tag, "message"));
		m.setModifyDate(stringToDate(getInfo(tag, "modifyDate")));
		m.setMsisdn(getInfo(tag, "msisdn"));
		m.setNewsletter(toBool(getInfo(tag, "newsletter")));
		m.setNickname(getInfo(tag, "nickname"));
		m.setPassword(getInfo(tag, "password"));
		m.setPreferredLang(getInfo(tag, "preferredLang"));
		m.setRemark(getInfo(tag, "remark"));
		m.setServiceCode(getInfo(tag, "serviceCode"));
		m.setStatus(getInfo(tag, "status"));
		m.setUserName(getInfo(tag, "userName"));
		
		// A failure binding the preferences prints a stack trace instead of the one-line skip
		// message used by the other binders. The member is then left without preference info.
		try {
    		SoapObject perferTag = (SoapObject) tag.getProperty("memberPerferenceInfo");
    		MemberPerferenceInfo mpi = new MemberPerferenceInfo();
    		bindMemberPerferenceInfo(mpi, perferTag);
    		m.setMemberPerferenceInfo(mpi);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}    	
	}
    
    /**
     * Interests arrive as repeated scalar children. Each one's value is taken from the
     * PropertyInfo filled by getPropertyInfo and stored as its string form, in document order.
     */
    public static void bindMemberPerferenceInfo(MemberPerferenceInfo m, SoapObject tag){
    	PropertyInfo pi = new PropertyInfo();
    	for (int i = 0; i < tag.getPropertyCount(); i++) {
    		tag.getPropertyInfo(i, pi);
    		if (pi.getName().equals("interests")) {
    			// This loop is outside any try, so each interests property needs a non-null value,
    			// or the exception leaves the method before musicPreferences is read.
    			m.getInterests().add(pi.getValue().toString());
    		} 
    	}
		// musicPreferences is a map whose entries each hold a key and a nested value element
		// holding a list of strings.
		try {
    		SoapObject preferTag = (SoapObject) tag.getProperty("musicPreferences");
    		MemberPerferenceInfo.MusicPreferences mp = new MemberPerferenceInfo.MusicPreferences();
    		for (int j = 0; j < preferTag.getPropertyCount(); j++) {
                SoapObject entryTag = (SoapObject) preferTag.getProperty(j);
                MemberPerferenceInfo.MusicPreferences.Entry entry = new MemberPerferenceInfo.MusicPreferences.Entry();
                entry.setKey(getInfo(entryTag, "key"));
                // The inner try covers only the value. An entry whose value cannot be bound is
                // still added, with its key and no value, so one bad entry does not drop the
                // others.
                try {
                	SoapObject valueTag = (SoapObject) entryTag.getProperty("value");
            		StringArray sa = new StringArray();
            		bindStringArray(sa, valueTag);
            		entry.setValue(sa);
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
                mp.getEntry().add(entry);
            }
    		m.setMusicPreferences(mp);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Flat fields come first, then the nested plan info is bound in a try, so a missing plan
     * leaves the subscription without one and prints a stack trace.
     */
    public static void bindMemberSubscription(MemberSubscription m, SoapObject tag) {
    	m.setChannel(getInfo(tag, "channel"));
    	m.setCreateDate(stringToDate(getInfo(tag, "createDate")));
    	m.setLastModifyDate(stringToDate(getInfo(tag, "lastModifyDate")));
    	m.setMemberID(toInt(getInfo(tag, "memberID")));
    	m.setStatus(getInfo(tag, "status"));
    	m.setSubscriptionPlanId(toInt(getInfo(tag, "subscriptionPlanId")));
    	try {
    		SoapObject subTag = (SoapObject) tag.getProperty("memberSubscriptionPlanInfo");
    		MemberSubscriptionPlanInfo mspi = new MemberSubscriptionPlanInfo();
    		bindMemberSubscriptionPlanInfo(mspi, subTag);
    		m.setMemberSubscriptionPlanInfo(mspi);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public static void bindMemberSubscriptionPlanInfo(MemberSubscriptionPlanInfo m, SoapObject tag) {
    	// The inherited count fields are read from the same element through
    	// bindSubscriptionPlanInfo before the plan-specific fields. This call is accepted because
    	// the target passes where a SubscriptionPlanInfo is expected.
    	bindSubscriptionPlanInfo(m, tag);
    	m.setLicenseResendCount(toInt(getInfo(tag, "licenseResendCount")));
    	m.setMerchanID(getInfo(tag, "merchanID"));
    	m.setOrderDate(stringToDate(getInfo(tag, "orderDate")));
    	m.setPaymentEndDate(stringToDate(getInfo(tag, "paymentEndDate")));
    	m.setResetDate(stringToDate(getInfo(tag, "resetDate")));
    	m.setSubscriptionEndDate(stringToDate(getInfo(tag, "subscriptionEndDate")));
    	m.setWebDRMDownloaded(toBool(getInfo(tag, "webDRMDownloaded")));
    }
    
    /**
     * Reads flat news fields, converting the date fields with stringToDate and newsID and rank
     * with toInt, then binds the optional pagination.
     */
    public static void bindNewsInfo(NewsInfo m, SoapObject tag){
    	m.setBodyCopy(getInfo(tag, "bodyCopy"));
    	m.setChannel(getInfo(tag, "channel"));
    	m.setCreateDate(stringToDate(getInfo(tag, "createDate")));
    	m.setEndDate(stringToDate(getInfo(tag, "endDate")));
    	m.setHeadLine(getInfo(tag, "headLine"));
    	m.setImageName(getInfo(tag, "imageName"));
    	m.setImagePath(getInfo(tag, "imagePath"));
    	m.setLink(getInfo(tag, "link"));
    	m.setModifyDate(stringToDate(getInfo(tag, "modifyDate")));
    	m.setNewsID(toInt(getInfo(tag, "newsID")));
    	m.setRank(toInt(getInfo(tag, "rank")));
    	m.setStartDate(stringToDate(getInfo(tag, "startDate")));
    	m.setSummary(getInfo(tag, "summary"));
    	m.setType(getInfo(tag, "type"));
    	try {
			SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
			Pagination p = new Pagination();
			bindPagination(p, paginationTag);
			m.setPagination(p);
		} catch (Exception e) {
			System.err.println("the \"pagination\" tag not found, from news. Skip it.");
		}
    }
    
    /**
     * The four counters are read by name. Each records child is stored as the raw property value,
     * with no conversion, so its element type depends on what ksoap2 produced for that child. For
     * example, two records children add two values in document order.
     */
    public static void bindPagination (Pagination m, SoapObject tag) {
		m.setCurrentRecord(toInt(getInfo(tag, "currentRecord")));
		m.setLength(toInt(getInfo(tag, "length")));
		m.setOffset(toInt(getInfo(tag, "offset")));
		m.setTotalRecord(toInt(getInfo(tag, "totalRecord")));
		PropertyInfo pi = new PropertyInfo();
		for (int j = 0; j < tag.getPropertyCount(); j++) {
        	tag.getPropertyInfo(j, pi);
        	// This reads the public name field of PropertyInfo directly, while the other loops
        	// call getName.
        	if (pi.name.equals("records")) {
        		m.getRecords().add(pi.getValue());
        	}
        }
	}
    
    /**
     * memberID is kept as a string here, while the other binders convert memberID with toInt.
     */
    public static void bindPlayList(PlayList m, SoapObject tag){
    	m.setAltName(getInfo(tag, "altName"));
    	m.setCategory(getInfo(tag, "category"));
    	m.setCreateDate(stringToDate(getInfo(tag, "createDate")));
    	m.setGenre(getInfo(tag, "genre"));
    	m.setLibraryID(toInt(getInfo(tag, "libraryID")));
    	m.setMemberID(getInfo(tag, "memberID"));
    	m.setModifyDate(stringToDate(getInfo(tag, "modifyDate")));
    	m.setName(getInfo(tag, "name"));
    	m.setPlayListCode(getInfo(tag, "playListCode"));
    	m.setPlayListID(toInt(getInfo(tag, "playListID")));
    	m.setRank(toInt(getInfo(tag, "rank")));
    	m.setRating(getInfo(tag, "rating"));
    	m.setShared(toBool(getInfo(tag, "shared")));
    	
    	// Each playListItemCollection child becomes one PlayListItem, appended in document order.
    	// The cast is not guarded, so a non-element child with that name throws out of the method.
    	PropertyInfo pi = new PropertyInfo();
    	for (int i = 0; i < tag.getPropertyCount(); i++) {
        	tag.getPropertyInfo(i, pi);
        	if (pi.getName().equals("playListItemCollection")) {
        		SoapObject subTag = (SoapObject) tag.getProperty(i);
        		PlayListItem pli = new PlayListItem();
        		bindPlayListItem(pli, subTag);
        		m.getPlayListItemCollection().add(pli);
        	}
    	}
    	
    	try {
        	SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
            Pagination p = new Pagination();
            bindPagination(p, paginationTag);
            m.setPagination(p);
        } catch (Exception e) {
            System.err.println("the \"pagination\" tag not found, from playList. Skip it.");
        }
    }
    
    /**
     * Reads a flat item record and its optional pagination.
     */
    public static void bindPlayListItem(PlayListItem m, SoapObject tag){
    	m.setCreateDate(stringToDate(getInfo(tag, "createDate")));
    	m.setItemID(toInt(getInfo(tag, "itemID")));
    	m.setPlayListID(toInt(getInfo(tag, "playListID")));
    	m.setRank(toInt(getInfo(tag, "rank")));
    	try {
    		SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
            Pagination p = new Pagination();
            bindPagination(p, paginationTag);
            m.setPagination(p);
    	} catch (Exception e) {
    		System.err.println("the \"pagination\" tag not found, from playListItem. Skip it.");
    	}
    }
    
    /**
     * Returns an empty collection when the tag is null or has no children.
     */
    public static Collection <ProductInfo> bindProductInfo(SoapObject tag) {
		// Each itemInfoCol child that is an element yields one ProductInfo holding exactly that
		// one item. For example, a tag with three itemInfoCol children returns three ProductInfo
		// objects. All three carry the same productID, name and dates, because those are read from
		// the parent tag each time.
		Collection <ProductInfo> result = new ArrayList<ProductInfo>();
		if (tag != null && tag.getPropertyCount() > 0) {
			for (int i = 0; i < tag.getPropertyCount(); i++) {
				ProductInfo m = null;
				Object tmpObj = tag.getProperty(i);
				PropertyInfo pi = new PropertyInfo();
				tag.getPropertyInfo(i, pi);
				// The instanceof check skips a child with the right name that is not an element,
				// instead of failing on the cast the way the other collection loops would.
				if (tmpObj instanceof SoapObject && "itemInfoCol".equals(pi.getName()))
				{
					SoapObject itemTag = (SoapObject) tmpObj;
					m = new ProductInfo();
					m.setLanguageType(getInfo(tag, "languageType"));
					m.setName(getInfo(tag, "name"));
					m.setModifyUser(toInt(getInfo(tag, "modifyUser")));
					m.setMultilingualID(toInt(getInfo(tag, "multilingualID")));
					m.setProductID(toInt(getInfo(tag, "productID")));
					m.setCreateDate(WSHelper.stringToDate(getInfo(tag, "createDate")));
					m.setModifyDate(WSHelper.stringToDate(getInfo(tag, "modifyDate")));
					
					ItemInfo item = new ItemInfo();
					bindItemInfo(item, itemTag);
					
                    m.getItemInfoCol().add(item);
					
					try {
		            	// Pagination is also read from the parent tag, so every product built from
		            	// one call gets an equal but separate Pagination object.
		            	SoapObject paginationTag = (SoapObject) tag.getProperty("pagination");
		                Pagination p = new Pagination();
		                bindPagination(p, paginationTag);
		                m.setPagination(p);
		            } catch (Exception e) {
		                System.err.println("the \"pagination\" tag not found, from item. Skip it.");
		            }
					
					result.add(m);
				}
			
			}
		}
		
		return result;
	}
    
    /**
     * Reads a flat rating record. The rated value is kept as a string.
     */
    public static void bindRateLog(RateLog m, SoapObject tag){
    	m.setMemberID(toInt(getInfo(tag, "memberID")));
    	m.setRateDate(stringToDate(getInfo(tag, "rateDate")));
    	m.setRateID(toInt(getInfo(tag, "rateID")));
    	m.setType(getInfo(tag, "type"));
    	m.setValue(getInfo(tag, "value"));
    }
    
    /**
     * Each child becomes one string through toString, in document order, whatever its name.
     */
    public static void bindStringArray(StringArray m, SoapObject tag) {
    	for (int i = 0; i < tag.getPropertyCount(); i++) {
    		m.getItem().add(tag.getProperty(i).toString());    		
    	}
    }
    
    /**
     * drmFreeCount is converted with toCount, while the other three counts use toInt. Callers such
     * as bindMemberSubscriptionPlanInfo rely on this method to fill those inherited fields.
     */
    public static void bindSubscriptionPlanInfo(SubscriptionPlanInfo m, SoapObject tag) {
    	m.setDrmFreeCount(toCount(getInfo(tag, "drmFreeCount")));
    	m.setImeiCount(toInt(getInfo(tag, "imeiCount")));
    	m.setWapDownloadCount(toInt(getInfo(tag, "wapDownloadCount")));
    	m.setWebDownloadCount(toInt(getInfo(tag, "webDownloadCount")));
    }
    
    public static void bindVersionInfo(VersionInfo m, SoapObject tag) {
    	m.setCreateDate(stringToDate(getInfo(tag, "createDate")));
    	m.setOptional(toBool(getInfo(tag, "optional")));
    	m.setPath(getInfo(tag, "path"));
    	m.setType(getInfo(tag, "type"));
    	m.setVersion(getInfo(tag, "version"));
    }
    
    /**
     * Only the transaction id is read.
     */
    public static void bindRequestResult(RequestResult m, SoapObject tag) {
    	m.setTransactionID(getInfo(tag, "transactionID"));
    }
    
    /**
     * The URL tag is matched with its exact upper-case name.
     */
    public static void bindContentRequestResult(ContentRequestResult m, SoapObject tag) {
    	m.setTransactionID(getInfo(tag, "transactionID"));
    	m.setURL(getInfo(tag, "URL"));
    }
    
    /**
     * Parameters is a key/value map bound the same way as the image maps. Entries are added to the
     * list obtained from the new Parameters object, which is attached only after every entry
     * binds.
     */
    public static void bindBasicRequest(BasicRequest m, SoapObject tag) {
    	m.setUserID(getInfo(tag, "userID"));
    	
    	try {
    		SoapObject paramTag = (SoapObject) tag.getProperty("parameters");
    		BasicRequest.Parameters param = new BasicRequest.Parameters();
    		List <BasicRequest.Parameters.Entry> entryList = param.getEntry();
    		for (int i = 0; i < paramTag.getPropertyCount(); i++) {
    			SoapObject entryTag = (SoapObject) paramTag.getProperty(i);
    			BasicRequest.Parameters.Entry entry = new BasicRequest.Parameters.Entry();
    			entry.setKey(getInfo(entryTag, "key"));
    			entry.setValue(getInfo(entryTag, "value"));
    			entryList.add(entry);
    		}
    		m.setParameters(param);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Binds the same parameters map as bindBasicRequest, using the BasicRequest.Parameters types,
     * after reading the item fields.
     */
    public static void bindContentRequest(ContentRequest m, SoapObject tag) {
    	m.setUserID(getInfo(tag, "userID"));
    	m.setItemID(toInt(getInfo(tag, "itemID")));
    	m.setItemType(getInfo(tag, "itemType"));
    	try {
    		SoapObject paramTag = (SoapObject) tag.getProperty("parameters");
    		BasicRequest.Parameters param = new BasicRequest.Parameters();
    		List <BasicRequest.Parameters.Entry> entryList = param.getEntry();
    		for (int i = 0; i < paramTag.getPropertyCount(); i++) {
    			SoapObject entryTag = (SoapObject) paramTag.getProperty(i);
    			BasicRequest.Parameters.Entry entry = new BasicRequest.Parameters.Entry();
    			entry.setKey(getInfo(entryTag, "key"));
    			entry.setValue(getInfo(entryTag, "value"));
    			entryList.add(entry);
    		}
    		m.setParameters(param);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
