/*
 * Application subclass that prepares process-wide state at startup and tears part of it down on
 * termination. onCreate points Config.LOCALROOT at the cache directory, opens the database and
 * creates folders, loads saved login settings into Config, and creates the shared download queue,
 * adapter and tab stack held in static fields. The static instance lets static callers such as
 * syncPlaylists reach the bound-service logic, which keeps one PlaylistConnection and a flag so
 * binds and unbinds stay paired. onTerminate stops players, releases the wake lock and prunes
 * cached files.
 */
package com.gd.onemusic;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.gd.mobileclient.db.DatabaseSetUp;
import com.gd.mobileclient.util.DRMPlayerUtil;
import com.gd.mobileclient.util.DownloadedItemUtil;
import com.gd.onemusic.download.ui.DownloadAdapter;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.service.SyncLibraryItemService;
import com.gd.onemusic.service.SyncPlaylistService;
import com.gd.onemusic.util.DownloadUtil;
import com.gd.onemusic.util.PlayerUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.util.TabStackUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class AmpedApp extends Application
{

	/**
	 * Set in onCreate; syncPlaylists dereferences it, so it must not be called before the
	 * application is created.
	 */
	private static AmpedApp instance;

	private SyncPlaylistService mSyncPlaylistService;
	private PlaylistConnection mPlaylistConnection;
	/**
	 * True between bindService and unbindService, so unbinding is attempted only for a connection
	 * that was bound.
	 */
	private boolean mIsPlaylistBound = false;
	private LibraryItemConnection mLibraryItemConnection;
	private SyncLibraryItemService mSyncLibraryItemService;
	private boolean mIsLibraryItemBound = false;
	public static DownloadQueue downloadQueue;
	public static DownloadAdapter downloadAdapter;

	public static float density;

	public static TabStackUtil tabStack;
	public static DRMPlayerUtil trackPlayer; // For play Purchased/OneMusic
												// Songs.
	public static PlayerUtil prelistenPlayer; // For play Preview Songs only

	public static DownloadUtil prelistenDLManager;

	@Override
	public void onCreate()
	{
		super.onCreate();

		instance = this;

		// Must precede initialSystem, because the cache folder getters prepend LOCALROOT and would
		// otherwise build paths starting with "null".
		Config.LOCALROOT = this.getApplicationContext().getCacheDir().getAbsolutePath();

		initialSystem();

		// The preference getters below run only after this object has been built with the
		// application context.
		new SharedPreferenceUtil(this);
		density = getResources().getDisplayMetrics().density;
		Config.language = SharedPreferenceUtil.getLanguage();

		Config.isAutoLogin = SharedPreferenceUtil.getAutoLogin();
		// The app starts offline unless auto-login is enabled.
		Config.isOffline = !Config.isAutoLogin;
		Config.msisdn = SharedPreferenceUtil.getMSISDN();
		Config.password = SharedPreferenceUtil.getPassword();
		Config.isRememberPass = SharedPreferenceUtil.getRememberPass();

		Log.i(this.getClass().getSimpleName(), "Config.msisdn =" + Config.msisdn);
		Log.i(this.getClass().getSimpleName(), "Config.isRememberPass =" + Config.isRememberPass);
		Log.i(this.getClass().getSimpleName(), "Config.isAutoLogin =" + Config.isAutoLogin);

		// Static fields can outlive a single onCreate, so the queue and adapter are created once
		// and the adapter is registered as a listener only once.
		if (downloadQueue == null)
		{
			downloadQueue = new DownloadQueue(this);
			Log.i(this.getClass().getSimpleName(), "Download Queue initialized");
		}
		if (downloadAdapter == null)
		{
			downloadAdapter = new DownloadAdapter(this);
			downloadQueue.addListener(downloadAdapter);
			Log.i(this.getClass().getSimpleName(), "Download Adapter initialized");
		}

		// A throwaway WebView is built only to read the default user agent string into Config.
		WebView wv = new WebView(this);
		WebSettings ws = wv.getSettings();
		Config.userAgent = ws.getUserAgentString();

		// An existing stack is emptied rather than replaced, so holders of the static reference
		// keep the same object.
		if (tabStack == null)
			tabStack = new TabStackUtil();
		else
		{
			try
			{
				tabStack.removeAll();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

	}

	@Override
	public void onTerminate()
	{

		// Kill players
		if (trackPlayer != null && trackPlayer.isPlaying())
		{
			trackPlayer.stop();
		}

		if (prelistenPlayer != null && prelistenPlayer.isPlaying())
		{
			prelistenPlayer.stop();
		}

		// Release wakelock
		if (Config.wakeLock != null)
			Config.wakeLock.release();

		super.onTerminate();

		// clearTmpFiles runs after trimCache; if the cache folders were already removed, listFiles
		// returns null and keepLatestFiles returns early.
		trimCache(this);

		removeTmpFile();

		this.clearTmpFiles();
	}

	// Delete the app cache folder
	public static void trimCache(Context context)
	{
		try
		{
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory())
			{
				deleteDir(dir);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth-first and stops at the first child that fails, returning false and leaving the
	 * rest in place; a plain file goes straight to delete.
	 */
	public static boolean deleteDir(final File dir)
	{
		if (dir != null && dir.isDirectory())
		{
			final String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				final boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				{
					return false;
				}
			}
		}
		return dir.delete();
	}

	public static void removeTmpFile()
	{
		final File file = new File(Config.EXTERN_PATH, "_tmp.dat");
		file.delete();
	}

	private void clearTmpFiles()
	{
		this.keepLatestFiles(Config.getCacheFolderImageAlbum(), 50);
		this.keepLatestFiles(Config.getCacheFolderPrelisten(), 5);
	}

	// Deletes all but the numLatestFiles most recently modified files in path
	private void keepLatestFiles(String path, final int numLatestFiles)
	{
		final File imgFile = new File(path);
		final File[] tmp = imgFile.listFiles();
		if (tmp == null || tmp.length <= numLatestFiles)
			return;

		final ArrayList<File> files = new ArrayList<File>(Arrays.asList(tmp));
		// Sorts newest first; with 7 files and a limit of 5, indexes 5 and 6, the two oldest, are
		// deleted. Null entries are treated as time 0, the oldest.
		Collections.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(final File object1, final File object2)
			{
				final long time1 = (object1 != null ? object1.lastModified() : 0);
				final long time2 = (object2 != null ? object2.lastModified() : 0);
				return time2 < time1 ? -1 : (time2 == time1 ? 0 : 1);
			}
		});
		for (int i = numLatestFiles; i < files.size(); i++)
		{
			files.get(i).delete();
		}

	}

	private void initialSystem()
	{
		// prepareList at the end of this method is given the same database name opened here.
		new DatabaseSetUp(this, Config.DATABASE_NAME).openDatabase(R.raw.amped);
		File imgfile;
		try
		{
			// create base folder for whole system
			imgfile = new File(Config.EXTERN_PATH);
			if (!imgfile.isDirectory())
			{
				// mkdir creates only the last folder, so the parent of EXTERN_PATH must already
				// exist.
				imgfile.mkdir();
				Log.i(this.getClass().getSimpleName(), "Dir Created");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			// create prelisten cache folder
			imgfile = new File(Config.getCacheFolderPrelisten());
			// The prelisten folder sits under LOCALROOT, which onCreate sets before calling this
			// method.
			if (!imgfile.isDirectory())
			{
				imgfile.mkdir();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		DownloadedItemUtil.prepareList(this, Config.DATABASE_NAME);

	}

	public static void doSyncService()
	{
		Log.e("amped", "doSyncService");
		AmpedApp.syncPlaylists();
	}

	public static void syncPlaylists()
	{
		instance.doBindPlaylistService();
	}

	public static void syncLibraryItems()
	{
	}

	private void doBindPlaylistService()
	{
		// Unbinding first makes repeated sync calls rebind rather than stack bindings; the same
		// connection object is reused across binds.
		this.doUnbindPlaylistService();
		if (mPlaylistConnection == null)
			mPlaylistConnection = new PlaylistConnection();
		final Intent intent = new Intent(this, SyncPlaylistService.class);
		// BIND_AUTO_CREATE starts the service if needed; the service reference arrives later in
		// onServiceConnected.
		this.bindService(intent, mPlaylistConnection, Context.BIND_AUTO_CREATE);
		mIsPlaylistBound = true;
	}

	private void doUnbindPlaylistService()
	{
		if (mIsPlaylistBound)
		{
			this.unbindService(mPlaylistConnection);
			mIsPlaylistBound = false;
		}
	}

	private class PlaylistConnection implements ServiceConnection
	{
		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service)
		{
			Log.e("amped", "onServiceConnected");
			// The binder is cast to SyncPlaylistService.LocalBinder, so the service's onBind must
			// return that type.
			mSyncPlaylistService = ((SyncPlaylistService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(final ComponentName name)
		{
			Log.e("amped", "onServiceDisconnected");
			// Cleared when the connection drops, so the field does not point at a disconnected
			// service.
			mSyncPlaylistService = null;
		}
	}

	private class LibraryItemConnection implements ServiceConnection
	{
		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service)
		{
			mSyncLibraryItemService = ((SyncLibraryItemService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(final ComponentName name)
		{
			mSyncLibraryItemService = null;
		}
	}
}
