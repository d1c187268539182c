/*
 * Extends MobileClientDelivery with two back-end SOAP operations, userLogin and buyCRT, both sent
 * through the inherited callWS with GDSoap request objects. LoginStatus maps the integer the
 * server returns for a login to an enum, and any unknown code is read as USERNAME_NOT_FOUND.
 */
package com.gd.onemusic.ws.service.impl;

import android.util.Log;

import com.gd.mobileclient.ws.MobileClientDelivery;
import com.gd.onemusic.Config;
import com.gd.util.ws.GDSoap;
import com.gd.util.ws.GDSoapProperty;

public class MobileClientDeliveryServiceWS extends MobileClientDelivery {
	
	public enum LoginStatus {
		
		SUCCESS (1),
		USERNAME_NOT_FOUND (0),
		INCORRECT_PASSWORD (2);
		
		private int value;
		
		LoginStatus(int value) {
			this.value = value;
		}
		
		/**
		 * Scans the constants in order. For example, 2 gives INCORRECT_PASSWORD, while 5 or -1
		 * match nothing and fall back to USERNAME_NOT_FOUND.
		 */
		public static LoginStatus valueOf(int value) {
			LoginStatus result = USERNAME_NOT_FOUND;
			for (LoginStatus ls : LoginStatus.values()) {
				if (ls.getValue() == value) {
					result = ls;
					break;
				}
			}
			
			return result;
		}

		public  int getValue () {
			return this.value;
		}

	}
		
	public MobileClientDeliveryServiceWS () {
		super (Config.getConnectString_BackEnd(),"http://ws.externalclient.maxis.gd.com/");
	}
	
	public LoginStatus userLogin (String loginID, String password) {
		LoginStatus result = LoginStatus.INCORRECT_PASSWORD;
		// A login ID of nine or fewer characters after trimming is never sent and yields
		// INCORRECT_PASSWORD, as does any exception.
		if (loginID != null && loginID.trim().length() > 9) {
			GDSoap soap = new GDSoap();
			soap.addProperty("loginID", loginID);
			soap.addProperty("password", password);
			try {
				GDSoap response = callWS("userLogin", soap);
				if (response != null && response.getProperties() != null) {
					for (GDSoapProperty element : response.getProperties()) {
						Log.e (this.getClass().getName(), "" + LoginStatus.valueOf(element.getIntValue()));
						// If the reply has several properties, the last one decides the status.
						result = LoginStatus.valueOf(element.getIntValue());
					}
				}
			} catch (Exception e) {
				Log.e (this.getClass().getSimpleName(), "Exception caught", e);
			}
		}
		return result;
	}
	
	public String buyCRT (String username, String password, String msisdn, String lang, String rbid, int itemID) {
		String result = null;
		GDSoap soap = new GDSoap();
		// All arguments travel inside one nested element named parameter.
		GDSoapProperty sub = new GDSoapProperty();
		sub.setName("parameter");
		sub.addProperty("username", username);
		sub.addProperty("password", password);
		// msisdn is sent trimmed and only when it is not blank. itemID is sent only when it is
		// positive, so 0 leaves it out.
		if (msisdn != null && msisdn.trim().length() > 0) {
			sub.addProperty("msisdn", msisdn.trim());
		}
		sub.addProperty("lang", lang);
		sub.addProperty("rbid", rbid);
		if (itemID > 0) {
			sub.addProperty("itemID", itemID);
		}
		soap.addProperty(sub);
		try {
			GDSoap response = callWS("buyCRT", soap);
			if (response != null && response.getProperties() != null) {
				for (GDSoapProperty element : response.getProperties()) {
					// The string value of the last property is returned. The result is null if the
					// reply has no properties or the call fails.
					result = element.getValue();
				}
			}
		} catch (Exception e) {
			Log.e (this.getClass().getSimpleName(), "Exception caught", e);
		}
		
		return result;
	}
	
}
