/*
 * Tests the offline profile screen, reached only through a restart: SharedPreferenceUtil holds the
 * settings, and startOffline restarts the app, asserts it came up offline, opens the library and
 * taps through to ProfileBrowseUI. One test turns auto-login off while signed in and then checks
 * the switch offline; the other changes the storage limit offline. A preference must be written
 * before the restart for the new start to read it.
 */
package com.gd.onemusic.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.global.ui.TabBar;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.library.ui.MyLibraryUI;
import com.gd.onemusic.login.LoginUI;
import com.gd.onemusic.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs of the profile tab offline (ProfileBrowseUI), reached by the tab bar from the library an offline start opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileBrowseUITest
{
	@Test
	public void autoLoginOffIsKeptAndTheNextStartIsOffline()
	{
		HomeUI home = SignIn.start(HomeUI.class, SignIn.signIn());
		// TabBar.tap takes the fraction across the bar at which to tap; 7/8 reaches the profile
		// from both HomeUI and MyLibraryUI.
		ProfileUI profile = SignIn.start(ProfileUI.class, TabBar.tap(home, R.id.HomeMenuRelativeLayout, 7 / 8f));
		ToggleButton online = (ToggleButton) profile.findViewById(R.id.auto_login_button);
		// The switch is set after the screen loads, so the test waits up to 20 steps for it to
		// show on before turning it off.
		for (int i = 0; i < 20 && !online.isChecked(); i++)
			SignIn.step();
		online.performClick();
		assertFalse(SharedPreferenceUtil.getAutoLogin());

		ProfileBrowseUI browse = startOffline();
		ToggleButton offline = (ToggleButton) browse.findViewById(R.id.auto_login_button);
		// The offline screen shows the saved off state, so the setting survived the restart.
		assertFalse(offline.isChecked());
		// switched on again here, it is kept for the start after
		offline.performClick();
		assertTrue(SharedPreferenceUtil.getAutoLogin());
	}

	@Test
	public void storageLimitIsKept()
	{
		// Auto-login off before the restart makes the start offline, which startOffline asserts.
		SharedPreferenceUtil.editAutoLogin(false);
		ProfileBrowseUI browse = startOffline();
		// Before any choice the limit reads 100 songs, and with nothing downloaded 0 songs are
		// stored.
		assertEquals("100 songs", text(browse, R.id.b_storage));
		assertEquals("0 songs", text(browse, R.id.t_songs));

		browse.findViewById(R.id.b_storage).performClick();
		// Item 2 of the dialog's list is 200 songs; the choice changes both the label and the
		// saved value.
		shadowOf((AlertDialog) SignIn.waitForDialog(null)).clickOnItem(2);
		assertEquals("200 songs", text(browse, R.id.b_storage));
		assertEquals(200, SharedPreferenceUtil.getStorage());
	}

	/** Starts the app again (it reads its settings), lets LoginUI open the library and taps the Profile tab. */
	private static ProfileBrowseUI startOffline()
	{
		Intent start = SignIn.restart();
		// Fails early if the restart did not come up offline, before any screen is started.
		assertTrue(Config.isOffline);
		MyLibraryUI library = SignIn.start(MyLibraryUI.class, start);
		Intent next = TabBar.tap(library, R.id.MyLibraryMenuRelativeLayout, 7 / 8f);
		assertEquals(ProfileBrowseUI.class.getName(), next.getComponent().getClassName());
		ProfileBrowseUI browse = SignIn.start(ProfileBrowseUI.class, next);
		// Waits up to 20 steps for the storage label to fill, the sign the screen has read its
		// settings.
		for (int i = 0; i < 20 && text(browse, R.id.b_storage).isEmpty(); i++)
			SignIn.step();
		return browse;
	}

	private static String text(android.app.Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
