/*
 * Builds the URL of a news item's image, or returns null when the item has no image path.
 */
package com.gd.mobileclient.util;

import com.gd.mobileclient.ws.NewsInfo;

import java.net.URI;
import java.net.URISyntaxException;

public class NewsUtil
{
	public static String getImageURL (NewsInfo newsInfo, String imageBaseURL, String serverDomain) throws URISyntaxException
	{
		String result = null;
		String imagePath = newsInfo.getImagePath ();
		String imageName = newsInfo.getImageName ();
		if (imagePath != null)
		{
				// An http or https path, in any letter case, is used as is. Otherwise a non-blank
				// image name gives imageBaseURL/path/name, and a missing name gives
				// serverDomain/path. normalize then drops . and .. segments, e.g. "b/img/../x.png"
				// becomes "b/x.png".
				String s = imagePath.matches ("(?i)https?://.*") ?
						imagePath : 
						(imageName != null && imageName.trim ().length () > 0) ?
								imageBaseURL + "/" + imagePath + "/" + imageName :
								serverDomain + "/" + imagePath;
				URI uri = new URI (s);
				result = uri.normalize ().toASCIIString ();
		}
		return result;
	}
}
