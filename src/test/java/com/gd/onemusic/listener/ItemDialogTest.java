/*
 * Drives Home's track list under Robolectric after a full sign-in. Each test taps a track row,
 * picks an entry of the item dialog by its label, and checks what follows: players, toasts,
 * started activities, files on the storage card and rows in the local database. The helpers build
 * on one another: choose uses open, which uses tap, and all of them read the list field filled
 * before each test. Downloads run off the main thread, so a test that must catch one mid-way puts
 * a blocking Listener in hold. cleanUp removes that listener and deletes the saved tracks, so the
 * next test starts with an empty queue and library.
 */
package com.gd.onemusic.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.mobileclient.util.DRMPlayerUtil;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.download.ui.DownloadListener;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.DownloadUI;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.entry.MemberInfo;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.library.ui.MyLibraryPlayListUI_v2;
import com.gd.onemusic.profile.ui.ProfileUI;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.ws.service.impl.MemberInfoWS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Jobs of the item dialog (AMPedItemClickListener -> ItemClickListener) on the tracks of Home's
 * top downloads, signed in, against the stand-in server: preview, download, ring-back tone, add
 * to playlist, favourite.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemDialogTest
{
	/** Top downloads (English): Northern Lights has a ring-back tone, Thunder Valley none. */
	private static final int NORTHERN_LIGHTS = 301, OPEN_ROAD = 304, CITY_HEART = 302, THUNDER_VALLEY = 305,
			DANCE_TILL_DAWN = 303, PAPER_MOON = 310;

	/**
	 * The activity under test, opened signed in before each test.
	 */
	private HomeUI home;
	/**
	 * Home's track list; tap looks rows up here by item id, so it must already hold rows when a
	 * test starts.
	 */
	private ListView list;
	/**
	 * Handle on the app's local database, used to check downloads and to delete them afterwards.
	 */
	private LocalDataHandler ldh;
	/**
	 * Listener a test has added to the shared download queue, or null. It is kept so cleanUp can
	 * remove it, because a blocking listener left on the queue would stall later tests' downloads.
	 */
	private DownloadListener hold;

	@Before
	public void openHome()
	{
		// signIn returns the intent sign-in ends on, and start opens it as Home.
		Intent next = SignIn.signIn();
		home = SignIn.start(HomeUI.class, next);
		list = (ListView) home.findViewById(R.id.HomeList);
		// The list fills from the server after the activity starts, so the app is stepped up to
		// 200 times until the adapter has rows; on an empty list tap would fail with "no row".
		for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++)
			SignIn.step();
		ldh = new LocalDataHandler(home, "mobileclient.db");
		// the storage card of the device: 400 MB free
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Drops toasts shown during sign-in, so a test's toast assertions see only its own toasts.
		ShadowToast.reset();
	}

	@After
	public void cleanUp()
	{
		// hold stays null in tests that add no listener.
		if (hold != null)
			AmpedApp.downloadQueue.removeListener(hold);
		// Deletes every track the download tests may have saved, so hasDownloaded and the download
		// sum start from the same state in each test.
		for (int id : new int[] { OPEN_ROAD, CITY_HEART, DANCE_TILL_DAWN, PAPER_MOON, THUNDER_VALLEY })
			ldh.deleteItemById(id, true);
		// The favourite test writes this static field; clearing it keeps the value out of later
		// tests.
		ProfileUI.FAV_TRACK = "";
	}

	@Test
	public void previewPlaysTheClipPausingTheTrackAndTappingAgainStopsIt() throws Exception
	{
		// the device plays the DRM track it is given, and any preview clip as the 30 s the server sends
		String track = home.getCacheDir() + "/_tmp.dat";
		// The track gets 200 s so it is still playing when a 30 s clip ends; every other source,
		// the clip included, gets 30 s from the provider below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		// A started main player lets the test check that the preview pauses it and that it resumes
		// afterwards.
		AmpedApp.trackPlayer = new DRMPlayerUtil("key");
		AmpedApp.trackPlayer.setDataSource(track);
		AmpedApp.trackPlayer.prepare();
		AmpedApp.trackPlayer.start();
		try
		{
			choose(NORTHERN_LIGHTS, "Pre-listen");
			// Fetching the clip and starting it take several steps, so this waits up to 100.
			for (int i = 0; i < 100 && (AmpedApp.prelistenPlayer == null || !AmpedApp.prelistenPlayer.isPlaying()); i++)
				SignIn.step();
			assertTrue(AmpedApp.prelistenPlayer.isPlaying());
			assertEquals(NORTHERN_LIGHTS, AmpedApp.prelistenPlayer.getItemId());
			// the clip the server sends: 30 s of 36-byte frames of 576 samples at 16 kHz
			assertEquals(834 * 36, new File(Config.getCacheFolderPrelisten() + NORTHERN_LIGHTS + ".mp3").length());
			assertFalse(AmpedApp.trackPlayer.isPlaying());

			// Advances the main looper's clock past the clip's 30 s so its completion runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
			assertFalse(AmpedApp.prelistenPlayer.isPlaying());
			assertTrue("the track resumes after the clip", AmpedApp.trackPlayer.isPlaying());

			choose(NORTHERN_LIGHTS, "Pre-listen");
			for (int i = 0; i < 100 && !AmpedApp.prelistenPlayer.isPlaying(); i++)
				SignIn.step();
			assertTrue(AmpedApp.prelistenPlayer.isPlaying());
			// The latest dialog is kept so the check below can show the second tap opened none.
			Dialog before = ShadowDialog.getLatestDialog();
			tap(NORTHERN_LIGHTS);
			SignIn.step();
			assertFalse(AmpedApp.prelistenPlayer.isPlaying());
			assertEquals("no dialog on the second tap", before, ShadowDialog.getLatestDialog());

			// a clip the device refuses: the user is told, and the track plays on
			ShadowMediaPlayer.setMediaInfoProvider(source -> null);
			// Clears the earlier toasts so the wait returns this failure's toast.
			ShadowToast.reset();
			// The main player is started again so the check below shows it keeps playing after the
			// failed preview.
			AmpedApp.trackPlayer.start();
			choose(NORTHERN_LIGHTS, "Pre-listen");
			assertEquals("Could not pre-listen to Northern Lights . Please try again later.", SignIn.waitForToast());
			assertTrue(AmpedApp.trackPlayer.isPlaying());
		}
		finally
		{
			// Runs even when an assertion fails, so the static players do not carry into later
			// tests.
			AmpedApp.trackPlayer.release();
			AmpedApp.trackPlayer = null;
			AmpedApp.prelistenPlayer = null;
		}
	}

	@Test
	public void downloadQueuesFetchesSavesAndRecordsTheTrack() throws Exception
	{
		// started is counted down when the download reaches its first progress update; release
		// lets it go on.
		final CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
		hold = new Listener()
		{
			@Override
			public void onDownloadUpdate(int progress)
			{
				started.countDown();
				// Blocks the download thread mid-way, so the queue screen shows a progress
				// strictly between 0 and 100.
				await(release);
			}
		};
		AmpedApp.downloadQueue.addListener(hold);
		AlertDialog confirm = choose(OPEN_ROAD, "Download");
		assertTrue(message(confirm).contains("\"Open Road\""));
		// Confirming queues the download.
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 200 && started.getCount() > 0; i++)
			SignIn.step();
		assertEquals("the download starts", 0, started.getCount());

		// a queued track opens the queue, which shows it with its progress
		tap(OPEN_ROAD);
		Intent queue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DownloadUI.class.getName(), queue.getComponent().getClassName());
		ActivityController<DownloadUI> queueScreen = Robolectric.buildActivity(DownloadUI.class, queue).setup();
		ListView rows = (ListView) queueScreen.get().findViewById(R.id.DownloadMusicList);
		assertEquals(1, rows.getAdapter().getCount());
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Open Road", ((TextView) row.findViewById(R.id.DownloadMusicName)).getText().toString());
		ProgressBar progress = (ProgressBar) row.findViewById(R.id.DownloadProgressBar);
		assertFalse(progress.isIndeterminate());
		assertTrue(progress.getProgress() > 0 && progress.getProgress() < 100);
		// closed, so that no later test draws it while its downloads end
		queueScreen.destroy();

		// Unblocks the download; the loop below waits until the database records it.
		release.countDown();
		for (int i = 0; i < 200 && !ldh.hasDownloaded(OPEN_ROAD); i++)
			SignIn.step();
		assertTrue(ldh.hasDownloaded(OPEN_ROAD));
		assertEquals(0, DownloadQueue.getQueueSize());
		// Reads the first 5 bytes of the saved file to compare them with the expected ASCII
		// header.
		byte[] head = new byte[5];
		try (FileInputStream in = new FileInputStream(new File(Config.EXTERN_PATH, OPEN_ROAD + ".amp")))
		{
			assertEquals(5, in.read(head));
		}
		assertEquals("GDV01", new String(head, "US-ASCII"));
		Track t = ldh.getTrackByItemId(OPEN_ROAD);
		assertEquals("Open Road", t.getName());
		// The stored track row is marked as synced.
		assertTrue(t.isSync());

		// a downloaded track gets the downloaded menu
		AlertDialog menu = open(OPEN_ROAD);
		// The menu's entries must match the resource array exactly and in order.
		assertEquals(Arrays.asList(home.getResources().getStringArray(R.array.item_dialog_downloaded_menu)), labels(menu));
	}

	@Test
	public void downloadIsRefusedWithoutSpaceOrOverTheStorageLimit()
	{
		// 5 MB free while one track (5 MB set aside) is still queued: refused
		final CountDownLatch release = new CountDownLatch(1);
		hold = new Listener()
		{
			@Override
			public void onDownloadConnect()
			{
				await(release);
			}
		};
		AmpedApp.downloadQueue.addListener(hold);
		try
		{
			choose(CITY_HEART, "Download").getButton(Dialog.BUTTON_POSITIVE).performClick();
			// 1280 available blocks × 4096 bytes = 5,242,880 bytes, all of it set aside for the
			// queued track.
			ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2560, 2560, 1280);
			assertEquals(home.getString(R.string.limit_memory_insufficient), message(choose(THUNDER_VALLEY, "Download")));
		}
		finally
		{
			// Released in finally so City Heart still finishes and the wait below can end when an
			// assertion fails.
			release.countDown();
		}
		for (int i = 0; i < 200 && !ldh.hasDownloaded(CITY_HEART); i++)
			SignIn.step();

		// the storage limit set in the profile counts downloaded tracks
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// A limit equal to the sum already downloaded is refused.
		SharedPreferenceUtil.editStorage(ldh.getDownloadSum());
		assertEquals(home.getString(R.string.limit_storage_exceed), message(choose(THUNDER_VALLEY, "Download")));
		// One byte more than the sum is enough for the confirm dialog to appear.
		SharedPreferenceUtil.editStorage(ldh.getDownloadSum() + 1);
		assertTrue(message(choose(THUNDER_VALLEY, "Download")).contains("\"Thunder Valley\""));
	}

	@Test
	public void queueDownloadsThreeAtATime() throws Exception
	{
		// Counts the downloads that reach the connect callback; each then blocks on release.
		final AtomicInteger connected = new AtomicInteger();
		final CountDownLatch release = new CountDownLatch(1);
		hold = new Listener()
		{
			@Override
			public void onDownloadConnect()
			{
				connected.incrementAndGet();
				await(release);
			}
		};
		AmpedApp.downloadQueue.addListener(hold);
		int[] ids = { CITY_HEART, DANCE_TILL_DAWN, PAPER_MOON, THUNDER_VALLEY };
		try
		{
			for (int id : ids)
				choose(id, "Download").getButton(Dialog.BUTTON_POSITIVE).performClick();
			// Steps until all four are queued and three are connected, at most 100 times.
			for (int i = 0; i < 100 && (DownloadQueue.getQueueSize() < 4 || connected.get() < 3); i++)
				SignIn.step();
			// The pause gives a fourth download time to connect if the queue let more than three
			// run, so the count of 3 shows a real cap.
			Thread.sleep(500);
			assertEquals(4, DownloadQueue.getQueueSize());
			assertEquals(3, connected.get());
		}
		finally
		{
			release.countDown();
		}
		for (int i = 0; i < 200 && DownloadQueue.getQueueSize() > 0; i++)
			SignIn.step();
		// Once released, the fourth download connects as well.
		assertEquals(4, connected.get());
		for (int id : ids)
			assertTrue(ldh.hasDownloaded(id));
	}

	@Test
	public void buyRingBackToneNamesTheSongAndReportsTheSale()
	{
		AlertDialog confirm = choose(NORTHERN_LIGHTS, "Buy as Ringtone");
		assertEquals("Buy \"Northern Lights\" as your ringtone?", message(confirm));
		// Confirming reports the sale to the server; the toast shows its answer.
		confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals(home.getString(R.string.buy_crt_success), SignIn.waitForToast());
	}

	@Test
	public void ringBackToneFailsWithoutProductOrWithARefusedSale()
	{
		// The confirm dialog still appears for a track with no ringtone product; the failure shows
		// only after confirming.
		choose(THUNDER_VALLEY, "Buy as Ringtone").getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals(home.getString(R.string.buy_crt_product_not_found), SignIn.waitForToast());

		// the password changed on the web since sign-in: the server refuses the sale
		String password = Config.password;
		// Config.password is static and later tests sign in with it, so it is restored in finally.
		Config.password = "changed";
		try
		{
			choose(NORTHERN_LIGHTS, "Buy as Ringtone").getButton(Dialog.BUTTON_POSITIVE).performClick();
			assertEquals(home.getString(R.string.buy_crt_failed), SignIn.waitForToast());
		}
		finally
		{
			Config.password = password;
		}
	}

	@Test
	public void addToPlaylistOpensThePlaylistsWithTheTrack()
	{
		// This entry shows no dialog, so choose returns null; it starts the playlist screen
		// instead.
		choose(NORTHERN_LIGHTS, "Add to Playlist");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyLibraryPlayListUI_v2.class.getName(), next.getComponent().getClassName());
		assertEquals(NORTHERN_LIGHTS, ((ItemInfo) next.getSerializableExtra("itemInfo")).getItemID());
		assertEquals(2, next.getIntExtra("MISSIONTYPE", 0));
	}

	@Test
	public void setAsFavouriteUpdatesTheProfile()
	{
		// Reads the member straight from the server, to check the favourite stored there rather
		// than on screen.
		MemberInfoWS ws = new MemberInfoWS();
		try
		{
			AlertDialog confirm = choose(OPEN_ROAD, "Set as Favourite");
			assertTrue(message(confirm).startsWith("\"Open Road\""));
			confirm.getButton(Dialog.BUTTON_POSITIVE).performClick();
			assertEquals(home.getString(R.string.profile_update_succeed), SignIn.waitForToast());
			assertEquals(OPEN_ROAD, ws.getMemberInfoByMSISDN(SignIn.MSISDN).getFavouriteSong());
			assertEquals("Open Road - Atlas Drive", ProfileUI.FAV_TRACK);
		}
		finally
		{
			// the member's favourite in the stand-in's data
			MemberInfo m = ws.getMemberInfoByMSISDN(SignIn.MSISDN);
			// Puts NORTHERN_LIGHTS back as the favourite, so later runs start from the same member
			// data.
			m.setFavouriteSong(NORTHERN_LIGHTS);
			new com.gd.onemusic.global.ws.GlobalWS().updateMemberInfo(m);
		}
	}

	// --- the user's taps ---

	/** Taps the row of the track in Home's list. */
	private void tap(int itemId)
	{
		// Rows whose item is not an ItemInfo are skipped.
		ListAdapter a = list.getAdapter();
		for (int p = 0; p < a.getCount(); p++)
			if (a.getItem(p) instanceof ItemInfo && ((ItemInfo) a.getItem(p)).getItemID() == itemId)
			{
				// A real row view from the adapter is clicked, with its position also passed as
				// the row id.
				list.performItemClick(a.getView(p, null, list), p, p);
				return;
			}
		// Fails the test when Home's list has no row for the id.
		throw new AssertionError("no row for " + itemId);
	}

	/** Taps the row and waits for the item dialog. */
	private AlertDialog open(int itemId)
	{
		// waitForDialog gets the last dialog so it can tell the new item dialog from it.
		Dialog before = ShadowDialog.getLatestDialog();
		tap(itemId);
		AlertDialog d = (AlertDialog) SignIn.waitForDialog(before);
		assertNotNull(d);
		return d;
	}

	/** Picks an entry of the item dialog; returns the dialog that follows, if any. */
	private AlertDialog choose(int itemId, String label)
	{
		AlertDialog menu = open(itemId);
		// Labels must match exactly; the assertion names the missing one.
		int index = labels(menu).indexOf(label);
		assertTrue(label + " not offered", index >= 0);
		// The click needs no row view, only the position.
		menu.getListView().performItemClick(null, index, index);
		Dialog next = ShadowDialog.getLatestDialog();
		// Polls up to 20 steps for a different dialog that is showing. For entries that open none
		// the loop runs all 20 steps and the method returns null.
		for (int i = 0; i < 20 && (next == menu || next == null || !next.isShowing()); i++)
		{
			SignIn.step();
			next = ShadowDialog.getLatestDialog();
		}
		return next instanceof AlertDialog && next != menu && next.isShowing() ? (AlertDialog) next : null;
	}

	private static java.util.List<String> labels(AlertDialog d)
	{
		java.util.List<String> l = new java.util.ArrayList<String>();
		for (int i = 0; i < d.getListView().getAdapter().getCount(); i++)
			l.add(String.valueOf(d.getListView().getAdapter().getItem(i)));
		return l;
	}

	private static String message(AlertDialog d)
	{
		assertNotNull("no dialog", d);
		// android.R.id.message is the view holding an AlertDialog's message.
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	private static void await(CountDownLatch latch)
	{
		try
		{
			// The timeout caps the wait at 20 s, so a latch that is never counted down cannot
			// block the download thread for good. An interrupt is passed on by setting the flag
			// again.
			latch.await(20, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** Hears the download queue; the tests hold a download where they need it. */
	private static class Listener implements DownloadListener
	{
		public void onDownloadComplete(Music music)
		{
		}

		public void onDownloadUpdate(int progress)
		{
		}

		public void onDownloadConnect()
		{
		}

		public void onDownloadError(Music music, Exception e)
		{
		}
	}
}
