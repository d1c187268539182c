/*
 * Fetches HTTP resources with static helpers. Text bodies come through either URLConnection or
 * Apache HttpClient, and the HttpClient path can set a user agent, a proxy and follow certain
 * redirects. Images are decoded either straight from the response stream or after being saved to a
 * fixed temp file under Config.LOCALROOT. Failures are reported by returning null, not by
 * throwing, so callers cannot tell a network error from a rejected response. The methods share no
 * state, except that every downFile call writes to the same file path.
 */
package com.gd.onemusic.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.gd.onemusic.Config;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class HttpUtil {

	// get http data
	public static String getData(String url) {
		BufferedInputStream bis = null;

		try {
			URL _url = new URL(url);

			URLConnection ucon = _url.openConnection();

			InputStream is = ucon.getInputStream();

			bis = new BufferedInputStream(is);

			// collect the response body byte by byte
			ByteArrayBuffer baf = new ByteArrayBuffer(500);

			int current = 0;
			// Reads one byte at a time into a buffer that starts at 500 bytes and grows as needed.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}

			// Decodes with the platform default charset. An empty body gives "", while any
			// exception gives null.
			String s = new String(baf.toByteArray());
			System.out.println("Header: " + s);
			return s;
		} catch (Exception e) {
			return null;
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException ioe) {
				}
		}
	}

	public static Bitmap decodeImage(String url, String ua) {
		BufferedInputStream bis = null;
		Bitmap bitmap = null;
		try {
			URL _url = new URL(url);
			URLConnection conn = _url.openConnection();
			// When ua is null, no User-Agent header is sent.
			if (ua != null) {
				conn.setRequestProperty("User-Agent", ua);
			}
			// start connection
			conn.connect();
			bis = new BufferedInputStream(conn.getInputStream());
			// Yields null if the bytes are not a decodable image. Only IOException is caught here.
			bitmap = BitmapFactory.decodeStream(bis);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	public static String getData(String url, String ua, HttpHost proxy) {

		BufferedInputStream bis = null;
		HttpResponse response;
		HttpClient client = null;
		try {
			Log.e("HttpUtil", "url:" + url);
			client = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			request.setHeader("User-Agent", ua);
			if (proxy != null) {
				Log.e("HttpUtil", "Need Proxy-" + proxy.getHostName() + ":"
						+ proxy.getPort());
				// Routes every request of this client through the given proxy.
				client.getParams().setParameter(
						"http.route.default-proxy", proxy);
			}
			response = client.execute(request);
			StatusLine status = response.getStatusLine();
			int statusCode = status.getStatusCode();
			// Returns null for status 500 before the status is even logged.
			if (statusCode == 500) {
				return null;
			}
			Log.e("HttpUtil", "statusCode:" + statusCode);
			// Redirects are followed by hand, and only when the Location value contains "m=". The
			// recursive call keeps the same ua and proxy. If the Location header is missing,
			// getFirstHeader returns null and the resulting exception ends in the catch, which
			// returns null.
			if (statusCode == 302 || statusCode == 301) {
				String redirectedURL = response.getFirstHeader("Location").getValue();
				Log.e("HttpUtil", "redirectedURL:" + redirectedURL);
				if (FunctionUtil.isSet(redirectedURL)
						&& redirectedURL.indexOf("m=") > -1) {
					return getData(redirectedURL, ua, proxy);
				} else {
					return null;
				}
			} else if (statusCode == 200) {
				Log.e("HttpUtil", "statusCode OK:" + statusCode);
				HttpEntity entity = response.getEntity();
				bis = new BufferedInputStream(entity.getContent());
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				// Copies the entity byte by byte, then decodes it with the default charset.
				while (true) {
					int readBytes = bis.read();
					if (readBytes == -1) {
						break;
					}
					content.write(readBytes);
				}
				return new String(content.toByteArray());
			} else {
				return null;
			}
		} catch (Exception e) {
			Log.e("HttpUtil", "Error:" + e.toString());
			e.printStackTrace();
			return null;
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException ioe) {
				}
			// Each call creates its own client, and a recursive redirect call has a separate one,
			// so each call shuts down its own connection manager.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
	}

	public static Bitmap downFile(String url) {

		BufferedInputStream bis = null;
		FileOutputStream outputStream = null;
		Bitmap bm = null;
		try {

			URL sourceUrl = new URL(url);

			// open connection
			HttpURLConnection conn = (HttpURLConnection) sourceUrl.openConnection();

			// start connection
			conn.connect();

			// read content
			InputStream inputStream = conn.getInputStream();

			// Wrap InputStream in a BufferedInputStream
			bis = new BufferedInputStream(inputStream);

			// get content length in bytes
			int fileSize = conn.getContentLength();

			// Every call reuses this one file and replaces its previous contents.
			File savefile = new File(Config.LOCALROOT + "/img/temp.jpg");
			if (savefile.exists()) {
				savefile.delete();
			} else {
				// the image cache folder may not be there yet
				savefile.getParentFile().mkdirs();
			}
			savefile.createNewFile();

			// create output file stream
			outputStream = new FileOutputStream(
					Config.LOCALROOT + "/img/temp.jpg", true);

			byte[] buffer = new byte[1024];

			int readCount = 0; // already read
			int readNum = 0; // keeps track of number of bytes read
			// A negative content length means unknown size, so reading continues to end of stream.
			// Otherwise it stops once fileSize bytes are written. For example, with a length of
			// 2500, reads of 1024, 1024 and 452 bytes reach the limit.
			while ((fileSize < 0 || readCount < fileSize) && readNum != -1) {
				readNum = bis.read(buffer);

				if (readNum > -1) {
					outputStream.write(buffer, 0, readNum);
					readCount += readNum;
				}
			}

			// The image is decoded from the saved file, not from the stream.
			bm = BitmapFactory.decodeFile(Config.LOCALROOT + "/img/temp.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null)
				try {
					bis.close();
				} catch (IOException ioe) {
				}
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException ioe) {
				}
		}
		// Null if anything failed along the way, or if the file did not decode as an image.
		return bm;

	}
}
