/*
 * Looks up a key in a properties resource on the classpath and splits its value on '|' into a list
 * of genres.
 */
package com.gd.mobileclient.util;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class GenreUtil
{
	private String propLocation;
	public GenreUtil(String propLocation)
	{
		this.propLocation = propLocation;
	}

	/**
	 * Reloads the resource on every call. A value such as "rock|pop" gives [rock, pop]. An absent
	 * key returns null rather than an empty list, and a read failure is rethrown unchecked.
	 */
	public List<String> findGenreKeys(String key)
	{
		Log.i(getClass().getSimpleName(), "Check key " + key);
		String[] list = null;
		Properties prop = new Properties();
		InputStream is = getClass().getResourceAsStream(propLocation);
		try
		{
			prop.load(is);
			String genreString = prop.getProperty(key);
			if (genreString != null)
				list = genreString.split("\\|");
		}
		catch (IOException ex)
		{
			String msg = "Cannot read genre mapping";
			Log.e(getClass().getSimpleName(), msg, ex);
			throw new RuntimeException(msg, ex);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
		List<String> genreList = null;
		if (list != null)
			genreList = new ArrayList<String>(Arrays.asList(list));
		Log.d(getClass().getSimpleName(), "genreList=" + genreList);
		return genreList;
	}
}
