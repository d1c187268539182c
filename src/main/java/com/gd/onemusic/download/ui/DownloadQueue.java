/*
 * Keeps one process-wide queue of tracks to download and runs each download on a shared pool of
 * three threads. addItem puts a track in the static list and schedules a task that builds its URL,
 * reads its play count and passes both to download, which wires DownloadUtil callbacks to update
 * the track's percent string, record the finished file in the local library database and notify
 * every registered DownloadListener. Finished and failed tracks leave the list; the list and
 * listener set are static and shared by every instance, while each instance supplies the Context
 * used for the database write.
 */
package com.gd.onemusic.download.ui;

import android.content.Context;
import android.util.Log;

import com.gd.mobileclient.util.LibraryUtil;
import com.gd.mobileclient.util.MusicURL;
import com.gd.onemusic.Config;
import com.gd.onemusic.util.DownloadUtil;
import com.gd.onemusic.util.TrackPlayCountUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
	
	private final static String PERCENT = "%";
	private final static String ERROR = "Error";
	
	private Context context;
	/**
	 * Live list read directly by the adapter; any iteration must hold its lock, as
	 * getPendingDownloadNum does.
	 */
	private static List<Music> list = Collections.synchronizedList(new ArrayList<Music>());
	/**
	 * Held weakly, so a listener goes once its screen is gone; the events go to a copy taken
	 * under the set's lock.
	 */
	private static Set<DownloadListener> listeners = Collections.synchronizedSet(
			Collections.newSetFromMap(new WeakHashMap<DownloadListener, Boolean>()));
	/**
	 * At most three downloads run at once; later tracks stay in the list while their tasks wait in
	 * the executor's queue.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
	
	public DownloadQueue(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns true only for a track not already in the list, checked with contains, so re-adding a
	 * queued track starts no second download. The track joins the list before its task is
	 * submitted, so it is listed even while waiting for a free thread.
	 */
	public synchronized boolean addItem(final Music music) {
		boolean b = false;
		if (!list.contains(music)) {
			b = list.add(music);
			threadPool.execute(new Runnable() {
				public void run() {
					String fileURL = MusicURL.getURL(Config.getConnectString_BackEnd(), 
							"http://ws.externalclient.maxis.gd.com/", music.getId(), Config.msisdn);
					
					Log.e("DownloadQueue", "msisdn:" + Config.msisdn + " ID:" + music.getId() + " URL:" + fileURL);
					int playCount = TrackPlayCountUtil.getLibraryItemPlayCount(Config.libraryId, music.getId());
					download(music, fileURL, playCount);
				}
			});
		}
		return b;
	}
	
	private void download(final Music music, String fileURL, final int playCount) {
		DownloadUtil manager = new DownloadUtil();
		
		manager.setOnDownloadCompleteListener(new DownloadUtil.OnDownloadCompleteListener() {
			@Override
			public void onDownloadComplete() {
				Log.i(getClass().getSimpleName(), "done");
				
				// The play count read before the download started is stored with the new library
				// entry.
				LibraryUtil lu = new LibraryUtil(context, "mobileclient.db");
				lu.createNewItemIntoDB(Config.EXTERN_PATH, music.getItemInfo(), playCount);
				
				synchronized (this) {
					list.remove(music);
				}
				
				for (DownloadListener listener : listeners()) {
					listener.onDownloadComplete(music);
				}
			}
		});
		
		manager.setOnDownloadUpdateListener(new DownloadUtil.OnDownloadUpdateListener() {
			@Override
			public void onDownloadUpdate(int percent) {
				// Stored as, for example, 45%, the form DownloadAdapter.getPercent parses back to
				// 45.
				music.setPercent(percent + PERCENT);
				for (DownloadListener listener : listeners()) {
					listener.onDownloadUpdate(percent);
				}
			}
		});
		
		manager.setOnDownloadConnectListener(new DownloadUtil.OnDownloadConnectListener() {
			@Override
			public void onDownloadConnect() {
				for (DownloadListener listener : listeners()) {
					Log.d("OnDownloadConnectListener", "Calling " + listener);
					listener.onDownloadConnect();
				}
			}
		});
		
		manager.setOnDownloadErrorListener(new DownloadUtil.OnDownloadErrorListener() {
			@Override
			public void onDownloadError(Exception e) {
				// Error is the marker the adapter maps to 0; it is set before the track is dropped
				// from the list.
				music.setPercent(ERROR);
				
				list.remove(music);
				
				for (DownloadListener listener : listeners()) {
					Log.d("OnDownloadErrorListener", "Calling " + listener);
					listener.onDownloadError(music, e);
				}
			}
		});
		
		// The file is saved as the track id plus .amp under Config.EXTERN_PATH, the same directory
		// later passed to createNewItemIntoDB.
		manager.download(fileURL, Config.EXTERN_PATH + "/" + music.getId() + ".amp");
	}
	
	public void addListener(DownloadListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(DownloadListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Copying under the set's own lock lets the delivery loops run unlocked, so a listener may add
	 * or remove listeners while being called without a ConcurrentModificationException.
	 */
	private static List<DownloadListener> listeners() {
		synchronized (listeners) {
			return new ArrayList<DownloadListener>(listeners);
		}
	}
	
	public static List<Music> getList() {
		return list;
	}
	
	public static int getQueueSize() {
		return (list != null) ? list.size() : 0;
	}
	
	/**
	 * Counts queued tracks whose percent string equals 0, ignoring case; with percents 0, 45% and
	 * 0 it returns 2.
	 */
	public static int getPendingDownloadNum() {
		int count = 0;
		if (list != null) {
			synchronized (list) {
				for (Music music : list) {
					if (music.getPercent().equalsIgnoreCase("0")) {
						count++;
					}
				}
			}
		}
		return count;
	}
}
