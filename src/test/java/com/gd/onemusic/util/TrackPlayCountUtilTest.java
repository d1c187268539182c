/*
 * Checks that signing in sends local play counts to the server. Playing a downloaded track raises
 * its count in the local database; the test reads it, checks the server's total differs, signs in,
 * then polls the server until it matches.
 */
package com.gd.onemusic.util;

import static com.gd.onemusic.library.ui.Library.CITY_HEART;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.LibraryItemWS;
import com.gd.onemusic.Config;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.library.ui.Library;
import com.gd.onemusic.library.ui.MyLibraryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: after sign-in, TrackPlayCountUtil sends the local play counts to the server's library items. */
@RunWith(RobolectricTestRunner.class)
public class TrackPlayCountUtilTest
{
	@Test
	public void signInSendsTheLocalPlayCountsToTheServer()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		Library.play(library, "City Heart");
		Library.waitPlaying(CITY_HEART);
		int local = new LocalDataHandler(library, Config.DATABASE_NAME).getTrackByItemId(CITY_HEART).getPlayCount();
		LibraryItemWS server = new LibraryItemWS(Config.getConnectString_MusicLibrary(), "http://ws.musiclibrary.example/");
		// Makes sure the equality checked at the end comes from the sign-in and not from earlier
		// state.
		assertNotEquals(local, server.getLibraryItem(Config.libraryId, CITY_HEART).getTotalPlay());

		SignIn.signIn();
		// Polls for at most 50 steps; if the count never arrives, the assertion below fails.
		for (int i = 0; i < 50 && server.getLibraryItem(Config.libraryId, CITY_HEART).getTotalPlay() != local; i++)
			SignIn.step();
		assertEquals(local, server.getLibraryItem(Config.libraryId, CITY_HEART).getTotalPlay());
	}
}
