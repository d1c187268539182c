package com.gd.onemusic.ws.service;

import com.gd.onemusic.entry.VersionInfo;

public interface VersionInfoService {
	
	/**
	 * method getVersionInfo.
	 * @param AppName type String.
	 * @param OSType type String.
	 * @return type versionInfo.
	 */
	
	public VersionInfo getVersionInfo(String AppName, String OSType);
	

}
