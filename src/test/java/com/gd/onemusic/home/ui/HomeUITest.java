/*
 * Signs in before each test and checks Home against the server's data. The tests cover the paged
 * top-downloads list, what each banner opens, the handling of fewer than four banners, and the
 * language chooser, which restarts Home in the chosen language. Loading runs in the background
 * while SignIn steps the main looper, so each test waits with waitFor until the list or the banner
 * layout is filled before it reads anything. Clicks on Home record started Intents, which are read
 * with waitForStart and brought up only when their screen needs checking.
 */
package com.gd.onemusic.home.ui;

import static com.gd.onemusic.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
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
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.news.ui.NewsDetailUI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of Home: the top-downloads list, the four news banners and the language button, signed in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeUITest
{
	private HomeUI home;

	@Before
	public void openHome()
	{
		// Each test starts from a signed-in Home.
		home = SignIn.start(HomeUI.class, SignIn.signIn());
	}

	@Test
	public void topDownloadsListTheLanguagesTracksAndMoreAddsThem()
	{
		ListView list = (ListView) home.findViewById(R.id.HomeList);
		// The adapter is set only after loading, so the wait checks for a non-null adapter before
		// counting its rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		ListAdapter rows = list.getAdapter();
		// 12 English tracks: a page of 10, most downloaded first, and the "more" footer
		assertEquals(11, rows.getCount());
		assertEquals("Northern Lights", ((ItemInfo) rows.getItem(0)).getDataInfoCol().get(0).getName());
		// Position 10 is the footer; building its view and clicking it loads the next page, after
		// which the footer goes away and the two remaining tracks join the ten.
		rows.getView(10, null, list).performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void bannersOpenTheArticleTheArtistTheAlbumAndTheWebAddress()
	{
		waitFor(() -> home.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);

		home.findViewById(R.id.banner1).performClick();
		Intent news = SignIn.waitForStart();
		assertEquals(NewsDetailUI.class.getName(), news.getComponent().getClassName());
		// Banner 1 is an article: it starts NewsDetailUI, which is brought up to check its
		// headline and picture.
		NewsDetailUI article = SignIn.start(NewsDetailUI.class, news);
		assertEquals("Aria Stone live in Kuala Lumpur\n", ((TextView) article.findViewById(R.id.NewsHeadline)).getText().toString());
		ImageView picture = (ImageView) article.findViewById(R.id.NewsThumb);
		// Waits until the loading dialog closes, so the picture has been set.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		android.graphics.Bitmap image = ((BitmapDrawable) picture.getDrawable()).getBitmap();
		// Checks the aspect ratio by cross-multiplying, 320*h == 120*w, so the check holds at any
		// decoding scale: 320x120 gives 38400 on both sides, and 640x240 gives 76800.
		assertEquals("the article's picture, 320x120 on the server", 320 * image.getHeight(), 120 * image.getWidth());
		assertEquals(0, Screens.tabBar(article).getProgress());

		// Home is still the live activity, so its banners are clicked in turn; for each, only the
		// recorded Intent is checked and its screen is not started.
		home.findViewById(R.id.banner2).performClick();
		Intent artist = SignIn.waitForStart();
		assertEquals(StoreArtistTopRatedUI.class.getName(), artist.getComponent().getClassName());
		assertEquals("Atlas Drive", ((ArtistInfo) artist.getSerializableExtra("artist")).getName());

		home.findViewById(R.id.banner3).performClick();
		Intent album = SignIn.waitForStart();
		assertEquals(StoreAlbumDetailUI.class.getName(), album.getComponent().getClassName());
		assertEquals(203, ((AlbumInfo) album.getSerializableExtra("album")).getAlbumID());

		home.findViewById(R.id.banner4).performClick();
		Intent web = SignIn.waitForStart();
		// A web banner opens its address with ACTION_VIEW, not as a screen of the app.
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.music-service.example/promo/spring", web.getDataString());
	}

	@Test
	public void fewerThanFourBannersFillTheFirstSlotsAndALinkOpensByItsType()
	{
		home.findViewById(R.id.langBtn).performClick();
		((AlertDialog) SignIn.waitForDialog(null)).getListView().performItemClick(null, 3, 3);
		HomeUI tamil = SignIn.start(HomeUI.class, SignIn.waitForStart());
		waitFor(() -> tamil.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);

		// Tamil/Hindi's second banner has no link; its third is a web address that holds the word news
		tamil.findViewById(R.id.banner2).performClick();
		// Banner 2 starts nothing, so the next started Intent must come from banner 3.
		tamil.findViewById(R.id.banner3).performClick();
		Intent web = SignIn.waitForStart();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.music-service.example/news/deepavali", web.getDataString());
		// With fewer than four banners, the fourth slot gets no click listener.
		assertFalse(tamil.findViewById(R.id.banner4).hasOnClickListeners());
	}

	@Test
	public void languageButtonReloadsHomeInTheChosenLanguage()
	{
		home.findViewById(R.id.langBtn).performClick();
		AlertDialog languages = (AlertDialog) SignIn.waitForDialog(null);
		// Position 1 is Malay, as the Config.language check below confirms.
		languages.getListView().performItemClick(null, 1, 1);
		Intent again = SignIn.waitForStart();
		assertEquals(HomeUI.class.getName(), again.getComponent().getClassName());
		// The old Home finishes, so only the reloaded one stays.
		assertTrue(home.isFinishing());
		assertEquals(Language.MALAY, Config.language);

		HomeUI malay = SignIn.start(HomeUI.class, again);
		ListView list = (ListView) malay.findViewById(R.id.HomeList);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// the five Malay tracks of Top Charts (Malay), most downloaded first
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Rindu Serindunya", ((ItemInfo) list.getAdapter().getItem(0)).getDataInfoCol().get(0).getName());
		waitFor(() -> malay.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE);
		malay.findViewById(R.id.banner2).performClick();
		// In Malay, banner 2 links to a different artist than in English.
		assertEquals("Amir Hakim", ((ArtistInfo) SignIn.waitForStart().getSerializableExtra("artist")).getName());
	}
}
