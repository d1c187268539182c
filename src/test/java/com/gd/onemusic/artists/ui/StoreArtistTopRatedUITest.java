/*
 * Each test starts on a signed-in Home and opens the artist page, either from Home's second banner
 * or from a store search on the artist tab. One activity class serves three views: the artist's
 * tracks, the biography and the albums. Each switch starts a fresh instance from the Intent the
 * page records, and the old instance finishes. The tests check the picture, the track rows and
 * their dialog, the biography text, and the album row's link to the album page.
 */
package com.gd.onemusic.artists.ui;

import static com.gd.onemusic.Screens.rows;
import static com.gd.onemusic.Screens.started;
import static com.gd.onemusic.Screens.tap;
import static com.gd.onemusic.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.R;
import com.gd.onemusic.Screens;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.store.ui.StoreUI_v2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job of the artist page: picture, biography, albums and tracks, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreArtistTopRatedUITest
{
	private HomeUI home;

	@Before
	public void openHome()
	{
		// Every test begins from a signed-in Home, since both routes to the artist page start
		// there.
		home = SignIn.start(HomeUI.class, SignIn.signIn());
	}

	/** The artist's picture as the page shows it (the server's is 128x128, the placeholder 64x64). */
	private static int pictureWidth(Activity page)
	{
		// Assumes the image view holds a BitmapDrawable; any other drawable throws
		// ClassCastException and fails the test.
		return ((BitmapDrawable) ((ImageView) page.findViewById(R.id.custom_artistInfo_img)).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void artistPageShowsPictureTracksBiographyAndAlbums()
	{
		// The banners show only once loaded; a click before that would land on hidden views.
		waitFor(() -> home.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.banner2).performClick();
		StoreArtistTopRatedUI tracks = SignIn.start(StoreArtistTopRatedUI.class, started(StoreArtistTopRatedUI.class));
		assertEquals("Atlas Drive", ((TextView) tracks.findViewById(R.id.custom_artistinfo_name)).getText().toString());
		// 128 means the server's picture is already set once the page has been set up.
		assertEquals(128, pictureWidth(tracks));
		ListView list = (ListView) tracks.findViewById(R.id.artist_topRated_album_listView);
		ListAdapter rows = rows(list);
		assertEquals(3, rows.getCount());
		assertEquals("Open Road", ((ItemInfo) rows.getItem(0)).getDataInfoCol().get(0).getName());
		Screens.touch(list, 0);
		// The dialog's title joins the track and the artist with " - ".
		assertEquals("Open Road - Atlas Drive", shadowOf((AlertDialog) SignIn.waitForDialog(null)).getTitle().toString());

		tracks.findViewById(R.id.StoreItemBio).performClick();
		StoreArtistTopRatedUI bio = SignIn.start(StoreArtistTopRatedUI.class, started(StoreArtistTopRatedUI.class));
		// The biography switch starts a new page and finishes the tracks page, so the views do not
		// pile up on the back stack.
		assertTrue(tracks.isFinishing());
		ViewGroup layout = (ViewGroup) bio.findViewById(R.id.StoreItemDetail);
		String text = null;
		// Scans every child of the detail layout and keeps the text of the first child of the last
		// ScrollView found; if there is none, text stays null and the assertion reports it.
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof ScrollView)
				text = ((TextView) ((ScrollView) layout.getChildAt(i)).getChildAt(0)).getText().toString();
		assertEquals("A four-piece rock band from Manchester, known for loud guitars and long tours.", text);

		bio.findViewById(R.id.StoreItemAlbum).performClick();
		StoreArtistTopRatedUI albums = SignIn.start(StoreArtistTopRatedUI.class, started(StoreArtistTopRatedUI.class));
		list = (ListView) albums.findViewById(R.id.artist_topRated_album_listView);
		rows = rows(list);
		// This artist has one album, the one his first track belongs to.
		assertEquals(1, rows.getCount());
		// tap returns the Intent the row starts; its "album" extra carries the AlbumInfo.
		Intent album = tap(list, 0, StoreAlbumDetailUI.class);
		assertEquals("Open Road", ((AlbumInfo) album.getSerializableExtra("album")).getName());
	}

	@Test
	public void searchedArtistsPageShowsThePicture()
	{
		Screens.goToTab(home, 1);
		StoreUI_v2 store = SignIn.start(StoreUI_v2.class, started(StoreUI_v2.class));
		Screens.type(store, "atlas");
		store.findViewById(R.id.artistTab).performClick();
		ListView found = (ListView) store.findViewById(R.id.searchArtist);
		rows(found);
		StoreArtistTopRatedUI page = SignIn.start(StoreArtistTopRatedUI.class, tap(found, 0, StoreArtistTopRatedUI.class));
		// Reached from a search, the picture may arrive after setup, so waitFor polls until the
		// width is 128 instead of asserting at once.
		waitFor(() -> pictureWidth(page) == 128);
	}
}
