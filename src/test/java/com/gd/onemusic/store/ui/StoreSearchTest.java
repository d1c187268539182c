/*
 * Checks the Store tab's live search, which lists songs, artists and albums in pages of ten with a
 * loading footer while more results remain. Each test starts from the Store screen that
 * openStoreTab puts in store. It types a search text, waits through results until the list holds
 * the expected rows, then taps rows and checks the opened dialog or the extras of the started
 * Intent. Switching tabs shows the other result type for the same text without typing again.
 */
package com.gd.onemusic.store.ui;

import static com.gd.onemusic.Screens.started;
import static com.gd.onemusic.Screens.tap;
import static com.gd.onemusic.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.onemusic.R;
import com.gd.onemusic.Screens;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.album.ui.StoreAlbumUI;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.artists.ui.StoreArtistUI;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedSong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the live search panel (the JSON search) of the store and of its artists and albums screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest
{
	/**
	 * Set again by openStoreTab before each test, so no test sees another's typed text or tab.
	 */
	private StoreUI_v2 store;

	@Before
	public void openStoreTab()
	{
		// Sign-in comes first; switching Home to tab 1 starts the Store screen, and started picks
		// up that Intent so it can be run here.
		HomeUI home = SignIn.start(HomeUI.class, SignIn.signIn());
		Screens.goToTab(home, 1);
		store = SignIn.start(StoreUI_v2.class, started(StoreUI_v2.class));
	}

	/** Waits for a page of results: the rows and, while more remain, the loading footer. */
	private static ListView results(Activity screen, int id, int rows, int footers)
	{
		ListView list = (ListView) screen.findViewById(id);
		// The adapter count includes footer views, so a first page of 10 songs with a loading
		// footer is awaited as count 11 with one footer, and the last page of 19 as count 19 with
		// none.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + footers && list.getFooterViewsCount() == footers);
		return list;
	}

	@Test
	public void typingSearchesSongsTabsSwitchScrollingPagesOnAndTapsOpenDialogArtistAndAlbum()
	{
		// Typing alone starts the search; no button is pressed.
		Screens.type(store, "a");
		// 19 songs contain "a": the first 10, sorted by name, and the loading footer
		ListView songs = results(store, R.id.searchSong, 10, 1);
		assertEquals("Aaradhana", ((SearchedSong) songs.getAdapter().getItem(0)).getItemName());
		// Reaching the end of the list loads the remaining 9 songs, and the footer goes because no
		// more remain.
		Screens.scrollToEnd(songs);
		songs = results(store, R.id.searchSong, 19, 0);
		// A song row opens a dialog instead of a screen; its title is checked and the dialog is
		// closed before the tab switch.
		Screens.touch(songs, 17);
		AlertDialog dialog = (AlertDialog) SignIn.waitForDialog(null);
		assertEquals("Silk Road - Jade Seven", shadowOf(dialog).getTitle().toString());
		dialog.dismiss();

		// The artist tab lists artists for the same text "a", again as a first page of 10 with the
		// footer.
		store.findViewById(R.id.artistTab).performClick();
		ListView artists = results(store, R.id.searchArtist, 10, 1);
		Intent artist = tap(artists, 3, StoreArtistTopRatedUI.class);
		assertEquals("Aria Stone", ((ArtistInfo) artist.getSerializableExtra("artist")).getName());

		store.findViewById(R.id.albumTab).performClick();
		ListView albums = results(store, R.id.searchAlbum, 10, 1);
		Intent album = tap(albums, 1, StoreAlbumDetailUI.class);
		// Albums are checked by id in the Intent's album extra.
		assertEquals(201, ((AlbumInfo) album.getSerializableExtra("album")).getAlbumID());
	}

	@Test
	public void artistsAndAlbumsScreensSearchToo()
	{
		// Row 1 of the Store menu opens the artists screen, which has its own search box.
		StoreArtistUI artists = SignIn.start(StoreArtistUI.class, tap((ListView) store.findViewById(R.id.StoreMenuList_v2), 1, StoreArtistUI.class));
		Screens.type(artists, "o");
		// Only 2 artists match "o", fewer than a page, so no footer is awaited.
		Intent artist = tap(results(artists, R.id.searchArtist, 2, 0), 1, StoreArtistTopRatedUI.class);
		assertEquals("Clara Moon", ((ArtistInfo) artist.getSerializableExtra("artist")).getName());

		StoreAlbumUI albums = SignIn.start(StoreAlbumUI.class, tap((ListView) store.findViewById(R.id.StoreMenuList_v2), 2, StoreAlbumUI.class));
		Screens.type(albums, "o");
		Intent album = tap(results(albums, R.id.searchAlbum, 5, 0), 3, StoreAlbumDetailUI.class);
		assertEquals("Open Road", ((AlbumInfo) album.getSerializableExtra("album")).getName());
	}

	@Test
	public void tappingTheLoadingFooterOpensNothing()
	{
		Screens.type(store, "a");
		// One list for each tab, filled in as each tab is shown, so the loop below can touch all
		// three footers.
		ListView[] lists = { results(store, R.id.searchSong, 10, 1), null, null };
		store.findViewById(R.id.artistTab).performClick();
		lists[1] = results(store, R.id.searchArtist, 10, 1);
		store.findViewById(R.id.albumTab).performClick();
		lists[2] = results(store, R.id.searchAlbum, 10, 1);
		// Kept to show afterwards that touching a footer opened no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		for (ListView list : lists)
		{
			// the footer is the row after the results
			assertNull(list.getAdapter().getItem(10));
			Screens.touch(list, 10);
		}
		// Lets any work the touches posted run before checking that nothing started.
		SignIn.step();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(before, ShadowDialog.getLatestDialog());

		// the next search, with fewer results than a page, takes the footer off again
		Screens.type(store, "moon");
		// The album tab is still shown, so the new text's single album result is awaited there,
		// with the footer count back at 0.
		results(store, R.id.searchAlbum, 1, 0);
	}
}
