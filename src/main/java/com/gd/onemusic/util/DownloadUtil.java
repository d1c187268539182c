package com.gd.onemusic.util;

import com.gd.onemusic.Config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download service encapsulation, can download file from the server.
 * 
 */
public class DownloadUtil {

	private OnDownloadConnectListener mOnDownloadConnectListener;

	private OnDownloadUpdateListener mOnDownloadUpdateListener;

	private OnDownloadCompleteListener mOnDownloadCompleteListener;

	private OnDownloadErrorListener mOnDownloadErrorListener;

	private boolean mIsDownloading = false;

	private int mId = 0; // used to specific(who) download

	/**
	 * whether it in downloading
	 * 
	 * @return true: downloading; false: NOT-downloading
	 */
	public boolean isDownloading() {
		return mIsDownloading;
	}

	/**
	 * set the downloading download item id. <br/>
	 * note: when multiply download happens, should flag who's downloaded.
	 * 
	 * @param itemId
	 */
	public void setDownloadItemId(int itemId) {
		mId = itemId;
	}

	/**
	 * get the downloading download item id. <br/>
	 * 
	 * @return
	 */
	public int getItemId() {
		return mId;
	}

	/**
	 * using Thread to download file.
	 * 
	 * @param url
	 *            the full URL to download file.
	 * @param savePath
	 *            the write path to save file.
	 */
	public void downloadThreaded(final String url, final String savePath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				download(url, savePath);
			}
		}).start();
	}

	/**
	 * download file from url
	 * 
	 * @param url
	 *            the full URL to download file.
	 * @param savePath
	 *            the write path to save file.
	 */
	public void download(String url, String savePath) {
		mIsDownloading = true;
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		FileOutputStream outputStream = null;
		try {
			URL sourceUrl = new URL(url);

			// open connection
			conn = (HttpURLConnection) sourceUrl
					.openConnection();

			// set user agent property
			conn.setRequestProperty("User-Agent", Config.userAgent);

			// start connection
			conn.connect();

			if (mOnDownloadConnectListener != null) {
				mOnDownloadConnectListener.onDownloadConnect();
			}
			// read content
			InputStream inputStream = conn.getInputStream();

			// Wrap InputStream in a BufferedInputStream
			bis = new BufferedInputStream(inputStream);

			// get content length in bytes
			int fileSize = conn.getContentLength();

			File savefile = new File(savePath);
			if (savefile.exists()) {
				savefile.delete();
			}
			savefile.createNewFile();

			// create output file stream
			outputStream = new FileOutputStream(savePath, true);

			byte[] buffer = new byte[1024];

			// report update listener
			int readCount = 0; // already read
			int readNum = 0; // keeps track of number of bytes read
			int prevPercent = 0; // prev read percent
			while ((fileSize < 0 || readCount < fileSize) && readNum != -1) {
				readNum = bis.read(buffer);

				if (readNum > -1) {
					outputStream.write(buffer, 0, readNum);
					readCount += readNum;

					int percent = (int) ((100L * readCount) / fileSize);
					if (percent > prevPercent) {
						if (mOnDownloadUpdateListener != null) {
							mOnDownloadUpdateListener
									.onDownloadUpdate(percent);
						}
						prevPercent = percent;
					}
				}
			}

			// close stream
			outputStream.close();

			if (mOnDownloadCompleteListener != null) {
				mOnDownloadCompleteListener.onDownloadComplete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnDownloadErrorListener != null) {
				mOnDownloadErrorListener.onDownloadError(e);
			}
		} finally {
			mIsDownloading = false;
			FunctionUtil.closeQuietly(outputStream);
			FunctionUtil.closeQuietly(bis);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void setOnDownloadConnectListener(OnDownloadConnectListener l) {
		mOnDownloadConnectListener = l;
	}

	public void setOnDownloadUpdateListener(OnDownloadUpdateListener l) {
		mOnDownloadUpdateListener = l;
	}

	public void setOnDownloadCompleteListener(OnDownloadCompleteListener l) {
		mIsDownloading = false;
		mOnDownloadCompleteListener = l;
	}

	public void setOnDownloadErrorListener(OnDownloadErrorListener l) {
		mIsDownloading = false;
		mOnDownloadErrorListener = l;
	}

	/**
	 * Define the listener when connect complete <br/>
	 * note: here the connect means download file from url<br/>
	 * 
	 * @see {@link DownloadUtil}
	 * 
	 */
	public interface OnDownloadConnectListener {

		public void onDownloadConnect();
	}

	/**
	 * Define the listener when update download progress.
	 * 
	 * @see {@link DownloadUtil}
	 * 
	 */
	public interface OnDownloadUpdateListener {

		public void onDownloadUpdate(int percent);
	}

	/**
	 * Define the listener at download completed.
	 * 
	 * @see {@link DownloadUtil}
	 * 
	 */
	public interface OnDownloadCompleteListener {

		public void onDownloadComplete();
	}

	/**
	 * Define the listener when download occur error.<br/>
	 * <ul>
	 * <li>server can't be connected.</li>
	 * <li>network Disable.</li>
	 * <li>IO operation was defective.</li>
	 * <li>...</li>
	 * </ul>
	 * 
	 * @see {@link DownloadUtil}
	 * 
	 */
	public interface OnDownloadErrorListener {

		public void onDownloadError(Exception e);
	}

}
