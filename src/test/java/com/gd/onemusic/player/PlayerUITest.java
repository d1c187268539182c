/*
 * Tests PlayerUI in three ways, each starting from the library with its purchases downloaded. The
 * first covers normal play: play count, duration, pause, seek, and next and previous. The second
 * covers the end of the list under the loop and Seq buttons, and the third a damaged track file
 * followed by a normal play. Order comes from the LIST extra of the player's Intent; state is read
 * from the shared AmpedApp.trackPlayer and from the local database through LocalDataHandler.
 */
package com.gd.onemusic.player;

import static com.gd.onemusic.library.ui.Library.CITY_HEART;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.library.ui.Library;
import com.gd.onemusic.library.ui.MyLibraryUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.nio.file.Files;

/** Job: playing downloaded tracks (PlayerUI), started from the library's track menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayerUITest
{
	@Test
	public void playsTheDecodedTrackAndStepsThroughTheList()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		LocalDataHandler ldh = new LocalDataHandler(library, Config.DATABASE_NAME);
		// Play counts of every local track keyed by item id, taken before playing so the increment
		// can be measured; toMap throws if two tracks share an item id.
		Map<Integer, Integer> counts = ldh.getAllLocalTracks().stream().collect(Collectors.toMap(Track::getItemId, Track::getPlayCount));
		// the first track of All Songs, so Next and Previous have somewhere to go
		PlayerUI player = Library.play(library, list -> 1);
		List<Integer> ids = player.getIntent().getIntegerArrayListExtra("LIST");
		int first = ids.get(0), second = ids.get(1);
		int count = counts.get(first);
		Library.waitPlaying(first);
		assertEquals(ldh.getTrackByItemId(first).getName(), title(player));
		SignIn.step();
		// The decoded track lasts three minutes, shown as minutes and seconds.
		assertEquals("03:00", ((TextView) player.findViewById(R.id.track_duration)).getText().toString());
		// Starting the track adds exactly one to its stored play count.
		assertEquals(count + 1, ldh.getTrackByItemId(first).getPlayCount());

		player.findViewById(R.id.playpause_btn).performClick();
		assertFalse(AmpedApp.trackPlayer.isPlaying());
		player.findViewById(R.id.playpause_btn).performClick();
		assertTrue(AmpedApp.trackPlayer.isPlaying());

		SeekBar seek = player.findViewById(R.id.trackProgress);
		// 60000 is one minute in the bar's units; the test then calls onStopTrackingTouch, as a
		// finished drag would, to make the player seek there.
		seek.setProgress(60000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		SignIn.step();
		// At least rather than equal, because playback keeps advancing after the seek.
		assertTrue(AmpedApp.trackPlayer.getCurrentPosition() >= 60000);

		player.findViewById(R.id.next_btn).performClick();
		Library.waitPlaying(second);
		assertEquals(ldh.getTrackByItemId(second).getName(), title(player));
		player.findViewById(R.id.pre_btn).performClick();
		Library.waitPlaying(first);
	}

	@Test
	public void nextAtTheEndPausesWithoutLoopWrapsWithLoopAndShufflePicksAnother()
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		// Picks the last row so that next has no following track.
		PlayerUI player = Library.play(library, list -> list.getAdapter().getCount() - 1);
		List<Integer> ids = player.getIntent().getIntegerArrayListExtra("LIST");
		int first = ids.get(0), last = ids.get(ids.size() - 1);
		Library.waitPlaying(last);
		player.findViewById(R.id.next_btn).performClick();
		SignIn.step();
		// Without loop, next at the end stops playback and stays on the last track.
		assertFalse(AmpedApp.trackPlayer.isPlaying());
		assertEquals(last, AmpedApp.trackPlayer.getItemId());

		// With loop on, play is resumed and next wraps to the first id; loop is turned off again
		// so it does not affect the Seq check.
		player.findViewById(R.id.Loop_btn).performClick();
		player.findViewById(R.id.playpause_btn).performClick();
		player.findViewById(R.id.next_btn).performClick();
		Library.waitPlaying(first);
		player.findViewById(R.id.Loop_btn).performClick();

		// After Seq_btn, next may land on any track, so the loop waits up to 100 steps for a
		// playing track other than first, which must still come from the same list.
		player.findViewById(R.id.Seq_btn).performClick();
		player.findViewById(R.id.next_btn).performClick();
		for (int i = 0; i < 100 && !(AmpedApp.trackPlayer.isPlaying() && AmpedApp.trackPlayer.getItemId() != first); i++)
			SignIn.step();
		assertTrue(AmpedApp.trackPlayer.isPlaying());
		assertTrue(AmpedApp.trackPlayer.getItemId() != first && ids.contains(AmpedApp.trackPlayer.getItemId()));
	}

	@Test
	public void aDamagedFileClosesThePlayerAndTheNextPlayStillWorks() throws Exception
	{
		MyLibraryUI library = Library.open();
		Library.downloadPurchases(library);
		// The track's stored filename plus ".amp" names the file on disk.
		File file = new File(new LocalDataHandler(library, Config.DATABASE_NAME).getTrackByItemId(CITY_HEART).getFilename() + ".amp");
		byte[] good = Files.readAllBytes(file.toPath());
		try
		{
			// Overwrites the file with zeros of the same length; finally puts the original bytes
			// back even when the assertion fails, so the replay below and later tests see a good
			// file.
			Files.write(file.toPath(), new byte[good.length]);
			PlayerUI player = Library.play(library, "City Heart");
			// Waits up to 100 steps for the player to close itself.
			for (int i = 0; i < 100 && !player.isFinishing(); i++)
				SignIn.step();
			assertTrue(player.isFinishing());
		}
		finally
		{
			Files.write(file.toPath(), good);
		}
		// A second play of the restored file must still work after the failure.
		PlayerUI player = Library.play(library, "City Heart");
		Library.waitPlaying(CITY_HEART);
		player.findViewById(R.id.back_btn).performClick();
		assertTrue(player.isFinishing());
	}

	static String title(PlayerUI player)
	{
		return ((TextView) player.findViewById(R.id.amped_simple_listing_textView)).getText().toString();
	}
}
