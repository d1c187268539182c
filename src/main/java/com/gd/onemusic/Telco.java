/*
 * Carriers, each holding the base server URL that Config builds every endpoint from.
 */
package com.gd.onemusic;

public enum Telco
{
	Maxis("http://www.music-service.example");

	private String url;

	Telco(final String url)
	{
		this.url = url;
	}

	public String getURL()
	{
		return this.url;
	}

}
