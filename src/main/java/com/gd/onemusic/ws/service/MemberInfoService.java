package com.gd.onemusic.ws.service;

import com.gd.onemusic.entry.MemberInfo;

import java.util.List;

public interface MemberInfoService {
	
	/**
	 * method getMemberInfoByMSISDN.
	 * @param MSISDN type string.
	 * @return type memberInfo
	 */
	
	public MemberInfo getMemberInfoByMSISDN(String MSISDN);
	
	/**
	 * method getMemberInfoByMemberID.
	 * @param memberID type List - Integer.
	 * @return type List - memberInfo
	 */
	
	public List<MemberInfo> getMemberInfoByMemberID(List<Integer> memberID);
	
	/**
	 * method updateMemberInfo.
	 * @param memberInfo type MemberInfo
	 * @param fileObject type List - String
	 * @param bufferSize type Integer
	 * @param fileExtension type String
	 * @return type Boolean
	 */

	public Boolean updateMemberInfo(MemberInfo memberInfo, List<String> fileObject, int bufferSize, String fileExtension);
	
	
}
