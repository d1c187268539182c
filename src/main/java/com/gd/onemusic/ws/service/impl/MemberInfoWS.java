/*
 * Calls the membership SOAP service for member records: lookup by MSISDN, bulk lookup by member
 * ids, and an update that sends the member together with file content. Each method builds a new
 * HttpTransportSE against the same MemberInfoWS endpoint, wraps a SoapObject request in a SOAP 1.0
 * envelope and maps the reply through WSBinder. Failures are caught and only printed. Each method
 * then returns its default: null for the lookup, the list built so far for the bulk lookup, or
 * false for the update.
 */
package com.gd.onemusic.ws.service.impl;

import com.gd.onemusic.Config;
import com.gd.onemusic.entry.MemberInfo;
import com.gd.onemusic.util.WSBinder;
import com.gd.onemusic.util.WSHelper;
import com.gd.onemusic.util.WSRpc;
import com.gd.onemusic.ws.service.MemberInfoService;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MemberInfoWS implements MemberInfoService{
	
	
	public MemberInfo getMemberInfoByMSISDN(String MSISDN){
		MemberInfo mi = null;
		
		HttpTransportSE  ht = new HttpTransportSE ( Config.getConnectString_Membership() + "MemberInfoWS");
		
		ht.debug = WSHelper.debug; 

		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		
		SoapObject rpc = new SoapObject("http://ws.membership.gd.com/", "getMemberInfoByMSISDN");
		rpc.addProperty("MSISDN", (Object)MSISDN);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getMemberInfoByMSISDN", envelope);
			// Only the first body property is read. mi is assigned only after the cast succeeds,
			// so a reply that is not a SoapObject leaves the result null.
			SoapObject returnTag = (SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0);  
			mi = new MemberInfo();
			WSBinder.bindMemberInfo(mi, returnTag);
		
		} catch (Exception e) {
			System.err.println("GetMemberInfoByMSISDN:The server return null object!");
		}
		return mi;
		
	}

	
	public List<MemberInfo> getMemberInfoByMemberID(List<Integer> memberID){
		List<MemberInfo> miList = new ArrayList<MemberInfo>();
		
		 HttpTransportSE  ht = new HttpTransportSE ( Config.getConnectString_Membership()+ "MemberInfoWS");
		 ht.debug = WSHelper.debug; 

		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		
		SoapObject rpc = new SoapObject("http://ws.membership.gd.com/", "getMemberInfoByMemberID");
		// Each id is added as a separate property named memberID, in list order. If WSHelper.isSet
		// rejects the list, the request carries no ids.
		if (WSHelper.isSet(memberID)) {
			for (int i = 0; i < memberID.size(); i++) {
				rpc.addProperty("memberID", memberID.get(i));
			}
		}
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("getMemberInfoByMemberID", envelope);
			SoapObject resultRpc = (SoapObject) (envelope.bodyIn);
			// Every property of the response body is treated as one member record, so the result
			// order follows the server's reply.
			for(int i=0; i < resultRpc.getPropertyCount(); i++)  
			{  
				SoapObject returnTag = (SoapObject) resultRpc.getProperty(i);  
				MemberInfo mi = new MemberInfo();
				WSBinder.bindMemberInfo(mi, returnTag);
				miList.add(mi);
			}  
			return miList;
		
		} catch (Exception e) {
			System.err.println("GetMemberInfoByMemberID:The server return null object!");
		}
		
		// On failure the list is returned as it stands: empty if the call itself failed, or
		// holding the members bound before the bad element.
		return miList;
		
	}

	
	public Boolean updateMemberInfo(MemberInfo memberInfo, List<String> fileObject, int bufferSize, String fileExtension){
		
		Boolean  b = new Boolean(false);
		
		HttpTransportSE  ht = new HttpTransportSE ( Config.getConnectString_Membership() + "MemberInfoWS");
		ht.debug = WSHelper.debug; 	
		ht.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		SoapObject rpc = new SoapObject("http://ws.membership.gd.com/", "updateMemberInfo");		
		// The member is nested as its own SoapObject, filled by WSRpc.rpcMemberInfo and then
		// attached under the name memberInfo.
		SoapObject subRpc = new SoapObject("http://ws.membership.gd.com/", "memberInfo");
		WSRpc.rpcMemberInfo(memberInfo, subRpc);
		rpc.addProperty("memberInfo", subRpc);
		// Each file string is added under the repeated name fileObject, in list order.
		if (WSHelper.isSet(fileObject)) {
			for (int i = 0; i < fileObject.size(); i++) {
					rpc.addProperty("fileObject", fileObject.get(i));
			}
		}
		rpc.addProperty("bufferSize", bufferSize);
		rpc.addProperty("fileExtension", fileExtension);
		
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;
		try {
			ht.call("updateMemberInfo", envelope);
			SoapObject resultRpc = (SoapObject) (envelope.bodyIn);
			// The first response property is parsed with Boolean's string constructor. That yields
			// true only for the text true in any letter case, and false for anything else.
			b = new Boolean(resultRpc.getProperty(0).toString());
		} catch (Exception e) {
			System.err.println("UpdateMemberInfo:The server return null object! -- "+e.getMessage());
		
		}
		
		return b;
		
	}

}
