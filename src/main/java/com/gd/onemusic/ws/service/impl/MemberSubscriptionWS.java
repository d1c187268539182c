/*
 * Wraps two SOAP calls on the membership subscription endpoint. getMemberSubscriptionByMemberID
 * turns every property of the reply into a MemberSubscription through WSBinder. deductIMEICount
 * sends a member id and an optional plan id and reads back a boolean. Both build a new transport
 * on each call and catch exceptions, returning an empty or partial list, or false.
 */
package com.gd.onemusic.ws.service.impl;

import com.gd.onemusic.Config;
import com.gd.onemusic.entry.MemberSubscription;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.ws.service.MemberSubscriptionService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MemberSubscriptionWS implements MemberSubscriptionService {
	
	public List<MemberSubscription> getMemberSubscriptionByMemberID(int memberID){
		
		List<MemberSubscription> msList = new ArrayList<MemberSubscription>();
		
		 HttpTransportSE  ht = new HttpTransportSE (Config.getConnectString_Membership() + "MemberSubscriptionWS");
		 ht.debug = WSHelper.debug; 

		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		SoapObject rpc = new SoapObject("http://ws.membership.gd.com/", "getMemberSubscriptionByMemberID");
		
		rpc.addProperty("memberID", (Object) memberID);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope((SoapEnvelope.VER10)); 
		envelope.bodyOut = rpc;
		try {
			ht.call("getMemberSubscriptionByMemberID", envelope);
			SoapObject resultRpc = (SoapObject) (envelope.bodyIn);
				// Each body property is bound as one subscription; a member with none gives an
				// empty list.
				for(int i=0; i < resultRpc.getPropertyCount(); i++)  
				{  
					SoapObject returnTag = (SoapObject) resultRpc.getProperty(i);  
					MemberSubscription ms = new MemberSubscription();
					WSBinder.bindMemberSubscription(ms, returnTag);
					msList.add(ms);
				}  
				return msList;
		} catch (Exception e) {
			System.err.println("GetMemberSubscriptionByMemberID:The server return null object!");
		}
	return msList;
	}	
		
	public boolean deductIMEICount(int memberID ,Integer subscriptionPlanId){
		
		Boolean  b = new Boolean(false);	
		HttpTransportSE ht = new HttpTransportSE (Config.getConnectString_Membership() + "MemberSubscriptionWS");
		ht.debug = WSHelper.debug; 
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		SoapObject rpc = new SoapObject("http://ws.membership.gd.com/", "deductIMEICount");
		rpc.addProperty("memberID", (Object) memberID);
		// The plan id is optional: when it is null, the subscriptionPlanId element is left out of
		// the request rather than sent empty.
		if(subscriptionPlanId!=null)
		{
			rpc.addProperty("subscriptionPlanId",(Object) subscriptionPlanId);
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("deductIMEICount", envelope);
			SoapObject resultRpc = (SoapObject) (envelope.bodyIn);
			// Any text other than true, in any letter case, parses to false. A failed call also
			// returns false, because b starts as false.
			b = new Boolean(resultRpc.getProperty(0).toString());
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("DeductIMEICount server return null object!");
		}	
		return b;
	}	
}
