/*
 * Display languages whose labels and category IDs come from a bundled properties file, looked up
 * by a key prefix plus the constant's name, such as "CatID.TopCharts.MALAY".
 */
package com.gd.onemusic;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public enum Language {
	ENGLISH, MALAY, CHINESE, TAMIL_HINDI;

	private Properties prop;

	/**
	 * Each constant loads its own copy of the same resource when the enum is initialized.
	 */
	Language(){
		prop = new Properties();	
		InputStream is=null;
		try{
			is = this.getClass().getResourceAsStream("/com/gd/onemusic/Language.properties");
			prop.load(is);
		}catch (IOException e){
			e.printStackTrace();
		}finally{
			if(is!=null) try{is.close();}catch (IOException e1) {}
		}
	}

	public String getLanguageType(){
		return prop.getProperty("LanguageType."+name());
	}
	
	public int getTopChartsCategoryID(){
		// A missing key makes parseInt throw NumberFormatException.
		return Integer.parseInt(prop.getProperty("CatID.TopCharts."+name()));
	}
	
	public int getPopularArtistsCategoryID(){
		return Integer.parseInt(prop.getProperty("CatID.PopularArtists."+name()));
	}
	
	@Override
	public String toString(){
		return prop.getProperty("ToString."+name());
	}
}
