/*
 * Signs in and waits for Home's list, then rates tracks, an album and an artist through the rating
 * dialog. Each result is checked on the server through ItemInfoWS and, for downloaded tracks, in
 * the local database through LocalDataHandler. Every rating follows the same path: open taps an
 * icon and waits for a new dialog, rate sets the bar and presses OK, waitForToast takes the
 * success toast, and the stored value is then read back. Ratings change shared state on the server
 * and in mobileclient.db, so cleanUp deletes the rows the tests inserted and rates every touched
 * track, album and artist back to its starting value, so the tests do not depend on their order.
 */
package com.gd.onemusic.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.util.LibraryRecord;
import com.gd.mobileclient.util.LibraryUtil;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.artists.ws.ArtistsWS;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.library.ui.MyLibraryAllDownloadsUI;
import com.gd.onemusic.library.ui.MyLibraryPlayListDetailUI;
import com.gd.onemusic.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job: rate a track, an album, an artist (custom_rating_dialog with AMPedRatingBar), from the
 * catalogue reached from Home and from the library; the rating goes to the server (RateLogWS) and,
 * for a downloaded track, into the local database.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest
{
	/** Clara Moon's album Moonlit: Paper Moon, Velvet Night (Home's top downloads), Moonlit Waltz. */
	private static final int PAPER_MOON = 310, VELVET_NIGHT = 311, MOONLIT_WALTZ = 312, BLUE_HOUR = 309;
	/** In the member's playlist "Road Trip" (9001). */
	private static final int HIGHWAY_DUET = 306;

	private HomeUI home;
	private ListView list;
	/**
	 * Opens the same database file the app writes, so a test can read back what a rating stored
	 * locally.
	 */
	private LocalDataHandler ldh;
	/**
	 * Queries the server directly, without going through the screens, to confirm what a rating
	 * sent.
	 */
	private ItemInfoWS items;

	@Before
	public void openHome()
	{
		home = SignIn.start(HomeUI.class, SignIn.signIn());
		list = (ListView) home.findViewById(R.id.HomeList);
		// Tests look rows up by item id, so Home's list must be filled before any of them runs.
		waitForRows(list);
		ldh = new LocalDataHandler(home, "mobileclient.db");
		items = new ItemInfoWS(Config.getConnectString_MobileClient(), "http://ws.business.example/");
		// Toasts left over from sign-in or loading are cleared, so waitForToast sees only the
		// rating's toast.
		ShadowToast.reset();
	}

	@After
	public void cleanUp()
	{
		// Only these three tracks are ever inserted by a test, so only these are deleted.
		ldh.deleteItemById(PAPER_MOON, false);
		ldh.deleteItemById(BLUE_HOUR, false);
		ldh.deleteItemById(HIGHWAY_DUET, false);
		// the member rates again as the stand-in's data does, which gives back its ratings
		int member = SharedPreferenceUtil.getMemberID();
		GlobalWS ws = new GlobalWS();
		// Four tracks go back to 4 stars and Moonlit Waltz to 5; album 204 and artist 14 go back
		// to 4.
		for (int id : new int[] { PAPER_MOON, VELVET_NIGHT, BLUE_HOUR, HIGHWAY_DUET })
			ws.rateTrack("4", id, member);
		ws.rateTrack("5", MOONLIT_WALTZ, member);
		new AlbumWS().rateAlbum("4", 204, member);
		new ArtistsWS().rateArtist("4", 14, member);
	}

	@Test
	public void rateATrackFromHome()
	{
		// The icon comes from a fresh row view that the adapter builds for the track's position.
		View icon = row(list, VELVET_NIGHT).findViewById(R.id.itemRating);
		assertNotNull("the row shows its rating", ((ImageView) icon).getDrawable());
		AlertDialog dialog = open(icon);
		assertEquals("Velvet Night", text(dialog, R.id.rating_track));
		assertEquals("Clara Moon - Moonlit", text(dialog, R.id.rating_info));
		// The value is 4 before the test changes it, which cleanUp restores after each test.
		assertEquals("the bar starts at the track's rating", 4, bar(dialog).getRating());
		rate(dialog, 2);
		assertEquals(home.getString(R.string.rating_succeed), SignIn.waitForToast());
		// The server returns the rating as a string.
		assertEquals("2", items.getItemInfo(Config.getLanguageType(), VELVET_NIGHT).getRating());
	}

	@Test
	public void ratingADownloadedTrackIsStoredLocallyByItsItemId()
	{
		// the track is on the phone, as the download queue records it
		new LibraryUtil(home, "mobileclient.db").createNewItemIntoDB(Config.EXTERN_PATH, item(list, PAPER_MOON), 0);
		AlertDialog dialog = open(row(list, PAPER_MOON).findViewById(R.id.itemRating));
		rate(dialog, 2);
		assertEquals(home.getString(R.string.rating_succeed), SignIn.waitForToast());
		// The local row is looked up by item id and holds the rating as an int.
		assertEquals(2, ldh.getTrackByItemId(PAPER_MOON).getRating());
	}

	@Test
	public void rateATrackOnTheAlbumPageThenTheArtistAndTheirAlbum()
	{
		// Home's album icon opens the album, whose artist line opens the artist
		row(list, VELVET_NIGHT).findViewById(R.id.albumIcon).performClick();
		// nextStarted does not step the looper, so the click must record the start at once.
		StoreAlbumDetailUI album = SignIn.start(StoreAlbumDetailUI.class, nextStarted(StoreAlbumDetailUI.class));
		ListView tracks = (ListView) album.findViewById(R.id.StoreItemList);
		waitForRows(tracks);
		AlertDialog dialog = open(row(tracks, MOONLIT_WALTZ).findViewById(R.id.itemRating));
		assertEquals("Moonlit Waltz", text(dialog, R.id.rating_track));
		rate(dialog, 1);
		assertEquals(home.getString(R.string.rating_succeed), SignIn.waitForToast());
		assertEquals("1", items.getItemInfo(Config.getLanguageType(), MOONLIT_WALTZ).getRating());

		// The artist line fills after the page loads; up to 50 steps, about 2.5 s of sleep, are
		// allowed before the click.
		for (int i = 0; i < 50 && text(album, R.id.custom_album_artistName).isEmpty(); i++)
			SignIn.step();
		album.findViewById(R.id.custom_album_artistName).performClick();
		StoreArtistTopRatedUI artist = SignIn.start(StoreArtistTopRatedUI.class, nextStarted(StoreArtistTopRatedUI.class));
		ImageView header = (ImageView) artist.findViewById(R.id.custom_artistinfo_rating);
		assertNotNull("the artist's rating shows", header.getDrawable());
		dialog = open(header);
		assertEquals(home.getString(R.string.rate_artist), shadowOf(dialog).getTitle().toString());
		assertEquals("Clara Moon", text(dialog, R.id.rating_track));
		rate(dialog, 2);
		assertEquals(home.getString(R.string.rating_succeed), SignIn.waitForToast());

		artist.findViewById(R.id.StoreItemAlbum).performClick();
		// The album switch starts a new page; the variable is replaced so that later lookups use
		// the albums view.
		artist = SignIn.start(StoreArtistTopRatedUI.class, nextStarted(StoreArtistTopRatedUI.class));
		ListView albums = (ListView) artist.findViewById(R.id.artist_topRated_album_listView);
		waitForRows(albums);
		View albumRow = albums.getAdapter().getView(0, null, albums);
		assertEquals("Moonlit", ((AlbumInfo) albums.getAdapter().getItem(0)).getName());
		dialog = open(albumRow.findViewById(R.id.albumRate));
		assertEquals(home.getString(R.string.rate_album), shadowOf(dialog).getTitle().toString());
		rate(dialog, 3);
		assertEquals(home.getString(R.string.rating_succeed), SignIn.waitForToast());

		// The artist's and the album's ratings are read back through their track Velvet Night,
		// whose ItemInfo carries both.
		ItemInfo ii = items.getItemInfo(Config.getLanguageType(), VELVET_NIGHT);
		assertEquals("2", ii.getArtistInfoCol().get(0).getRating());
		assertEquals("3", ii.getAlbumInfoCol().get(0).getRating());
	}

	@Test
	public void rateADownloadedTrackInTheLibrary()
	{
		new LibraryUtil(home, "mobileclient.db").createNewItemIntoDB(Config.EXTERN_PATH,
				items.getItemInfo(Config.getLanguageType(), BLUE_HOUR), 0);
		Intent intent = new Intent(home, MyLibraryAllDownloadsUI.class).putExtra("MISSIONTYPE", 0);
		// The library screen is started directly from an Intent rather than through the tabs.
		MyLibraryAllDownloadsUI library = SignIn.start(MyLibraryAllDownloadsUI.class, intent);
		ListView rows = (ListView) library.findViewById(R.id.amped_simple_listing_listView);
		int p = 0;
		// Skips rows that are not a LibraryRecord, and records of other items, until Blue Hour's;
		// if none matches, getItem runs past the end and throws.
		while (!(rows.getAdapter().getItem(p) instanceof LibraryRecord) || ((LibraryRecord) rows.getAdapter().getItem(p)).getItemId() != BLUE_HOUR)
			p++;
		AlertDialog dialog = open(rows.getAdapter().getView(p, null, rows).findViewById(R.id.itemRating));
		assertEquals("Blue Hour", text(dialog, R.id.rating_track));
		assertEquals(4, bar(dialog).getRating());
		rate(dialog, 2);
		assertEquals(home.getString(R.string.rating_succeed), SignIn.waitForToast());
		assertEquals(2, ldh.getTrackByItemId(BLUE_HOUR).getRating());
		assertEquals("2", items.getItemInfo(Config.getLanguageType(), BLUE_HOUR).getRating());
	}

	@Test
	public void rateADownloadedTrackInAPlaylistStoresItLocallyByItsItemId()
	{
		new LibraryUtil(home, "mobileclient.db").createNewItemIntoDB(Config.EXTERN_PATH,
				items.getItemInfo(Config.getLanguageType(), HIGHWAY_DUET), 0);
		// Playlist 9001 "Road Trip" holds Highway Duet; the screen is given its id and name as
		// extras.
		Intent intent = new Intent(home, MyLibraryPlayListDetailUI.class).putExtra("plid", 9001).putExtra("plname", "Road Trip");
		MyLibraryPlayListDetailUI playlist = SignIn.start(MyLibraryPlayListDetailUI.class, intent);
		ListView rows = (ListView) playlist.findViewById(R.id.amped_simple_listing_2_listView);
		waitForRows(rows);
		AlertDialog dialog = open(row(rows, HIGHWAY_DUET).findViewById(R.id.itemRating));
		assertEquals("Highway Duet", text(dialog, R.id.rating_track));
		rate(dialog, 3);
		assertEquals(home.getString(R.string.rating_succeed), SignIn.waitForToast());
		assertEquals(3, ldh.getTrackByItemId(HIGHWAY_DUET).getRating());
		assertEquals("3", items.getItemInfo(Config.getLanguageType(), HIGHWAY_DUET).getRating());
	}

	// --- the user's taps ---

	private static void waitForRows(ListView l)
	{
		// Waits up to 200 steps, about 10 s of sleep, and returns either way; a list that is still
		// empty makes the next lookup fail.
		for (int i = 0; i < 200 && (l.getAdapter() == null || l.getAdapter().getCount() == 0); i++)
			SignIn.step();
	}

	private static ItemInfo item(ListView l, int itemId)
	{
		ListAdapter a = l.getAdapter();
		// Matches only ItemInfo rows by item id, so rows of other types, such as Home's "more"
		// footer, are passed over.
		for (int p = 0; p < a.getCount(); p++)
			if (a.getItem(p) instanceof ItemInfo && ((ItemInfo) a.getItem(p)).getItemID() == itemId)
				return (ItemInfo) a.getItem(p);
		throw new AssertionError("no row for " + itemId);
	}

	/** The row the list shows for the track. */
	private static View row(ListView l, int itemId)
	{
		ListAdapter a = l.getAdapter();
		// Compares by identity with the object item() found, so the view is built for that exact
		// row; item() runs again at every position.
		for (int p = 0; p < a.getCount(); p++)
			if (a.getItem(p) == item(l, itemId))
				return a.getView(p, null, l);
		throw new AssertionError();
	}

	private static Intent nextStarted(Class<? extends Activity> type)
	{
		// Takes the next recorded start and asserts it is of the expected class; a null Intent
		// fails the test with NullPointerException.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Taps a rating icon and waits for the rating dialog. */
	private static AlertDialog open(View icon)
	{
		// The dialog showing before the click is passed as previous, so an older dialog still open
		// is not mistaken for the rating dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		icon.performClick();
		AlertDialog d = (AlertDialog) SignIn.waitForDialog(before);
		assertNotNull(d);
		return d;
	}

	private static AMPedRatingBar bar(AlertDialog d)
	{
		// The bar is the first child of custom_rating_layout.
		return (AMPedRatingBar) ((LinearLayout) d.findViewById(R.id.custom_rating_layout)).getChildAt(0);
	}

	/** Drags the bar to the given stars and confirms. */
	private static void rate(AlertDialog d, int stars)
	{
		// Progress counts from 0, so it is stars - 1: rating 2 sets progress 1, and the server
		// then reports "2".
		bar(d).setProgress(stars - 1);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	private static String text(Object root, int id)
	{
		// The root may be an activity or a dialog; any other type throws ClassCastException.
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((Dialog) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}
}
