/*
 * Static helpers for ksoap2 messages: they read a property's text from a response, turn
 * possibly-null strings into dates, numbers and booleans, and format dates for requests.
 */
package com.gd.onemusic.util;

import java.math.BigInteger;
import java.util.Date;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WSHelper {
	public static boolean debug = false;

	private WSHelper() {
	}

	/**
	 * Only null and objects equal to the empty string count as unset; a value such as 0 or false
	 * is set.
	 */
	public static boolean isSet(Object s) {
		return !(s == null || s.equals(""));
	}

	public static String getInfo(SoapObject so, String name) {
		String s = null;
		try {
			// A property that is not a SoapPrimitive, such as a nested SoapObject, yields null,
			// and any exception from the lookup is swallowed with the same result.
			Object obj = so.getProperty(name);

			if (obj instanceof SoapPrimitive) {
				s = obj.toString();
			}
		} catch (Exception e) {
		}

		return s;
	}

	public static Date stringToDate(String s) {
		return s == null ? null : IsoDate.stringToDate(s, IsoDate.DATE_TIME);
	}

	public static String dateToString(Date d) {
		return IsoDate.dateToString(d, IsoDate.DATE_TIME);
	}

	public static Integer toInt(String s) {
		// Unlike toCount, null maps to 0 here; a non-numeric string still throws
		// NumberFormatException.
		return s == null ? Integer.valueOf(0) : new Integer(s);
	}

	public static Integer toCount(String s) {
		return s == null ? null : new Integer(s);
	}

	public static BigInteger toBInt(String s) {
		return s == null ? null : new BigInteger(s);
	}

	public static Boolean toBool(String s) {
		// Any string other than a case-insensitive "true" gives false, not null.
		return s == null ? null : new Boolean(s);
	}
}
