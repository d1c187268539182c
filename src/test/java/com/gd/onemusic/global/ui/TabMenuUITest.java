/*
 * Tests the options menu the tab screens share, the exit confirm shown on Back from the root
 * screens, and the tab bar, on a signed-in Home and on an offline start. The private static
 * "initialized" of PlayerUI, read by reflection, decides whether Now Playing is enabled. setUp
 * saves it and clears it, and tearDown puts it back, so each test begins with no player and leaves
 * the JVM's value as it was. Every route to exit must show a confirm whose Cancel keeps the screen
 * running, and cancelExitConfirm checks this each time.
 */
package com.gd.onemusic.global.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;

import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.library.ui.MyLibraryUI;
import com.gd.onemusic.login.LoginUI;
import com.gd.onemusic.offline.ui.OfflineUI;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.profile.ui.ProfileBrowseUI;
import com.gd.onemusic.util.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Job: the options menu every tab screen shares (Exit, Now Playing), the exit confirm on the root screens' Back, the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class TabMenuUITest
{
	/**
	 * Item ids of the two menu entries; findItem and performIdentifierAction look the items up by
	 * these.
	 */
	private static final int EXIT = 6, NOW_PLAYING = 7;
	/**
	 * Reflected handle to PlayerUI's static flag, shared by setUp, the test and tearDown.
	 */
	private Field playerStarted;
	private boolean wasStarted;

	@Before
	public void setUp() throws Exception
	{
		// whether the player has started is a static of PlayerUI that outlives a test; a new start has none
		playerStarted = PlayerUI.class.getDeclaredField("initialized");
		playerStarted.setAccessible(true);
		// The current value is read before it is cleared, so tearDown can restore whatever an
		// earlier test left.
		wasStarted = playerStarted.getBoolean(null);
		playerStarted.setBoolean(null, false);
	}

	@After
	public void tearDown() throws Exception
	{
		playerStarted.setBoolean(null, wasStarted);
	}

	@Test
	public void menuExitAsksFirstAndNowPlayingOpensThePlayerOnceStarted() throws Exception
	{
		HomeUI home = SignIn.start(HomeUI.class, SignIn.signIn());
		Menu menu = openMenu(home);
		assertEquals("Exit", menu.findItem(EXIT).getTitle().toString());
		assertEquals("Now Playing", menu.findItem(NOW_PLAYING).getTitle().toString());
		// With the flag cleared, Now Playing shows but is disabled.
		assertFalse(menu.findItem(NOW_PLAYING).isEnabled());

		// Exit does not end the process directly: it shows the confirm, which is cancelled below.
		menu.performIdentifierAction(EXIT, 0);
		cancelExitConfirm(home);

		// Setting the flag true marks the player as started; the menu is opened again so it reads
		// the new value.
		playerStarted.setBoolean(null, true);
		menu = openMenu(home);
		assertTrue(menu.findItem(NOW_PLAYING).isEnabled());
		menu.performIdentifierAction(NOW_PLAYING, 0);
		Intent next = SignIn.waitForStart();
		// The enabled item starts PlayerUI.
		assertEquals(PlayerUI.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backOnTheRootTabScreensAsksBeforeExit()
	{
		// The library, the profile screen and the offline home are each checked as a root screen;
		// 7/8 of the bar's width reaches the profile tab and 1/8 the home tab, which offline is
		// OfflineUI.
		MyLibraryUI library = startOffline();
		pressBack(library);
		ProfileBrowseUI profile = SignIn.start(ProfileBrowseUI.class, TabBar.tap(library, R.id.MyLibraryMenuRelativeLayout, 7 / 8f));
		pressBack(profile);
		OfflineUI home = SignIn.start(OfflineUI.class, TabBar.tap(profile, R.id.ProfileMenuRelativeLayout, 1 / 8f));
		pressBack(home);
	}

	@Test
	public void farEndOfTheBarIsTheProfileTab()
	{
		MyLibraryUI library = startOffline();
		// At 1f the touch is at the bar's right edge, x equal to its width, and must still select
		// the last tab.
		Intent next = TabBar.tap(library, R.id.MyLibraryMenuRelativeLayout, 1f);
		assertEquals(ProfileBrowseUI.class.getName(), next.getComponent().getClassName());
	}

	private static Menu openMenu(Activity screen)
	{
		// Closing first and stepping the looper makes the shadow hold a freshly built menu, so its
		// items reflect the flag's current value.
		screen.closeOptionsMenu();
		SignIn.step();
		screen.openOptionsMenu();
		SignIn.step();
		Menu menu = shadowOf(screen).getOptionsMenu();
		assertNotNull(menu);
		return menu;
	}

	private static void pressBack(Activity screen)
	{
		// onKeyDown must return true, meaning the screen handled Back itself; cancelExitConfirm
		// then checks it did not finish.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		cancelExitConfirm(screen);
	}

	/** The exit confirm shows; Cancel leaves the screen running (OK would end the process). */
	private static void cancelExitConfirm(Activity screen)
	{
		SignIn.step();
		// The latest dialog shown must be the confirm; the message check ties it to exit_msg.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals(screen.getString(R.string.exit_msg), shadowOf(confirm).getMessage().toString());
		// The negative button is Cancel.
		confirm.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		SignIn.step();
		assertFalse(confirm.isShowing());
		assertFalse(screen.isFinishing());
	}

	/** Auto-login off: the app starts offline and LoginUI opens the library. */
	private static MyLibraryUI startOffline()
	{
		// The preference is written before restart, which runs the application's onCreate again so
		// the value is read as on a new process.
		SharedPreferenceUtil.editAutoLogin(false);
		return SignIn.start(MyLibraryUI.class, SignIn.restart());
	}
}
