/*
 * Robolectric tests that drive the playlist screens the way a user does: each tap is followed by
 * SignIn.waitForStart or SignIn.waitForDialog, and the test starts the next screen from the Intent
 * it gets. Results are checked on screen with Library.rows, on the server through the playlist web
 * services (serverNames, serverItems) and in the local database (localNames). Tests that change
 * the server's Road Trip playlist put it back in a finally block, so later tests in the run see
 * the same tracks. The offline test downloads a track online first, then restarts without
 * auto-login.
 */
package com.gd.onemusic.library.ui;

import static com.gd.onemusic.library.ui.Library.ROAD_TRIP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.ws.service.impl.PlaylistItemWS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs of the playlists (MyLibraryPlayListUI_v2, MyLibraryPlayListUI and the two detail screens). */
@RunWith(RobolectricTestRunner.class)
public class MyLibraryPlayListUITest
{
	/**
	 * Item ids of catalogue tracks, compared against Intent extras and the item ids of server
	 * playlist items.
	 */
	private static final int NORTHERN_LIGHTS = 301, OPEN_ROAD = 304, HIGHWAY_DUET = 306;

	@Test
	public void editModeCreatesRenamesAndDeletesAPlaylist()
	{
		MyLibraryUI library = Library.open();
		MyLibraryPlayListUI_v2 lists = SignIn.start(MyLibraryPlayListUI_v2.class, Library.menu(library, Library.PLAYLISTS));
		ListView list = Library.loaded(lists, R.id.playlist);
		// The existing server playlist has to be listed before any edit, so a missing row here
		// points to loading rather than to the edit steps.
		assertTrue(Library.rows(list).contains("Road Trip"));

		// The second press comes while the screen is already in edit mode, and the test relies on
		// it bringing up the name dialog that submit fills in.
		lists.findViewById(R.id.edit_btn).performClick();
		lists.findViewById(R.id.edit_btn).performClick();
		// submit returns the screen the app restarted after saving, so the old reference is
		// replaced and later lookups hit the live views.
		lists = submit(lists, "Gym Mix");
		assertTrue(Library.rows(Library.loaded(lists, R.id.playlist)).contains("Gym Mix"));
		// A new playlist must reach both the server and the local database, not just one of them.
		assertTrue(serverNames().contains("Gym Mix") && localNames(lists).contains("Gym Mix"));

		// In edit mode, tapping a row opens the same name dialog, now renaming that playlist.
		lists.findViewById(R.id.edit_btn).performClick();
		list = lists.findViewById(R.id.playlist);
		shadowOf(list).performItemClick(Library.indexOf(list, "Gym Mix"));
		lists = submit(lists, "Workout");
		// A rename must replace the old name on the server, not add a second playlist beside it.
		assertTrue(serverNames().contains("Workout") && !serverNames().contains("Gym Mix"));
		assertTrue(localNames(lists).contains("Workout") && !localNames(lists).contains("Gym Mix"));

		// Edit mode again, so the rows built next carry their delete icon.
		lists.findViewById(R.id.edit_btn).performClick();
		list = Library.loaded(lists, R.id.playlist);
		// The row is built fresh from the adapter, so the click reaches whatever listener the
		// adapter sets on the icon when it builds the view.
		View row = list.getAdapter().getView(Library.indexOf(list, "Workout"), null, list);
		// The newest dialog is noted first so that waitForDialog can tell the new confirmation
		// apart from older ones.
		Dialog before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.pl_deleteIcon).performClick();
		((AlertDialog) SignIn.waitForDialog(before)).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Deleting restarts the list screen, so the rows are read from the new instance.
		lists = SignIn.start(MyLibraryPlayListUI_v2.class, SignIn.waitForStart());
		assertFalse(Library.rows(Library.loaded(lists, R.id.playlist)).contains("Workout"));
		assertFalse(serverNames().contains("Workout") || localNames(lists).contains("Workout"));
	}

	@Test
	public void openedOnlineAPlaylistListsItsServerTracksAndLongPressRemovesOne()
	{
		MyLibraryUI library = Library.open();
		try
		{
			MyLibraryPlayListDetailUI detail = SignIn.start(MyLibraryPlayListDetailUI.class, openRoadTrip(library));
			ListView list = Library.loaded(detail, R.id.amped_simple_listing_2_listView);
			String rows = Library.rows(list);
			assertTrue(rows, rows.contains("Open Road") && rows.contains("Highway Duet"));

			int row = Library.indexOf(list, "Highway Duet");
			Dialog before = ShadowDialog.getLatestDialog();
			// The long-click listener is called directly, and its true result shows the screen
			// handles the long press.
			assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row), row, row));
			AlertDialog confirm = (AlertDialog) SignIn.waitForDialog(before);
			// The message names the track, then its artists joined by a comma with no space, and
			// keeps the trailing separator exactly.
			assertEquals("Confirm to delete the track?\nHighway Duet - Atlas Drive,Aria Stone - ", shadowOf(confirm).getMessage().toString());
			confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
			// After the delete the detail screen is started again, and its rows are reloaded.
			detail = SignIn.start(MyLibraryPlayListDetailUI.class, SignIn.waitForStart());
			rows = Library.rows(Library.loaded(detail, R.id.amped_simple_listing_2_listView));
			assertTrue(rows, rows.contains("Open Road") && !rows.contains("Highway Duet"));
			assertFalse(serverItems(ROAD_TRIP).contains(HIGHWAY_DUET));
		}
		finally
		{
			// Runs even when an assertion fails, so Highway Duet goes back to rank 2 on Road Trip
			// for the other tests.
			restore(ROAD_TRIP, HIGHWAY_DUET, 2);
		}
	}

	@Test
	public void theTrackChosenInTheItemDialogIsAddedToTheTappedPlaylist()
	{
		// Home is opened without switching to the library tab, because the track is chosen from
		// Home's own list.
		HomeUI home = Library.home();
		try
		{
			ListView top = Library.loaded(home, R.id.HomeList);
			Dialog before = ShadowDialog.getLatestDialog();
			shadowOf(top).performItemClick(Library.indexOf(top, "Northern Lights"));
			AlertDialog item = (AlertDialog) SignIn.waitForDialog(before);
			// The entry's position is looked up in the menu resource by its label, so the test
			// follows the menu's order.
			shadowOf(item).clickOnItem(Arrays.asList(home.getResources().getStringArray(R.array.item_dialog_menu)).indexOf("Add to Playlist"));
			Intent intent = SignIn.waitForStart();
			// The item dialog hands the chosen track to the playlist screen in the itemInfo extra.
			assertEquals(NORTHERN_LIGHTS, ((ItemInfo) intent.getSerializableExtra("itemInfo")).getItemID());

			MyLibraryPlayListUI_v2 lists = SignIn.start(MyLibraryPlayListUI_v2.class, intent);
			ListView list = Library.loaded(lists, R.id.playlist);
			shadowOf(list).performItemClick(Library.indexOf(list, "Road Trip"));
			// Adding runs in the background, so up to 100 steps are taken until the confirmation
			// toast appears.
			for (int i = 0; i < 100 && !"Added to the playlist.".equals(ShadowToast.getTextOfLatestToast()); i++)
				SignIn.step();
			assertEquals("Added to the playlist.", ShadowToast.getTextOfLatestToast());
			assertTrue(serverItems(ROAD_TRIP).contains(NORTHERN_LIGHTS));
		}
		finally
		{
			// Takes Northern Lights off Road Trip even if the test failed, so the playlist keeps
			// its original items.
			Library.removeFromServerPlayList(ROAD_TRIP, NORTHERN_LIGHTS);
		}
	}

	@Test
	public void onlineTheLibraryTrackMenuAddsThroughTheServerPlaylists()
	{
		MyLibraryUI library = Library.open();
		// Puts City Heart on the handset, so All Songs has the row that is tapped next.
		Library.downloadPurchases(library);
		try
		{
			MyLibraryAllDownloadsUI all = SignIn.start(MyLibraryAllDownloadsUI.class, Library.menu(library, Library.ALL_SONGS));
			ListView tracks = Library.loaded(all, R.id.amped_simple_listing_listView);
			Dialog before = ShadowDialog.getLatestDialog();
			shadowOf(tracks).performItemClick(Library.indexOf(tracks, "City Heart"));
			// Entry 1 of the library track menu; the next line expects it to start
			// MyLibraryPlayListUI.
			shadowOf((AlertDialog) SignIn.waitForDialog(before)).clickOnItem(1);
			MyLibraryPlayListUI lists = SignIn.start(MyLibraryPlayListUI.class, SignIn.waitForStart());
			ListView list = Library.loaded(lists, R.id.playlist);
			String rows = Library.rows(list);
			// This screen lists the playlists taken from the server, shown next to a "Private
			// playlist" row.
			assertTrue(rows, rows.contains("Private playlist") && rows.contains("Road Trip"));
			shadowOf(list).performItemClick(Library.indexOf(list, "Road Trip"));
			for (int i = 0; i < 100 && !"Added to the playlist.".equals(ShadowToast.getTextOfLatestToast()); i++)
				SignIn.step();
			assertTrue(serverItems(ROAD_TRIP).contains(Library.CITY_HEART));
		}
		finally
		{
			// Removes City Heart from Road Trip whatever happened above.
			Library.removeFromServerPlayList(ROAD_TRIP, Library.CITY_HEART);
		}
	}

	@Test
	public void onlineTheServerPlaylistsScreenCreatesWithTheTrackOpensAndDeletes()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		MyLibraryAllDownloadsUI all = SignIn.start(MyLibraryAllDownloadsUI.class, Library.menu(library, Library.ALL_SONGS));
		ListView tracks = Library.loaded(all, R.id.amped_simple_listing_listView);
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(tracks).performItemClick(Library.indexOf(tracks, "City Heart"));
		shadowOf((AlertDialog) SignIn.waitForDialog(before)).clickOnItem(1);
		MyLibraryPlayListUI lists = SignIn.start(MyLibraryPlayListUI.class, SignIn.waitForStart());
		Library.loaded(lists, R.id.playlist);

		lists.findViewById(R.id.edit_btn).performClick();
		// As in the edit-mode test, the second press brings up the name dialog.
		lists.findViewById(R.id.edit_btn).performClick();
		AlertDialog dialog = (AlertDialog) SignIn.waitForDialog(null);
		((EditText) dialog.findViewById(R.id.editPlaylist_editBox)).setText("Heart Mix");
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Saving restarts the screen, so the list is read from the new instance.
		lists = SignIn.start(MyLibraryPlayListUI.class, SignIn.waitForStart());
		ListView list = Library.loaded(lists, R.id.playlist);
		assertTrue(Library.rows(list).contains("Heart Mix"));

		shadowOf(list).performItemClick(Library.indexOf(list, "Heart Mix"));
		MyLibraryPlayListDetailUI detail = SignIn.start(MyLibraryPlayListDetailUI.class, SignIn.waitForStart());
		// The new playlist already holds City Heart, the track this screen was opened with,
		// without a separate add.
		assertTrue(Library.rows(Library.loaded(detail, R.id.amped_simple_listing_2_listView)).contains("City Heart"));

		lists.findViewById(R.id.edit_btn).performClick();
		View row = list.getAdapter().getView(Library.indexOf(list, "Heart Mix"), null, list);
		before = ShadowDialog.getLatestDialog();
		row.findViewById(R.id.pl_deleteIcon).performClick();
		((AlertDialog) SignIn.waitForDialog(before)).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// After this delete the app moves on to MyLibraryPlayListUI_v2, not back to
		// MyLibraryPlayListUI.
		assertEquals(MyLibraryPlayListUI_v2.class.getName(), SignIn.waitForStart().getComponent().getClassName());
		assertFalse(serverNames().contains("Heart Mix"));
	}

	@Test
	public void offlineAPlaylistListsItsTracksFromTheLocalDatabase()
	{
		MyLibraryUI library = Library.open();
		MyLibraryPlayListDetailUI online = SignIn.start(MyLibraryPlayListDetailUI.class, openRoadTrip(library));
		ListView list = Library.loaded(online, R.id.amped_simple_listing_2_listView);
		// The offline detail screen lists only tracks on the handset, so Open Road is downloaded
		// through its item dialog unless it is already there.
		if (!new LocalDataHandler(online, Config.DATABASE_NAME).hasDownloaded(OPEN_ROAD))
			Library.download(list, Library.indexOf(list, "Open Road"), OPEN_ROAD);
		// Finished before the restart, so no online screen stays open once the app runs offline.
		online.finish();
		// the track twice in the local copy: the tapped row is where the player starts
		new LocalDataHandler(online, Config.DATABASE_NAME).addToPlayList(OPEN_ROAD, ROAD_TRIP);

		// Turns auto-login off and starts again, so LoginUI hands over to the library offline.
		library = Library.restartOffline();
		MyLibraryPlayListUI_v2 lists = SignIn.start(MyLibraryPlayListUI_v2.class, Library.menu(library, Library.PLAYLISTS));
		// Offline the playlist list cannot be edited, so its edit button is hidden.
		assertEquals(View.GONE, lists.findViewById(R.id.edit_btn).getVisibility());
		Intent intent = openRoadTrip(library);
		// Offline, tapping a playlist opens a different detail screen that reads the local
		// database.
		assertEquals(MyLibraryOfflinePlayListDetailUI.class.getName(), intent.getComponent().getClassName());
		MyLibraryOfflinePlayListDetailUI offline = SignIn.start(MyLibraryOfflinePlayListDetailUI.class, intent);
		list = Library.loaded(offline, R.id.amped_simple_listing_2_listView);
		String rows = Library.rows(list);
		// Highway Duet was never downloaded, so it is missing from the local listing.
		assertTrue(rows, rows.contains("Open Road") && !rows.contains("Highway Duet"));
		// The last row is the second copy of Open Road added to the local playlist above.
		int last = list.getAdapter().getCount() - 1;
		shadowOf(list).performItemClick(last);
		Intent play = SignIn.waitForStart();
		assertEquals(PlayerUI.class.getName(), play.getComponent().getClassName());
		// ITEMID carries a position in the LIST extra, not an item id: with three rows, last is 2,
		// so ITEMID must be 2 and LIST.get(2) must be 304.
		assertEquals(last, play.getIntExtra("ITEMID", -1));
		assertEquals(OPEN_ROAD, (int) play.getIntegerArrayListExtra("LIST").get(last));
		// decoded offline with the key of the handset stored at the last sign-in
		SignIn.start(PlayerUI.class, play);
		// Steps until the shared player reports Open Road as the current item and playing.
		Library.waitPlaying(OPEN_ROAD);
	}

	/** Opens Playlists from the library menu and taps Road Trip; returns the Intent it sends. */
	private static Intent openRoadTrip(MyLibraryUI library)
	{
		MyLibraryPlayListUI_v2 lists = SignIn.start(MyLibraryPlayListUI_v2.class, Library.menu(library, Library.PLAYLISTS));
		ListView list = Library.loaded(lists, R.id.playlist);
		shadowOf(list).performItemClick(Library.indexOf(list, "Road Trip"));
		Intent intent = SignIn.waitForStart();
		// The plid extra carries the id of the playlist that was tapped.
		assertEquals(ROAD_TRIP, intent.getIntExtra("plid", 0));
		return intent;
	}

	/** Types a name into the playlist dialog, confirms, and brings up the list screen the app restarts. */
	private static MyLibraryPlayListUI_v2 submit(MyLibraryPlayListUI_v2 lists, String name)
	{
		// The test relies on the edit-mode press before this call having opened the name dialog.
		AlertDialog dialog = (AlertDialog) SignIn.waitForDialog(null);
		((EditText) dialog.findViewById(R.id.editPlaylist_editBox)).setText(name);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Intent reload = SignIn.waitForStart();
		// Saving always ends by restarting the same list screen.
		assertEquals(MyLibraryPlayListUI_v2.class.getName(), reload.getComponent().getClassName());
		return SignIn.start(MyLibraryPlayListUI_v2.class, reload);
	}

	private static List<String> serverNames()
	{
		// Names of the playlists the server returns for the signed-in member.
		return new HomeWS().getPrivatelists().stream().map(PlayList::getName).collect(Collectors.toList());
	}

	private static List<String> localNames(android.content.Context context)
	{
		// Uses the database's own PlayList type, which is a separate class from the server's
		// entry.PlayList read above.
		return new LocalDataHandler(context, Config.DATABASE_NAME).getAllPlayList().stream()
				.map(com.gd.mobileclient.db.PlayList::getName).collect(Collectors.toList());
	}

	private static List<Integer> serverItems(int playList)
	{
		// Item ids of the given playlist as the server returns them for this call.
		return new PlaylistItemWS().getPlayListItemByPlayListID(List.of(playList), 1, 100).stream()
				.map(PlayListItem::getItemID).collect(Collectors.toList());
	}

	/** Puts the stand-in's playlist back as it was: the item re-added on the server at its rank. */
	private static void restore(int playList, int itemId, int rank)
	{
		// The rank puts the item back in the place it had on the playlist.
		PlayListItem item = Library.playListItem(playList, itemId);
		item.setRank(rank);
		// Inserted only when it is missing, so a test that failed before its delete does not leave
		// a duplicate.
		if (!serverItems(playList).contains(itemId))
			new HomeWS().insertPlayListItem(List.of(item));
	}
}
