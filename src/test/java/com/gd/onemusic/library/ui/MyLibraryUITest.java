/*
 * Robolectric tests of the library tab, signed in with Library.open. Most of them first call
 * Library.downloadPurchases, so City Heart and Thunder Valley are on the handset, then open a menu
 * entry and compare the row text of the screen that starts. They also check how the screens behave
 * offline, the track menu and long-press delete, and Rebuild Library from the options menu. One
 * test makes the library-item call fail by swapping the default ProxySelector. The @After method
 * puts the default back after each test. rowsOf, open and choose chain a screen start, a tap and
 * the wait for the next Intent.
 */
package com.gd.onemusic.library.ui;

import static com.gd.onemusic.library.ui.Library.CITY_HEART;
import static com.gd.onemusic.library.ui.Library.THUNDER_VALLEY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.Album;
import com.gd.mobileclient.db.Artist;
import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.download.ui.DownloadUI;
import com.gd.onemusic.player.PlayerUI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs of the library tab (MyLibraryUI and the lists it opens), signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryUITest
{
	/**
	 * Saved when the test object is created; JUnit 4 makes a new object for each test, so every
	 * test saves the default it started with.
	 */
	private final ProxySelector network = ProxySelector.getDefault();

	@After
	public void restoreNetwork()
	{
		// Without this, a test that swapped the selector would leave library-item calls failing
		// for every later test in the same JVM.
		ProxySelector.setDefault(network);
	}

	@Test
	public void menuListsTheDownloadedTracksByArtistAndAlbum()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);

		// All Songs and Recent both list the two downloaded purchases.
		String all = rowsOf(MyLibraryAllDownloadsUI.class, Library.menu(library, Library.ALL_SONGS));
		assertTrue(all, all.contains("City Heart") && all.contains("Thunder Valley"));
		String recent = rowsOf(MyLibraryAllDownloadsUI.class, Library.menu(library, Library.RECENT));
		assertTrue(recent, recent.contains("City Heart") && recent.contains("Thunder Valley"));

		// Artists, then Aria Stone: the artist's detail screen lists only City Heart.
		String artist = rowsOf(MyLibraryArtistDetailUI.class, open(MyLibraryArtistUI.class, Library.menu(library, Library.ARTISTS), "Aria Stone"));
		assertTrue(artist, artist.contains("City Heart") && !artist.contains("Thunder Valley"));
		// Albums, then Open Road: the album's detail screen lists only Thunder Valley.
		String album = rowsOf(MyLibraryAlbumDetailUI.class, open(MyLibraryAlbumUI.class, Library.menu(library, Library.ALBUMS), "Open Road"));
		assertTrue(album, album.contains("Thunder Valley") && !album.contains("City Heart"));

		// an album in lower case is listed under the same letter as the others
		Album lower = new Album();
		// Writes a track of an album named in lower case straight into the database, so no
		// download is needed.
		lower.setAlbumId(290);
		lower.setName("afterlife");
		new LocalDataHandler(library, Config.DATABASE_NAME).addTrackIntoDB(Config.EXTERN_PATH, "Later", 390, 0, lower, new ArrayList<Artist>(), true, 0);
		List<String> albums = Arrays.asList(rowsOf(MyLibraryAlbumUI.class, Library.menu(library, Library.ALBUMS)).split("\n"));
		// The album list has letter rows among the album rows, so "afterlife" must appear under an
		// "A" row, and no "a" row may appear.
		assertTrue(albums.toString(), albums.contains("afterlife") && albums.contains("A") && !albums.contains("a"));
	}

	@Test
	public void pcDownloadsListTheWebPurchasesAndTheQueueOpensOnline()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);

		MyLibraryPCDownloadsUI pc = SignIn.start(MyLibraryPCDownloadsUI.class, Library.menu(library, Library.PC_DOWNLOADS));
		ListView list = Library.loaded(pc, R.id.amped_simple_listing_listView);
		String rows = Library.rows(list);
		assertTrue(rows, rows.contains("City Heart") && rows.contains("Thunder Valley"));
		// a purchase already on the handset plays
		shadowOf(list).performItemClick(Library.indexOf(list, "City Heart"));
		Intent play = SignIn.waitForStart();
		assertEquals(PlayerUI.class.getName(), play.getComponent().getClassName());
		assertTrue(play.getIntegerArrayListExtra("LIST").contains(CITY_HEART));

		// Online, the Queue entry opens the download screen.
		assertEquals(DownloadUI.class.getName(), Library.menu(library, Library.QUEUE).getComponent().getClassName());
	}

	@Test
	public void offlineTheServerEntriesAreGreyedAndOpenNothingTheRebuildIsDisabledAndTheLocalTracksStayListed()
	{
		// Downloads online first, so the offline library has local tracks to list.
		Library.downloadPurchases(Library.open());
		MyLibraryUI library = Library.restartOffline();
		ListView menu = library.findViewById(R.id.myLibrary_main);
		int grey = library.getResources().getColor(R.color.solid_grey);
		// Each entry's colour is read from a row built from the menu's adapter at that entry's
		// position.
		assertEquals(grey, ((TextView) menu.getAdapter().getView(Library.PC_DOWNLOADS, null, menu)).getCurrentTextColor());
		assertEquals(grey, ((TextView) menu.getAdapter().getView(Library.QUEUE, null, menu)).getCurrentTextColor());
		shadowOf(menu).performItemClick(Library.PC_DOWNLOADS);
		shadowOf(menu).performItemClick(Library.QUEUE);
		// A step lets any Activity start posted by the taps take place before checking that none
		// did.
		SignIn.step();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The options menu is built first, so rebuildItem can find its items.
		library.openOptionsMenu();
		assertFalse(rebuildItem(library).isEnabled());

		String all = rowsOf(MyLibraryAllDownloadsUI.class, Library.menu(library, Library.ALL_SONGS));
		assertTrue(all, all.contains("City Heart") && all.contains("Thunder Valley"));
	}

	@Test
	public void trackMenuPlaysAddsToAPlaylistAndLongPressDeletesTrackAndFile()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		MyLibraryAllDownloadsUI all = SignIn.start(MyLibraryAllDownloadsUI.class, Library.menu(library, Library.ALL_SONGS));
		ListView list = Library.loaded(all, R.id.amped_simple_listing_listView);
		int row = Library.indexOf(list, "City Heart");

		// choose finds the entry by its label in library_item_menu.
		Intent play = choose(list, row, "Play");
		assertEquals(PlayerUI.class.getName(), play.getComponent().getClassName());
		List<Integer> ids = play.getIntegerArrayListExtra("LIST");
		// ITEMID is a position in LIST, so the id found there must be the tapped track's.
		assertEquals(CITY_HEART, (int) ids.get(play.getIntExtra("ITEMID", -1)));

		Intent add = choose(list, row, "Add to Playlist");
		assertEquals(MyLibraryPlayListUI.class.getName(), add.getComponent().getClassName());
		assertEquals(CITY_HEART, ((ItemInfo) add.getSerializableExtra("itemInfo")).getItemID());

		LocalDataHandler ldh = new LocalDataHandler(all, Config.DATABASE_NAME);
		// The downloaded file is the stored filename with ".amp" added.
		File file = new File(ldh.getTrackByItemId(CITY_HEART).getFilename() + ".amp");
		assertTrue(file.exists());
		Dialog before = ShadowDialog.getLatestDialog();
		// The long-click listener is called directly, and the confirmation deletes the track.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row);
		((AlertDialog) SignIn.waitForDialog(before)).getButton(Dialog.BUTTON_POSITIVE).performClick();
		Intent reload = SignIn.waitForStart();
		// Deleting restarts All Songs, and the remaining rows are read from that new screen.
		assertEquals(MyLibraryAllDownloadsUI.class.getName(), reload.getComponent().getClassName());
		assertFalse(file.exists());
		// Both the file on the card and the database entry are removed.
		assertFalse(ldh.hasDownloaded(CITY_HEART));
		String rows = rowsOf(MyLibraryAllDownloadsUI.class, reload);
		assertTrue(rows, !rows.contains("City Heart") && rows.contains("Thunder Valley"));
	}

	@Test
	public void rebuildFromTheOptionsMenuIndexesTheDeliveredTracksStillOnTheCard()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		LocalDataHandler ldh = new LocalDataHandler(library, Config.DATABASE_NAME);
		// the user removed one track's file from the card
		assertTrue(new File(ldh.getTrackByItemId(THUNDER_VALLEY).getFilename() + ".amp").delete());

		rebuild(library);

		// City Heart keeps its entry and its album name after the rebuild.
		assertTrue(ldh.hasDownloaded(CITY_HEART));
		assertEquals("Afterglow", ldh.getAlbum(ldh.getAlbumIdByItemId(CITY_HEART)).getName());
		// Thunder Valley's file is gone, so it drops out of the index.
		assertFalse(ldh.hasDownloaded(THUNDER_VALLEY));
		String rows = rowsOf(MyLibraryAllDownloadsUI.class, Library.menu(library, Library.ALL_SONGS));
		assertTrue(rows, rows.contains("City Heart") && !rows.contains("Thunder Valley"));
	}

	@Test
	public void rebuildKeepsTheIndexWhenTheServerListDoesNotCome()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		// the network drops the library-item call
		ProxySelector.setDefault(new ProxySelector()
		{
			@Override
			public List<Proxy> select(URI uri)
			{
				return List.of(uri.getPath().endsWith("/LibraryItemWS")
						? new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("unreachable.invalid", 80)) : Proxy.NO_PROXY);
			}

			// Failures are ignored, so the selector keeps sending the same calls through the
			// proxy.
			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe)
			{
			}
		});

		rebuild(library);

		LocalDataHandler ldh = new LocalDataHandler(library, Config.DATABASE_NAME);
		assertTrue(ldh.hasDownloaded(CITY_HEART) && ldh.hasDownloaded(THUNDER_VALLEY));
		// Exactly two entries for the two ids: the failed rebuild neither dropped nor duplicated
		// the tracks.
		assertEquals(2, ldh.getAllLocalTracks().stream().filter(t -> t.getItemId() == CITY_HEART || t.getItemId() == THUNDER_VALLEY).count());
	}

	/** Options menu, Rebuild Library, OK; waits until the progress dialog is gone. */
	private static void rebuild(MyLibraryUI library)
	{
		library.openOptionsMenu();
		MenuItem rebuild = rebuildItem(library);
		assertTrue(rebuild.isEnabled());
		Dialog before = ShadowDialog.getLatestDialog();
		// The found item is handed straight to the screen's handler, as a tap on it would do.
		library.onOptionsItemSelected(rebuild);
		AlertDialog confirm = (AlertDialog) SignIn.waitForDialog(before);
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Dialog progress = null;
		// Up to 200 steps. Any dialog newer than the confirmation is taken as the progress dialog,
		// and the loop ends once one has been seen and is no longer showing. While the
		// confirmation is still the latest dialog, progress stays null and stepping goes on.
		for (int i = 0; i < 200 && (progress == null || progress.isShowing()); i++)
		{
			SignIn.step();
			if (ShadowDialog.getLatestDialog() != confirm)
				progress = ShadowDialog.getLatestDialog();
		}
		// Telling the two failures apart: no progress dialog ever came, or it was still showing
		// after 200 steps.
		assertNotNull("no rebuild progress", progress);
		assertFalse("rebuild did not finish", progress.isShowing());
	}

	/** The Rebuild Library item of the options menu the screen built. */
	private static MenuItem rebuildItem(MyLibraryUI library)
	{
		Menu menu = shadowOf(library).getOptionsMenu();
		assertNotNull(menu);
		// The item is found by its title, not its position.
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals("Rebuild Library"))
				return menu.getItem(i);
		// Fails the test at once, rather than returning null to the caller.
		throw new AssertionError("no Rebuild Library in the options menu");
	}

	/** Taps a track and chooses an entry of its menu; returns the Intent that follows. */
	private static Intent choose(ListView list, int row, String entry)
	{
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(list).performItemClick(row);
		AlertDialog menu = (AlertDialog) SignIn.waitForDialog(before);
		String[] entries = list.getResources().getStringArray(R.array.library_item_menu);
		// The entry's position is taken from library_item_menu, so callers name entries by label.
		shadowOf(menu).clickOnItem(java.util.Arrays.asList(entries).indexOf(entry));
		return SignIn.waitForStart();
	}

	/** Starts a list screen and taps the row with the given text; returns the Intent it sends. */
	private static Intent open(Class<? extends android.app.Activity> screen, Intent intent, String text)
	{
		// The list is waited on until it has rows before the tap, so indexOf sees the loaded data.
		ListView list = Library.loaded(SignIn.start(screen, intent), R.id.amped_simple_listing_listView);
		shadowOf(list).performItemClick(Library.indexOf(list, text));
		return SignIn.waitForStart();
	}

	private static String rowsOf(Class<? extends android.app.Activity> screen, Intent intent)
	{
		// Starts the screen, waits until its list has rows and returns them one line per row.
		return Library.rows(Library.loaded(SignIn.start(screen, intent), R.id.amped_simple_listing_listView));
	}
}
