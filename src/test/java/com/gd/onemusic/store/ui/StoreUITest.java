/*
 * Checks the earlier store screens, each started straight from an explicit Intent after the
 * sign-in that runs before each test. One test follows the search box through result screens for
 * tracks, artists and albums and then the letter list, checking each row and the extra handed to
 * the screen it opens. The other starts the search result screen with type and word extras and
 * searches again from its own box, which starts a fresh result screen.
 */
package com.gd.onemusic.store.ui;

import static com.gd.onemusic.Screens.rows;
import static com.gd.onemusic.Screens.started;
import static com.gd.onemusic.Screens.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.album.ui.StoreAlbumUI;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The earlier store and its SOAP search, which no screen of the app starts, as the system starts
 * them with an Intent: StoreUI, StoreGlobalSearchResultUI, StoreAlphabetSearchUI, StoreSearchResultUI.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreUITest
{
	@Before
	public void signIn()
	{
		SignIn.signIn();
	}

	/**
	 * Name of the first data entry of the track item at position, which is how a track row's title
	 * is read.
	 */
	private static String track(ListAdapter rows, int position)
	{
		return ((ItemInfo) rows.getItem(position)).getDataInfoCol().get(0).getName();
	}

	@Test
	public void earlierStoreSearchesTracksArtistsAndAlbumsAndByLetter()
	{
		// Built here because no screen of the app starts StoreUI.
		StoreUI store = SignIn.start(StoreUI.class, new Intent(RuntimeEnvironment.getApplication(), StoreUI.class));
		// its menu is the Store tab's
		tap((ListView) store.findViewById(R.id.StoreMenuList), 2, StoreAlbumUI.class);
		((EditText) store.findViewById(R.id.StoreSearchBox)).setText("road");
		store.findViewById(R.id.StoreSearchBotton).performClick();
		// The search button starts a result screen for "road", which is then run.
		StoreGlobalSearchResultUI tracks = SignIn.start(StoreGlobalSearchResultUI.class, started(StoreGlobalSearchResultUI.class));
		// English tracks named with "road"
		ListAdapter rows = rows((ListView) tracks.findViewById(R.id.globalsearch_listView));
		assertEquals(1, rows.getCount());
		assertEquals("Open Road", track(rows, 0));

		// Pressing globalsearch_btnalbum starts a result screen whose type extra is "artist";
		// globalsearch_btnartist, pressed next, starts the one that lists albums.
		tracks.findViewById(R.id.globalsearch_btnalbum).performClick();
		StoreGlobalSearchResultUI artists = SignIn.start(StoreGlobalSearchResultUI.class, started(StoreGlobalSearchResultUI.class));
		assertEquals("artist", artists.getIntent().getStringExtra("type"));
		tracks.findViewById(R.id.globalsearch_btnartist).performClick();
		StoreGlobalSearchResultUI albums = SignIn.start(StoreGlobalSearchResultUI.class, started(StoreGlobalSearchResultUI.class));
		ListView list = (ListView) albums.findViewById(R.id.globalsearch_listView);
		assertEquals("Open Road", ((AlbumInfo) rows(list).getItem(0)).getName());
		Intent album = tap(list, 0, StoreAlbumDetailUI.class);
		// The detail screen receives the album tapped in row 0, checked by its id.
		assertEquals(202, ((AlbumInfo) album.getSerializableExtra("album")).getAlbumID());

		// A to Z lists, for the type shown, what starts with the letter
		artists.findViewById(R.id.globalsearch_AlphabetButton).performClick();
		// The letter list is opened from the artist results, so a letter then lists artists.
		StoreAlphabetSearchUI letters = SignIn.start(StoreAlphabetSearchUI.class, started(StoreAlphabetSearchUI.class));
		// Row 1 of the letter list opens results for artists starting with B.
		StoreGlobalSearchResultUI letterB = SignIn.start(StoreGlobalSearchResultUI.class,
				tap((ListView) letters.findViewById(R.id.StoreAlphabetList), 1, StoreGlobalSearchResultUI.class));
		list = (ListView) letterB.findViewById(R.id.globalsearch_listView);
		assertEquals("Ben Carver", ((ArtistInfo) rows(list).getItem(0)).getName());
		Intent artist = tap(list, 0, StoreArtistTopRatedUI.class);
		assertEquals("Ben Carver", ((ArtistInfo) artist.getSerializableExtra("artist")).getName());
	}

	@Test
	public void searchResultScreenListsTracksAndSearchesAgain()
	{
		// Type and word extras are the whole search input of this screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreSearchResultUI.class);
		intent.putExtra("type", "track");
		intent.putExtra("word", "moon");
		StoreSearchResultUI result = SignIn.start(StoreSearchResultUI.class, intent);
		ListAdapter rows = rows((ListView) result.findViewById(R.id.searchResult_listView));
		// Two tracks match "moon"; the first is "Paper Moon".
		assertEquals(2, rows.getCount());
		assertEquals("Paper Moon", track(rows, 0));

		((EditText) result.findViewById(R.id.searchResult_search_box)).setText("velvet");
		// Searching from this screen starts another StoreSearchResultUI instead of refreshing its
		// own list.
		result.findViewById(R.id.searchResult_search_btn).performClick();
		StoreSearchResultUI again = SignIn.start(StoreSearchResultUI.class, started(StoreSearchResultUI.class));
		assertEquals("Velvet Night", track(rows((ListView) again.findViewById(R.id.searchResult_listView)), 0));
	}
}
