/*
 * Process-wide settings held in static fields: fixed namespaces and limits, login and device
 * values that AmpedApp fills in at startup, and getters that build server endpoints and cache
 * paths. Endpoint URLs are the single Telco constant's URL plus a service path, and cache paths
 * hang off LOCALROOT, so both depend on state set elsewhere. The language getters delegate to the
 * Language chosen from saved preferences.
 */
package com.gd.onemusic;

import android.os.Environment;
import android.os.PowerManager;

import com.gd.mobileclient.ws.WSHelper;
import com.gd.onemusic.brand.Brand;
import com.gd.onemusic.entry.MemberInfo;

public class Config
{

	/**
	 * Null until AmpedApp.onCreate loads it from preferences; the three language getters at the
	 * end throw NullPointerException before then.
	 */
	public static Language language;
	public static final String HOST = "http://www.music-service.example/base/";
	public static final boolean ALWAYS_ALLOW_UPDATE_IMEI = false;

	// Default Entrypoint URL List
	public static final String CONNECTSTRING_SEACH_ENDPOINT = "http://api.search-provider.example/";
	public static final String CONNECTSTRING_SEARCH_PATH = "SolrAPI/Maxis/";

	public static final String IMG_ARTISTKEY = "jpg128x128Artist";
	public static final String IMG_ATTIBUTETYPE = "JPG-240X240-ALBUM";
	public static final String DATABASE_NAME = "mobileclient.db";
	public static final String GENRE_PROP = "/com/gd/onemusic/GenreMapping.properties";
	// namespaces list
	public static final String NAMESPACE_MOBILE_CLIENT = "http://ws.business.gd.com/";
	public static final String NAMESPACE_MOBILE_CLIENT_RECOMM = "http://ws.business.gd.com/";
	public static final String NAMESPACE_MEMBERSHIP = "http://ws.membership.gd.com/";
	public static final String NAMESPACE_MUSIC_LIBRARY = "http://ws.musiclibrary.gd.com/";
	public static final String NAMESPACE_BACKEND = "http://ws.externalclient.maxis.gd.com/";
	
	public static final int OneMusicPlanId = 3;
	public static int[] subscriptionPlanIDs;
	public static int subscriptionPlanID;
	
	/**
	 * Computed once, when Config is first loaded; AmpedApp creates this folder and deletes its
	 * temporary file here.
	 */
	public static final String EXTERN_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/onemusic";
	/**
	 * Set to the app cache directory in AmpedApp.onCreate; the cache folder getters return paths
	 * beginning with "null" before that.
	 */
	public static String LOCALROOT = null;

	public static int libraryId;

	public static String handsetIMEI;

	/**
	 * Overwritten at startup, where offline becomes true whenever auto-login is off.
	 */
	public static boolean isOffline = false;
	public static boolean isAutoLogin = true;
	public static boolean isRememberPass = false;

	public static String msisdn;
	public static String password;

	public static boolean is3G = true;

	public static String userAgent;
	public static PowerManager.WakeLock wakeLock;
	public static final String SECRET_CODE = "<SECRET_CODE>";

	public static MemberInfo memberInfo;

	public static int drmFreeCount = 0;

	public static final int PAGE_SIZE = 10;

	/**
	 * The chained assignment also sets WSHelper.debug to false as soon as Config is initialized,
	 * overriding that field's own default of true.
	 */
	public static boolean isDebug = WSHelper.debug = false;
	public static boolean isPlaylistLoaded = false;

	// Intent Service Received Action Name
	public static String RECEIVER_INTENT_NAME = "onemusic.gd.PLAYER_SERVICE_BROADCAST_NOTIFY";

	// 5MB Memory Threshold
	public static long MEMORY_THRESHOLD = 5 * 1024 * 1024;

	// Download Thread Number
	public static int DOWNLOAD_THREAD_NUMBER = 3;
	public static int DOWNLOAD_DRM_FREE_THREAD_NUMBER = 1;

	// Brand
	public static Brand brand;

	public static boolean isBrowseMode = false;
	
	public static boolean isBrowseModeExpired = false;

	public static Telco telco;

	public static String RELEASE_CODE = "_release_01Android";

	// Program basic info and setting /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public static String getServerDomain()
	{
		// Every endpoint getter below goes through this, so the domain carries no trailing slash
		// and each path starts with one; the membership endpoint, for example, is the domain
		// followed by "/MaxisMembershipWS/".
		return Telco.Maxis.getURL();
	}

	public static String getImageBaseURL()
	{
		return Config.getServerDomain() + "/base/";
	}

	public static String getUserInfoLink()
	{
		return Config.getServerDomain() + "/ExternalClient/msisdn2.jsp";
	}

	public static String getSignUpLink()
	{
		return "http://www.music-service.example/iphone/register.do?referer=iphone/manageCRT.do";
	}

	public static String getConnectString_MobileClient()
	{
		return Config.getServerDomain() + "/MaxisMobileClientWS/";
	}

	public static String getConnectString_Membership()
	{
		return Config.getServerDomain() + "/MaxisMembershipWS/";
	}

	public static String getConnectString_MusicLibrary()
	{
		return Config.getServerDomain() + "/MaxisMusicLibraryWS/";
	}

	public static String getConnectString_BackEnd()
	{
		return Config.getServerDomain() + "/ExternalClient/";
	}

	/**
	 * All three cache folders lie inside LOCALROOT, the app cache directory, so AmpedApp.trimCache
	 * removes them along with it; AmpedApp keeps the 50 newest album images and the 5 newest
	 * prelisten files.
	 */
	public static String getCacheFolderImageAlbum()
	{
		return Config.LOCALROOT + "/img/album/";
	}

	public static String getCacheFolderImageArtist()
	{
		return Config.LOCALROOT + "/img/artist/";
	}

	public static String getCacheFolderPrelisten()
	{
		return Config.LOCALROOT + "/pre/";
	}

	// End Of Program basic info and setting //////////////////////////////////////////////////////////////////////////////////////////////////////

	public static String getLanguageType()
	{
		return language.getLanguageType();
	}

	public static int getTopChartsCategoryID()
	{
		return language.getTopChartsCategoryID();
	}

	public static int getPopularArtistsCategoryID()
	{
		return language.getPopularArtistsCategoryID();
	}

}
