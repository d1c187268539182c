/*
 * Tests how playlists move between the server and the local database. One test changes the server
 * through PlayListWS and HomeWS, signs in and waits for the local tables to match, then undoes the
 * changes and signs in again. The other stores a playlist directly and reads back its creation
 * time. Local state is read only through LocalDataHandler, and the server changes are removed in
 * finally so Road Trip returns to its starting items for other tests.
 */
package com.gd.onemusic.service;

import static com.gd.onemusic.library.ui.Library.CITY_HEART;
import static com.gd.onemusic.library.ui.Library.ROAD_TRIP;
import static com.gd.onemusic.library.ui.Library.playListItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.onemusic.Config;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.library.ui.Library;
import com.gd.onemusic.ws.service.impl.PlayListWS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job: after sign-in, SyncPlaylistService (bound by AmpedApp) replaces the local playlists with the server's. */
@RunWith(RobolectricTestRunner.class)
public class SyncPlaylistServiceTest
{
	@Test
	public void signInReplacesTheLocalPlaylistsAndItemsWithTheServers()
	{
		// Downloading purchases first puts City Heart in the local database so it can appear in a
		// playlist.
		Library.downloadPurchases(Library.open());
		LocalDataHandler ldh = new LocalDataHandler(RuntimeEnvironment.getApplication(), Config.DATABASE_NAME);
		// another handset of the member makes a playlist and adds City Heart to Road Trip
		PlayList web = new PlayList();
		web.setLibraryID(Config.libraryId);
		web.setName("From Web");
		int id = new PlayListWS().createPlayList(web);
		// A positive id means the server created the playlist.
		assertTrue(id > 0);
		// One item for the new playlist and one for Road Trip, sent in a single call.
		new HomeWS().insertPlayListItem(List.of(playListItem(id, CITY_HEART), playListItem(ROAD_TRIP, CITY_HEART)));
		try
		{
			SignIn.signIn();
			// Waits for both the new playlist and the Road Trip item to appear locally before
			// checking the new playlist's item.
			waitFor(() -> ldh.getPlayListById(id).getPlaylistId() == id && holds(ldh, ROAD_TRIP, CITY_HEART));
			assertTrue(holds(ldh, id, CITY_HEART));

			// and takes both away again
			new PlayListWS().deletePlayList(List.of(id));
			Library.removeFromServerPlayList(ROAD_TRIP, CITY_HEART);
			SignIn.signIn();
			// After removal, the lookup no longer returns the deleted id and Road Trip no longer
			// holds City Heart; the next assertion shows Road Trip itself was kept.
			waitFor(() -> ldh.getPlayListById(id).getPlaylistId() != id && !holds(ldh, ROAD_TRIP, CITY_HEART));
			assertEquals("Road Trip", ldh.getPlayListById(ROAD_TRIP).getName());
		}
		finally
		{
			// Repeats the removals so they also happen when the test fails before reaching them
			// above.
			new PlayListWS().deletePlayList(List.of(id));
			Library.removeFromServerPlayList(ROAD_TRIP, CITY_HEART);
		}
	}

	/** A playlist stored in the afternoon reads back at the same time, not twelve hours earlier. */
	@Test
	public void aPlaylistStoredInTheAfternoonKeepsItsTime()
	{
		SignIn.newProcess();
		LocalDataHandler ldh = new LocalDataHandler(RuntimeEnvironment.getApplication(), Config.DATABASE_NAME);
		com.gd.mobileclient.db.PlayList stored = new com.gd.mobileclient.db.PlayList();
		// 15:30 on a fixed day; Date equality compares milliseconds, so any shift of the hour,
		// such as to 03:30, fails.
		Date afternoon = new GregorianCalendar(2024, Calendar.FEBRUARY, 10, 15, 30).getTime();
		stored.setPlaylistId(ROAD_TRIP);
		stored.setName("Road Trip");
		stored.setCreationDate(afternoon);
		stored.setModificationDate(afternoon);
		assertTrue(ldh.createPlaylist(stored));
		assertEquals(afternoon, ldh.getPlayListById(ROAD_TRIP).getCreationDate());
	}

	private static boolean holds(LocalDataHandler ldh, int playList, int itemId)
	{
		// The playlist id is passed as a String; a null list counts as not holding the track.
		List<Track> tracks = ldh.getPlayListItemTracks(String.valueOf(playList));
		return tracks != null && tracks.stream().anyMatch(t -> t.getItemId() == itemId);
	}

	private static void waitFor(BooleanSupplier condition)
	{
		// At most 100 steps; the final assertion checks again so a timeout fails with a message.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			SignIn.step();
		assertTrue("the playlists were not synchronised", condition.getAsBoolean());
	}
}
