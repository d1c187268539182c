/*
 * Starts playback from the library after downloading purchases, opens the now-playing queue
 * through the player's more button, and checks that the queue's length and order match the LIST
 * extra the player was started with. It then drives play/pause, a row tap, previous and next from
 * the queue screen. Every effect is observed on the shared AmpedApp.trackPlayer and on the queue
 * screen's title, by item id and track name looked up in the local database.
 */
package com.gd.onemusic.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.library.ui.Library;
import com.gd.onemusic.library.ui.MyLibraryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job: the now-playing queue (PlayerInfoUI) and its controls, which reach PlayerUI by broadcast. */
@RunWith(RobolectricTestRunner.class)
public class PlayerInfoUITest
{
	@Test
	public void nowPlayingListsTheQueueAndControlsThePlayer()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		PlayerUI player = Library.play(library, list -> 1);
		// The player's own Intent carries the ordered item ids under "LIST"; the first two are the
		// tracks the later steps move between.
		List<Integer> ids = player.getIntent().getIntegerArrayListExtra("LIST");
		int first = ids.get(0), second = ids.get(1);
		Library.waitPlaying(first);
		player.findViewById(R.id.more_btn).performClick();
		// The click only records a start request; the test receives that Intent and starts
		// PlayerInfoUI itself.
		Intent intent = SignIn.waitForStart();
		assertEquals(PlayerInfoUI.class.getName(), intent.getComponent().getClassName());
		PlayerInfoUI info = SignIn.start(PlayerInfoUI.class, intent);
		LocalDataHandler ldh = new LocalDataHandler(info, Config.DATABASE_NAME);
		ListView queue = info.findViewById(R.id.trackList);
		assertEquals(ids.size(), queue.getAdapter().getCount());
		// The second id sits at row 1 of the queue, so the queue keeps the player's order.
		assertEquals(1, Library.indexOf(queue, ldh.getTrackByItemId(second).getName()));
		assertEquals(ldh.getTrackByItemId(first).getName(), title(info));

		info.findViewById(R.id.playpause_btn).performClick();
		// A step after each click lets the player act on it before isPlaying is read; the state
		// toggles, so two clicks return to playing.
		SignIn.step();
		assertFalse(AmpedApp.trackPlayer.isPlaying());
		info.findViewById(R.id.playpause_btn).performClick();
		SignIn.step();
		assertTrue(AmpedApp.trackPlayer.isPlaying());

		// Tapping row 1 jumps to the second track; previous then goes back to the first and next
		// forward again, each awaited by item id.
		shadowOf(queue).performItemClick(1);
		Library.waitPlaying(second);
		info.findViewById(R.id.pre_btn).performClick();
		Library.waitPlaying(first);
		info.findViewById(R.id.next_btn).performClick();
		Library.waitPlaying(second);
		assertEquals(ldh.getTrackByItemId(second).getName(), title(info));
	}

	private static String title(PlayerInfoUI info)
	{
		return ((TextView) info.findViewById(R.id.amped_simple_listing_textView)).getText().toString();
	}
}
