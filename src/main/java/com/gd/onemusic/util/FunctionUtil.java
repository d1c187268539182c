package com.gd.onemusic.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gd.onemusic.Config;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapObject;

public class FunctionUtil {
	public static boolean isSet(String s) {
		return s != null && !s.equals("");
	}

	public static String getInfo(SoapObject so, String name) {
		String s = null;
		try {
			s = so.getProperty(name).toString();
		} catch (Exception e) {
		}
		return s;
	}

	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			byte[] bytes = new byte[1024];
			while (true) {
				int count = is.read(bytes, 0, 1024);
				if (count == -1)
					return;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	public static void hideVirtualKeyBroad(Context context, View view) {
		if (context != null && view != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Get handset IMEI.
	 * 
	 * @param act
	 *            the activity to get context.
	 * @return the IMEI code.
	 */
	public static String getIMEI(Activity act) {
		TelephonyManager telephonyManager = (TelephonyManager) act
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMEI = telephonyManager.getDeviceId();
		return IMEI;
	}

	public static void getImageWithCache(URL url) {

	}

	/**
	 * Checks whether the directory contains a file whose name without
	 * extension equals the given id.
	 * 
	 * @param path
	 *            directory path
	 * @param id
	 *            ID
	 * @return
	 */
	public static boolean isExist(String path, int id) {
		boolean ret = false;
		File imgFile = new File(path);
		String[] fileNames = imgFile.list();
		if (fileNames != null) {
			for (int i = 0; i < fileNames.length; i++) {
				int index = fileNames[i].lastIndexOf(".");
				if (index > 0) {
					String temp = fileNames[i].substring(0, index);
					if (temp.equalsIgnoreCase(id + "")) {
						return true;
					}
				}
			}
		}
		return ret;
	}

	public static boolean simpleDownload(String url, String savePath) {
		boolean ret = false;
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			if (Config.isDebug) {
				Log.i("simpleDownload", "simpleDownload - url" + url);
				Log.i("simpleDownload", "simpleDownload - savePath" + savePath);
			}
			URL sourceUrl = new URL(url);

			// open connection
			HttpURLConnection conn = (HttpURLConnection) sourceUrl
					.openConnection();

			// start connection
			conn.connect();

			// read content
			inputStream = conn.getInputStream();

			// Wrap InputStream in a BufferedInputStream
			BufferedInputStream bis = new BufferedInputStream(inputStream);

			// get content length in bytes
			int fileSize = conn.getContentLength();

			File savefile = new File(savePath);
			if(savefile.exists())
			{
				savefile.delete();
			}
			else
			{
				if(savefile.getParentFile().exists() == false)
					savefile.getParentFile().mkdirs();
			}
			savefile.createNewFile();


			// create output file stream
			outputStream = new FileOutputStream(savePath, true);

			byte[] buffer = new byte[1024];

			int readCount = 0; // already read
			int readNum = 0; // keeps track of number of bytes read
			while ((fileSize < 0 || readCount < fileSize) && readNum != -1) {
				readNum = bis.read(buffer);

				if (readNum > -1) {
					outputStream.write(buffer, 0, readNum);
					readCount += readNum;
				}
			}

			// close stream
			outputStream.close();
			ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
		return ret;
	}

	static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Generate binary key.
	 * 
	 * @param handsetCode
	 *            IMEI code.
	 * @return binary key.
	 */
	public static String genKey(String handsetCode) {
		System.out.println("Prepare to be generate a key");
		// default value(to avoid handsetCode is null).
		String key = handsetCode;
		if (key == null) {
			key = "DEFAULT_HANDSET_CODE";
		}

		String value = ("" + key.substring(key.length() - 2) + key).substring(
				0, 16);
		System.out.println("decrypt key generated");
		return value;
	}

	/**
	 * get free external memory space size
	 * 
	 * @return long
	 */
	public static long getFreeExternalMemorySpace() {

		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		long freeSpace = (long) stat.getBlockSize()
				* (long) stat.getAvailableBlocks();
		return freeSpace;
	}

	

	/**
	 * Returns true if wifi is enabled.
	 * @param context
	 *            the application contex.
	 * @return true if wifi is enabled.
	 */
	public static boolean isWiFiActive(Context context) {
		boolean wifiEnabled = false;
		try {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				wifiEnabled = wifiManager.isWifiEnabled();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return wifiEnabled;
	}

	/**
	 * Returns true if the data is active.
	 * 
	 * @param context
	 *            the application contex.
	 * @return true if the data is active.
	 */
	public static boolean isDataActive(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null) {
				if (telephonyManager.getDataState() == TelephonyManager.DATA_CONNECTED) {
					return true;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
