package com.gd.onemusic.library.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.Screens;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.login.LoginUI;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.ws.service.impl.PlaylistItemWS;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * Support for the library, playlist and player tests: the library tab reached as a signed-in user
 * reaches it, and the member's web purchases (City Heart 302, Thunder Valley 305 in the stand-in's
 * data) downloaded through the app's own item dialog when they are not on the handset yet.
 */
public final class Library
{
	public static final int CITY_HEART = 302, THUNDER_VALLEY = 305;
	/** The member's playlist "Road Trip" in the stand-in's data. */
	public static final int ROAD_TRIP = 9001;
	/** Positions of R.array.mylibrary_menu. */
	public static final int PLAYLISTS = 0, ALL_SONGS = 1, ARTISTS = 2, ALBUMS = 3, RECENT = 4, PC_DOWNLOADS = 5, QUEUE = 6;
	/** Length the device's player gives the tracks, in ms. */
	public static final int DURATION = 180000;
	private static final String MPEG = "audio/mpeg";

	private Library()
	{
	}

	/**
	 * A fresh start of the process on a handset with free storage: the downloaded-item set is read
	 * again from the database, as AmpedApp does once per process, and the player's static state is
	 * that of a new process.
	 */
	public static void freshStart()
	{
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// the device's media player plays MPEG audio and refuses any other data
		DataSource.setFileDescriptorTransform((fd, offset) -> isMpeg(fd) ? MPEG : "unplayable data");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MPEG), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
		SignIn.newProcess();
		// the player's state as a new process has it
		AmpedApp.trackPlayer = null;
		Object[] player = { "receiver", null, "songList", null, "initialized", false, "isPlayed", true, "isReady", true,
				"newItemId", 0, "playingItemId", 0, "pos", 0, "isSquence", false, "isSquenceView", true, "isShuffle", false,
				"isShuffleView", true };
		for (int i = 0; i < player.length; i += 2)
			ReflectionHelpers.setStaticField(PlayerUI.class, (String) player[i], player[i + 1]);
	}

	/** True when the data starts with an MPEG audio frame header. */
	private static boolean isMpeg(FileDescriptor fd)
	{
		try
		{
			ByteBuffer head = ByteBuffer.allocate(2);
			new FileInputStream(fd).getChannel().read(head, 0);
			return (head.get(0) & 0xFF) == 0xFF && (head.get(1) & 0xE0) == 0xE0;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/** Signs in and opens Home from LoginUI's hand-over. */
	public static HomeUI home()
	{
		freshStart();
		return SignIn.start(HomeUI.class, SignIn.signIn());
	}

	/**
	 * Auto-login switched off as the profile's toggle writes it, and the app started again:
	 * LoginUI hands over to the library offline.
	 */
	public static MyLibraryUI restartOffline()
	{
		SharedPreferenceUtil.editAutoLogin(false);
		freshStart();
		Intent next = SignIn.restart();
		assertTrue(Config.isOffline);
		return SignIn.start(MyLibraryUI.class, next);
	}

	/** Signs in, opens Home from LoginUI's hand-over and drags the tab bar to the library. */
	public static MyLibraryUI open()
	{
		Screens.goToTab(home(), 2); // the library tab
		return SignIn.start(MyLibraryUI.class, SignIn.waitForStart());
	}

	/** Taps an entry of the library menu and returns the Intent it sends. */
	public static Intent menu(MyLibraryUI library, int entry)
	{
		ListView menu = library.findViewById(R.id.myLibrary_main);
		shadowOf(menu).performItemClick(entry);
		return SignIn.waitForStart();
	}

	/** Downloads every web purchase PC Downloads lists that is not on the handset yet. */
	public static void downloadPurchases(MyLibraryUI library)
	{
		MyLibraryPCDownloadsUI pc = SignIn.start(MyLibraryPCDownloadsUI.class, menu(library, PC_DOWNLOADS));
		ListView list = loaded(pc, R.id.amped_simple_listing_listView);
		LocalDataHandler ldh = new LocalDataHandler(pc, Config.DATABASE_NAME);
		for (int position = 0; position < list.getAdapter().getCount(); position++)
		{
			int id = ((ItemInfo) list.getAdapter().getItem(position)).getItemID();
			if (!ldh.hasDownloaded(id))
				download(list, position, id);
		}
		pc.finish();
	}

	/** Downloads a row of a catalogue list through its item dialog: Download, then confirm. */
	public static void download(ListView list, int position, int itemId)
	{
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(list).performItemClick(position);
		AlertDialog item = (AlertDialog) SignIn.waitForDialog(before);
		assertNotNull("no item dialog", item);
		String[] menu = list.getContext().getResources().getStringArray(R.array.item_dialog_menu);
		shadowOf(item).clickOnItem(Arrays.asList(menu).indexOf("Download"));
		AlertDialog confirm = (AlertDialog) SignIn.waitForDialog(item);
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		LocalDataHandler ldh = new LocalDataHandler(list.getContext(), Config.DATABASE_NAME);
		for (int i = 0; i < 200 && !(DownloadQueue.getList().isEmpty() && ldh.hasDownloaded(itemId)); i++)
			SignIn.step();
		assertTrue("download of " + itemId + " did not finish", ldh.hasDownloaded(itemId));
	}

	/** Opens All Songs, taps the track and chooses Play; brings up the PlayerUI it starts. */
	public static PlayerUI play(MyLibraryUI library, String track)
	{
		return play(library, list -> indexOf(list, track));
	}

	/** Opens All Songs, taps the row the function picks and chooses Play; brings up PlayerUI. */
	public static PlayerUI play(MyLibraryUI library, ToIntFunction<ListView> row)
	{
		MyLibraryAllDownloadsUI all = SignIn.start(MyLibraryAllDownloadsUI.class, menu(library, ALL_SONGS));
		ListView list = loaded(all, R.id.amped_simple_listing_listView);
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(list).performItemClick(row.applyAsInt(list));
		shadowOf((AlertDialog) SignIn.waitForDialog(before)).clickOnItem(0);
		Intent intent = SignIn.waitForStart();
		assertEquals(PlayerUI.class.getName(), intent.getComponent().getClassName());
		return SignIn.start(PlayerUI.class, intent);
	}

	/** Waits until the shared player plays the item. */
	public static void waitPlaying(int itemId)
	{
		for (int i = 0; i < 100 && !(AmpedApp.trackPlayer != null && AmpedApp.trackPlayer.getItemId() == itemId && AmpedApp.trackPlayer.isPlaying()); i++)
			SignIn.step();
		assertNotNull(AmpedApp.trackPlayer);
		assertEquals(itemId, AmpedApp.trackPlayer.getItemId());
		assertTrue(AmpedApp.trackPlayer.isPlaying());
	}

	/** Waits until the list of a screen that loads in the background has its rows. */
	public static ListView loaded(Activity screen, int listId)
	{
		ListView list = screen.findViewById(listId);
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++)
			SignIn.step();
		SignIn.step();
		return list;
	}

	/** The position of the first row with a text field showing exactly the text, or -1. */
	public static int indexOf(ListView list, String text)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(text))
				return i;
		return -1;
	}

	/** The texts of a list's rows, as the user sees them: one line a row. */
	public static String rows(ListView list)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(String.join(" ", texts(list.getAdapter().getView(i, null, list)))).append('\n');
		return b.toString();
	}

	private static List<String> texts(View v)
	{
		List<String> texts = new ArrayList<String>();
		if (v instanceof TextView)
			texts.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return texts;
	}

	/** A playlist item as the playlist web services take it. */
	public static PlayListItem playListItem(int playList, int itemId)
	{
		PlayListItem item = new PlayListItem();
		item.setPlayListID(playList);
		item.setItemID(itemId);
		item.setCreateDate(new Date());
		return item;
	}

	/** Takes the item added by a test off the server's playlist again. */
	public static void removeFromServerPlayList(int playList, int itemId)
	{
		new PlaylistItemWS().deletePlayListItem(new ArrayList<>(List.of(playListItem(playList, itemId))));
	}
}
