/*
 * Reads and writes the app's login, account, storage and language settings in one private
 * preferences file. The constructor must run once before any static method, since it sets the
 * shared setting and editor fields that every getter and edit method uses; before that, those
 * fields are null. Each edit method commits at once, and each getter supplies its own default when
 * the key is absent. Dates are kept as milliseconds since the epoch.
 */
package com.gd.onemusic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.gd.onemusic.Language;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * To manage access to the shared preferences across the app.
 * All methods are static and can be call from anywhere.
 */
public class SharedPreferenceUtil 
{
	/**
	 * Key names as stored on disk; renaming one leaves values saved under the old name unread.
	 */
	private static final String PREFS_NAME = "AMPedPrefsFile";
	private static final String AUTO_LOGIN_PREFERENCE = "autoLogin";
	private static final String REMEMBER_PASS_PREFERENCE = "rememberPass";
	private static final String MEMEBER_ID_PREFERENCE = "memberId";
	private static final String MEMEBER_PASSWORD_PREFERENCE = "memberPassword";
	private static final String PAYMENT_END_DATE_PREFERENCE = "paymentDate";
	private static final String LAST_LOGIN_DATE_PREFERENCE = "lastLoginDate";
	private static final String LAST_TELCO = "lastTelco";
	private static final String MSISDN_PREFERENCE = "msisdn";
	private static final String HANDSET_IMEI_PREFERENCE = "handsetIMEI";
	private static final String STORAGE_PREFERENCE = "storage";
	private static final String LANGUAGE = "language";
	private static final String LIBRARY_ID = "library_id";

	private static SharedPreferences setting = null;
	private static SharedPreferences.Editor editor = null;
    
	/**
	 * Calling it again, with any context, replaces the shared preferences and editor for every
	 * caller.
	 */
	public SharedPreferenceUtil(Context context)
	{
		setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferenceUtil.editor = setting.edit();
	}

	public static void editLibraryId(int valueById)
	{
		editor.putInt(LIBRARY_ID, valueById);
		// commit writes synchronously on the calling thread and returns whether it succeeded; that
		// result is ignored here and in the other edit methods.
		editor.commit();		
	}
	
	public static void editPassword(String password)
	{
		editor.putString(MEMEBER_PASSWORD_PREFERENCE, password);
		editor.commit();
	}
	
	public static void editMSISDN(String msisdn)
	{
		editor.putString(MSISDN_PREFERENCE, msisdn);
		editor.commit();
	}
	
	public static void editHandsetIMEI(String imei)
	{
		editor.putString(HANDSET_IMEI_PREFERENCE, imei);
		editor.commit();
	}

	public static void editAutoLogin(boolean login)
	{
		editor.putBoolean(AUTO_LOGIN_PREFERENCE, login);
		editor.commit();
	}

	public static void editRememberPass(boolean rememberPass)
	{
		editor.putBoolean(REMEMBER_PASS_PREFERENCE, rememberPass);
		editor.commit();
	}
	
	/**
	 * Delegates to the long overload, so a null date throws NullPointerException.
	 */
	public static void editPaymentEndDate(Date renewalDate)
	{
		editPaymentEndDate(renewalDate.getTime()); 
	}

	public static void editPaymentEndDate(long time)
	{
		editor.putLong(PAYMENT_END_DATE_PREFERENCE, time); 
		editor.commit();
	}
	
	public static void editLastLoginDate(Date date)
	{
		editor.putLong(LAST_LOGIN_DATE_PREFERENCE, date.getTime()); 
		editor.commit();
	}

	
	public static void editStorage(int id)
	{
		editor.putInt(STORAGE_PREFERENCE, id);
		editor.commit();
	}
	
	public static void editMemberID(int id)
	{
		editor.putInt(MEMEBER_ID_PREFERENCE, id);
		editor.commit();
	}
	
	public static void editLastTelco(String telco)
	{
		editor.putString(LAST_TELCO, telco);
		editor.commit();
	}

	public static String getMSISDN()
	{
		return setting.getString(MSISDN_PREFERENCE, "");
	}

	public static String getPassword()
	{
		return setting.getString(MEMEBER_PASSWORD_PREFERENCE, "");
	}

	public static int getLibraryId()
	{
		return setting.getInt(LIBRARY_ID, 0);
	}
	
	public static String getHandsetIMEI()
	{
		return setting.getString(HANDSET_IMEI_PREFERENCE, "");
	}

	public static boolean getAutoLogin()
	{
		// Defaults to true, so auto login and remembered password are on until set otherwise.
		return setting.getBoolean(AUTO_LOGIN_PREFERENCE, true);
	}

	public static boolean getRememberPass()
	{
		return setting.getBoolean(REMEMBER_PASS_PREFERENCE, true);
	}

	public static Date getPaymentEndDate()
	{
		long time = setting.getLong(PAYMENT_END_DATE_PREFERENCE, -1);
		// A missing key yields -1, so zero, negative and absent values all read as no date and
		// return null.
		if (time > 0)
			return new Date(time);
		else
			return null;
	}

	public static Date getLastLoginDate()
	{
		long time = setting.getLong(LAST_LOGIN_DATE_PREFERENCE, -1);
		if (time > 0)
			return new Date(time);
		else
			return null;
	}
	
	/**
	 * Returns seven days after the last login, or null when no login is stored. A login on day 10
	 * of the year gives day 17, and add rolls over into the next month or year.
	 */
	public static Date getRefreshDate()
	{
		Date dt = null;
		Date lastLogin = getLastLoginDate();
		Log.d("SharedPreferenceUtil", "lastLoginDate=" + lastLogin);
		//If there's a date. 
		if (lastLogin != null)
		{
			Calendar c = Calendar.getInstance();
			c.setTime(lastLogin);
			c.add(Calendar.DAY_OF_YEAR, 7);
			dt = c.getTime();
		}
		
		return dt;
	}
	
	public static int getStorage()
	{
		// Defaults to 100 when never set.
		return setting.getInt(STORAGE_PREFERENCE, 100);
	}

	public static int getMemberID()
	{
		return setting.getInt(MEMEBER_ID_PREFERENCE, 0);
	}
	
	public static String getLastTelco()
	{
		// Unlike the other string getters, this defaults to null instead of an empty string.
		return setting.getString(LAST_TELCO, null);
	}

	public static Language getLanguage()
	{
		// Stored as the enum name; a stored name that matches no Language constant makes valueOf
		// throw IllegalArgumentException.
		return Language.valueOf(setting.getString(LANGUAGE, Language.ENGLISH.name()));
	}
	
	public static void editLanguage(Language lang)
	{
		editor.putString(LANGUAGE, lang.name()); 
		editor.commit();
	}
	
}
