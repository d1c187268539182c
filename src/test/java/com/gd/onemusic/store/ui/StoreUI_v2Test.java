/*
 * Checks the Store tab's menu and its language button. openStoreTab signs in, switches Home to tab
 * 1, starts the Store screen and keeps it and its menu list for each test. The first test opens
 * every menu row in turn and checks the first rows of each listing and the extras passed on a tap.
 * The second picks languages in the dialog; each pick finishes the Store screen and restarts it,
 * with Config.language changed, which in turn changes what menu rows open and list.
 */
package com.gd.onemusic.store.ui;

import static com.gd.onemusic.Screens.rows;
import static com.gd.onemusic.Screens.started;
import static com.gd.onemusic.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.Screens;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.album.ui.StoreAlbumUI;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.artists.ui.StoreArtistUI;
import com.gd.onemusic.home.ui.HomeUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the Store tab (StoreUI_v2): its menu and its language button, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreUI_v2Test
{
	/**
	 * The Store screen for the current test; the language test finishes it and starts new ones.
	 */
	private StoreUI_v2 store;
	/**
	 * The Store menu; rows 0 to 3 open popular artists, artists (by gender in Chinese), albums and
	 * genres.
	 */
	private ListView menu;

	@Before
	public void openStoreTab()
	{
		HomeUI home = SignIn.start(HomeUI.class, SignIn.signIn());
		Screens.goToTab(home, 1);
		store = SignIn.start(StoreUI_v2.class, started(StoreUI_v2.class));
		menu = (ListView) store.findViewById(R.id.StoreMenuList_v2);
	}

	/**
	 * Name of the artist at position in an artist list.
	 */
	private static String artist(ListAdapter rows, int position)
	{
		return ((ArtistInfo) rows.getItem(position)).getName();
	}

	@Test
	public void menuOpensPopularArtistsArtistsAlbumsAndEveryGenresProducts()
	{
		StoreArtistUI popular = SignIn.start(StoreArtistUI.class, tap(menu, 0, StoreArtistUI.class));
		// The artist screen uses the same list id as the Store menu.
		ListView list = (ListView) popular.findViewById(R.id.StoreMenuList_v2);
		ListAdapter rows = rows(list);
		// the English artists, most downloaded first
		assertEquals(4, rows.getCount());
		assertEquals("Aria Stone", artist(rows, 0));
		assertEquals("Atlas Drive", artist(rows, 1));
		// The tapped row's artist goes to the top-rated screen in the artist extra.
		Intent page = tap(list, 1, StoreArtistTopRatedUI.class);
		assertEquals("Atlas Drive", ((ArtistInfo) page.getSerializableExtra("artist")).getName());

		// English artists are listed by letter
		StoreArtistUI artists = SignIn.start(StoreArtistUI.class, tap(menu, 1, StoreArtistUI.class));
		rows = rows((ListView) artists.findViewById(R.id.StoreMenuList_v2));
		// Both rows of this listing start with A.
		assertEquals(2, rows.getCount());
		assertEquals("Aria Stone", artist(rows, 0));
		assertEquals("Atlas Drive", artist(rows, 1));

		StoreAlbumUI albums = SignIn.start(StoreAlbumUI.class, tap(menu, 2, StoreAlbumUI.class));
		list = (ListView) albums.findViewById(R.id.StoreMenuList_v2);
		rows = rows(list);
		assertEquals(2, rows.getCount());
		// Album rows hold AlbumInfo items, and the tapped row's album goes on in the album extra.
		assertEquals("Afterglow", ((AlbumInfo) rows.getItem(0)).getName());
		page = tap(list, 1, StoreAlbumDetailUI.class);
		assertEquals("Ashes and Embers", ((AlbumInfo) page.getSerializableExtra("album")).getName());

		StoreGenreUI genres = SignIn.start(StoreGenreUI.class, tap(menu, 3, StoreGenreUI.class));
		// The genre screen is a simple listing, with "Genres" as its heading.
		assertEquals("Genres", ((TextView) genres.findViewById(R.id.amped_simple_listing_textView)).getText().toString());
		list = (ListView) genres.findViewById(R.id.amped_simple_listing_listView);
		// Expected first product of each genre in list order; the length also checks that there
		// are 4 genres.
		String[] firstProduct = { "Northern Lights", "Open Road", "Slow Burn", "Blue Hour" };
		assertEquals(firstProduct.length, list.getAdapter().getCount());
		for (int genre = 0; genre < firstProduct.length; genre++)
		{
			// Each genre row opens its own category screen, whose first item's first data entry
			// name is compared.
			StoreCategoryUI category = SignIn.start(StoreCategoryUI.class, tap(list, genre, StoreCategoryUI.class));
			rows = rows((ListView) category.findViewById(R.id.StoreNTRList));
			assertEquals(firstProduct[genre], ((ItemInfo) rows.getItem(0)).getDataInfoCol().get(0).getName());
		}
	}

	@Test
	public void languageButtonReloadsTheStoreAndChineseArtistsGoByGender()
	{
		store.findViewById(R.id.langBtn).performClick();
		AlertDialog languages = (AlertDialog) SignIn.waitForDialog(null);
		// Item 2 of the language dialog is Chinese; the pick finishes the current screen and
		// starts the Store again.
		languages.getListView().performItemClick(null, 2, 2);
		Intent again = started(StoreUI_v2.class);
		assertTrue(store.isFinishing());
		assertEquals(Language.CHINESE, Config.language);

		StoreUI_v2 chinese = SignIn.start(StoreUI_v2.class, again);
		// In Chinese, menu row 1 opens the gender list instead of the artist listing opened in
		// English.
		StoreGenderUI genders = SignIn.start(StoreGenderUI.class, tap((ListView) chinese.findViewById(R.id.StoreMenuList_v2), 1, StoreGenderUI.class));
		Intent female = tap((ListView) genders.findViewById(R.id.amped_simple_listing_listView), 1, StoreArtistUI.class);
		// Row 1 of the gender list passes FEMALE under StoreArtistUI.BUNDLE_TAG_GENDER, and the
		// artist screen lists only Chinese female artists: one.
		assertEquals(ArtistInfo.Gender.FEMALE, female.getSerializableExtra(StoreArtistUI.BUNDLE_TAG_GENDER));
		ListAdapter rows = rows((ListView) SignIn.start(StoreArtistUI.class, female).findViewById(R.id.StoreMenuList_v2));
		assertEquals(1, rows.getCount());
		assertEquals("Mei Ling", artist(rows, 0));

		// the Chinese genres list Chinese products
		StoreGenreUI genres = SignIn.start(StoreGenreUI.class, tap((ListView) chinese.findViewById(R.id.StoreMenuList_v2), 3, StoreGenreUI.class));
		// Row 1 of the Chinese genres is the category checked here.
		StoreCategoryUI cantopop = SignIn.start(StoreCategoryUI.class, tap((ListView) genres.findViewById(R.id.amped_simple_listing_listView), 1, StoreCategoryUI.class));
		assertEquals("Harbour Lights", ((ItemInfo) rows((ListView) cantopop.findViewById(R.id.StoreNTRList)).getItem(0)).getDataInfoCol().get(0).getName());

		// in Tamil/Hindi the genres are the Indian ones, with their products
		chinese.findViewById(R.id.langBtn).performClick();
		((AlertDialog) SignIn.waitForDialog(languages)).getListView().performItemClick(null, 3, 3);
		// Item 3 of the dialog sets Tamil/Hindi; the Store restarts again and its new Intent is
		// run.
		assertEquals(Language.TAMIL_HINDI, Config.language);
		StoreUI_v2 indian = SignIn.start(StoreUI_v2.class, started(StoreUI_v2.class));
		genres = SignIn.start(StoreGenreUI.class, tap((ListView) indian.findViewById(R.id.StoreMenuList_v2), 3, StoreGenreUI.class));
		ListView list = (ListView) genres.findViewById(R.id.amped_simple_listing_listView);
		// Genre rows are plain strings, so they are compared directly.
		assertEquals("Bollywood", list.getAdapter().getItem(0));
		assertEquals("Tamil", list.getAdapter().getItem(1));
		StoreCategoryUI tamil = SignIn.start(StoreCategoryUI.class, tap(list, 1, StoreCategoryUI.class));
		assertEquals("Chennai Nights", ((ItemInfo) rows((ListView) tamil.findViewById(R.id.StoreNTRList)).getItem(0)).getDataInfoCol().get(0).getName());
	}
}
