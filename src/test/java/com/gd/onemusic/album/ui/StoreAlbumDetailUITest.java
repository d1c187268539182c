/*
 * Each test signs in and starts Home, then reaches the album page in one of two ways: through
 * Home's third banner, or through a store search on the album tab. The test checks what the page
 * shows, then follows its taps to a track dialog and to the artist page. Every screen is brought
 * up with SignIn.start from the Intent the previous screen recorded, so each hand-over between
 * activities is checked as it happens.
 */
package com.gd.onemusic.album.ui;

import static com.gd.onemusic.Screens.rows;
import static com.gd.onemusic.Screens.started;
import static com.gd.onemusic.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.Screens;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.store.ui.StoreUI_v2;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job of the album page: cover, tracks and the artist link, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StoreAlbumDetailUITest
{
	private HomeUI home;

	@Before
	public void openHome()
	{
		// signIn sets a paid subscription and returns the Intent LoginUI hands over to; starting
		// HomeUI from it gives each test a signed-in Home.
		home = SignIn.start(HomeUI.class, SignIn.signIn());
	}

	@Test
	public void albumPageShowsCoverTracksAndLinksToTheArtist()
	{
		// the Home list fetches the covers of its rows' albums into the cache the album page reads
		File cover = new File(Config.getCacheFolderImageAlbum(), "203.jpg");
		// The banner must be visible before it can be clicked, and the cover file must be
		// non-empty before the album page opens, so the page finds the cover already cached.
		waitFor(() -> cover.length() > 0 && home.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);
		// One more looper pass after the wait, so work posted together with the last change runs
		// before the click.
		SignIn.step();
		home.findViewById(R.id.banner3).performClick();
		// The banner's click records a start of StoreAlbumDetailUI; that Intent is used to bring
		// the page up as the system would.
		StoreAlbumDetailUI page = SignIn.start(StoreAlbumDetailUI.class, started(StoreAlbumDetailUI.class));
		assertEquals("Ashes and Embers", ((TextView) page.findViewById(R.id.custom_albumName)).getText().toString());
		ImageView image = (ImageView) page.findViewById(R.id.custom_albumImage);
		// A width of 240 shows the bitmap is the server's cover rather than some other image.
		assertEquals("the server's 240x240 cover", 240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		ListView list = (ListView) page.findViewById(R.id.StoreItemList);
		ListAdapter rows = rows(list);
		assertEquals(3, rows.getCount());
		assertEquals("Slow Burn", ((ItemInfo) rows.getItem(0)).getDataInfoCol().get(0).getName());
		// Touching a track row opens a dialog titled "track - artist"; waitForDialog(null) accepts
		// any non-progress dialog that is showing.
		Screens.touch(list, 0);
		AlertDialog dialog = (AlertDialog) SignIn.waitForDialog(null);
		assertEquals("Slow Burn - Ben Carver", shadowOf(dialog).getTitle().toString());
		// Dismissed so it no longer covers the page before the artist line is clicked.
		dialog.dismiss();

		TextView artist = (TextView) page.findViewById(R.id.custom_album_artistName);
		assertEquals("Ben Carver", artist.getText().toString());
		// With a single artist, the click starts the artist page directly and passes the
		// ArtistInfo as the "artist" extra.
		artist.performClick();
		Intent next = started(StoreArtistTopRatedUI.class);
		assertEquals("Ben Carver", ((ArtistInfo) next.getSerializableExtra("artist")).getName());
	}

	@Test
	public void albumOfTwoArtistsLetsTheUserChooseOne()
	{
		// The second tab starts StoreUI_v2, which is then brought up from its recorded Intent.
		Screens.goToTab(home, 1);
		StoreUI_v2 store = SignIn.start(StoreUI_v2.class, started(StoreUI_v2.class));
		Screens.type(store, "open");
		store.findViewById(R.id.albumTab).performClick();
		ListView found = (ListView) store.findViewById(R.id.searchAlbum);
		// Called only for its effect on the list before row 0 is tapped; its result is not kept.
		rows(found);
		StoreAlbumDetailUI page = SignIn.start(StoreAlbumDetailUI.class, Screens.tap(found, 0, StoreAlbumDetailUI.class));
		rows((ListView) page.findViewById(R.id.StoreItemList));
		TextView artist = (TextView) page.findViewById(R.id.custom_album_artistName);
		// Both artist names are joined by a comma with no space; for two artists, the click opens
		// a chooser dialog instead of starting a page.
		assertEquals("Atlas Drive,Aria Stone", artist.getText().toString());
		artist.performClick();
		AlertDialog chooser = (AlertDialog) SignIn.waitForDialog(null);
		// Position 1 picks the second name, so the started page must carry Aria Stone.
		chooser.getListView().performItemClick(null, 1, 1);
		Intent next = started(StoreArtistTopRatedUI.class);
		assertEquals("Aria Stone", ((ArtistInfo) next.getSerializableExtra("artist")).getName());
	}
}
