/*
 * Drives the signed-in profile screen against the server. Each test starts through openProfile,
 * which signs in and taps from HomeUI to ProfileUI, then checks shown fields, dialog edits,
 * storage and language choices, remember-password and the about view. Edits go to the server
 * through MemberInfoWS using the member held in Config.memberInfo. Tests that change server data
 * or that member restore them in finally blocks so later tests see the expected profile.
 */
package com.gd.onemusic.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.Artist;
import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.animation.AnimatedAboutView;
import com.gd.onemusic.entry.MemberInfo;
import com.gd.onemusic.global.ui.TabBar;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.ws.service.impl.MemberInfoWS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Jobs of the profile tab signed in (ProfileUI), reached by the tab bar from HomeUI after sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileUITest
{
	/**
	 * Application context, used for the database handler and to look up expected strings.
	 */
	private Context app;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		SignIn.newProcess();
		// the favourite's text is cached in a static of the screen; every test here fetches it afresh
		ProfileUI.FAV_TRACK = "";
	}

	@Test
	public void profileShowsTheMember()
	{
		// member 1001's favourite on the server is track 301 (another test may have set another)
		MemberInfo member = new MemberInfoWS().getMemberInfoByMSISDN(SignIn.MSISDN);
		member.setFavouriteSong(301);
		// Saved before sign-in so the profile reads track 301 as the favourite from the server.
		new MemberInfoWS().updateMemberInfo(member, null, 10240, "");
		// Adds one local track so the song count reads 1; its id 304 is not the favourite.
		new LocalDataHandler(app, Config.DATABASE_NAME).addTrackIntoDB(Config.EXTERN_PATH, "Open Road", 304, 0, null,
				new ArrayList<Artist>(), true, 0);
		ProfileUI profile = openProfile();

		assertEquals(SignIn.MSISDN, text(profile, R.id.t_mobile_no));
		assertEquals("Active", text(profile, R.id.t_status));
		assertEquals("Nadia", text(profile, R.id.b_nickname));
		assertEquals("May 12, 1990", text(profile, R.id.t_birthdate));
		assertEquals("Listening to Afterglow", text(profile, R.id.status_msg));
		assertEquals("Northern Lights - Aria Stone", text(profile, R.id.t_fav));
		// renewal: a week after this sign-in
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(System.currentTimeMillis() + 7 * 86400000L)),
				text(profile, R.id.t_renewal));
		// Counts local tracks: only the one added above.
		assertEquals("1 songs", text(profile, R.id.t_songs));
		assertEquals("English", text(profile, R.id.b_language));
		assertEquals("100 songs", text(profile, R.id.b_storage));
	}

	@Test
	public void editsAreSentToTheServerAndShown()
	{
		ProfileUI profile = openProfile();
		// The original values are kept so finally can restore both the signed-in copy and the
		// server record even when an assertion fails.
		String nickname = Config.memberInfo.getNickname(), message = Config.memberInfo.getMessage();
		Date birthdate = Config.memberInfo.getBirthdate();
		try
		{
			profile.findViewById(R.id.b_nickname).performClick();
			// waitForDialog gets null for the first dialog, then the dialog handled before it:
			// nick, then status.
			AlertDialog nick = (AlertDialog) SignIn.waitForDialog(null);
			((EditText) nick.findViewById(R.id.e_nickname)).setText("Nad");
			nick.getButton(Dialog.BUTTON_POSITIVE).performClick();
			SignIn.step();
			assertEquals("Nad", text(profile, R.id.b_nickname));
			assertEquals(app.getString(R.string.profile_update_succeed), ShadowToast.getTextOfLatestToast());

			profile.findViewById(R.id.status_msg).performClick();
			AlertDialog status = (AlertDialog) SignIn.waitForDialog(nick);
			((EditText) status.findViewById(R.id.e_status)).setText("On the road");
			status.getButton(Dialog.BUTTON_POSITIVE).performClick();
			SignIn.step();
			assertEquals("On the road", text(profile, R.id.status_msg));

			profile.findViewById(R.id.t_birthdate).performClick();
			DatePickerDialog dob = (DatePickerDialog) SignIn.waitForDialog(status);
			dob.updateDate(1991, Calendar.MARCH, 4);
			dob.getButton(Dialog.BUTTON_POSITIVE).performClick();
			SignIn.step();
			assertEquals("Mar 4, 1991", text(profile, R.id.t_birthdate));
			// One toast per successful edit: nickname, status and birthdate make three.
			assertEquals(3, ShadowToast.shownToastCount());

			// Fetches the member afresh to show the edits reached the server, not only the screen.
			MemberInfo server = new MemberInfoWS().getMemberInfoByMSISDN(SignIn.MSISDN);
			assertEquals("Nad", server.getNickname());
			assertEquals("On the road", server.getMessage());
			Calendar c = Calendar.getInstance();
			c.setTime(server.getBirthdate());
			// Compares year, month and day only, so the time part of the Date plays no role.
			assertEquals(Arrays.asList(1991, Calendar.MARCH, 4),
					Arrays.asList(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
		}
		finally
		{
			Config.memberInfo.setNickname(nickname);
			Config.memberInfo.setMessage(message);
			Config.memberInfo.setBirthdate(birthdate);
			// Pushes the restored values back so the next test sees the original nickname, message
			// and birthdate.
			new MemberInfoWS().updateMemberInfo(Config.memberInfo, null, 10240, "");
		}
	}

	@Test
	public void refusedEditGivesTheFailureToast()
	{
		ProfileUI profile = openProfile();
		// Kept so finally can put the real id back for later tests.
		int memberId = Config.memberInfo.getMemberID();
		// a member the server does not know, so it refuses the update
		Config.memberInfo.setMemberID(999999);
		try
		{
			profile.findViewById(R.id.status_msg).performClick();
			AlertDialog status = (AlertDialog) SignIn.waitForDialog(null);
			((EditText) status.findViewById(R.id.e_status)).setText("Lost");
			status.getButton(Dialog.BUTTON_POSITIVE).performClick();
			SignIn.step();
			// The failure toast appears, and the server still has the old message.
			assertEquals(app.getString(R.string.profile_update_failed), ShadowToast.getTextOfLatestToast());
			assertEquals("Listening to Afterglow", new MemberInfoWS().getMemberInfoByMSISDN(SignIn.MSISDN).getMessage());
		}
		finally
		{
			Config.memberInfo.setMemberID(memberId);
		}
	}

	@Test
	public void storageLimitIsKeptAndTheDownloadCheckUsesIt()
	{
		// 50 songs on the phone and room on the card: only the limit can refuse a download
		LocalDataHandler ldh = new LocalDataHandler(app, Config.DATABASE_NAME);
		// Ids 90001 to 90050 inclusive make 50 tracks, equal to the limit chosen below.
		for (int id = 90001; id <= 90050; id++)
			ldh.addTrackIntoDB(Config.EXTERN_PATH, "Song " + id, id, 0, null, new ArrayList<Artist>(), true, 0);
		// Registers the external storage with 100000 blocks of each kind, so free space does not
		// refuse the download.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ProfileUI profile = openProfile();

		profile.findViewById(R.id.b_storage).performClick();
		// Item 0 of the storage list is 50 songs.
		shadowOf((AlertDialog) SignIn.waitForDialog(null)).clickOnItem(0);
		assertEquals("50 songs", text(profile, R.id.b_storage));
		assertEquals(50, SharedPreferenceUtil.getStorage());

		// A tap at 1/8 of the tab bar leads from the profile to HomeUI.
		Intent next = TabBar.tap(profile, R.id.ProfileMenuRelativeLayout, 1 / 8f);
		HomeUI home = SignIn.start(HomeUI.class, next);
		ListView list = (ListView) home.findViewById(R.id.HomeList);
		// Waits up to 100 steps until the home list's first row is an ItemInfo, which the click
		// below needs.
		for (int i = 0; i < 100 && !(list.getCount() > 0 && list.getItemAtPosition(0) instanceof ItemInfo); i++)
			SignIn.step();
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog menu = (AlertDialog) SignIn.waitForDialog(null);
		// Finds the Download entry by its text in the menu array rather than by a fixed position.
		shadowOf(menu).clickOnItem(Arrays.asList(app.getResources().getStringArray(R.array.item_dialog_menu)).indexOf("Download"));
		AlertDialog refused = (AlertDialog) SignIn.waitForDialog(menu);
		// With 50 songs stored and a limit of 50, the download is refused with the storage-limit
		// message.
		assertEquals(app.getString(R.string.limit_storage_exceed), shadowOf(refused).getMessage().toString());
	}

	@Test
	public void rememberPasswordOffIsReadAtTheNextStart()
	{
		ProfileUI profile = openProfile();
		profile.findViewById(R.id.remember_password).performClick();
		// One click turns the saved remember-password setting off.
		assertFalse(SharedPreferenceUtil.getRememberPass());

		// the next start of the app: the login dialog no longer fills in the password
		RuntimeEnvironment.getApplication().onCreate();
		// The login dialog opened after the application's onCreate still fills in the mobile
		// number but leaves the password empty.
		Dialog login = SignIn.startLogin(SignIn.IMEI);
		assertEquals(SignIn.MSISDN, ((EditText) login.findViewById(R.id.LoginGetMsisdnText)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.LoginGetPassword)).getText().toString());
	}

	@Test
	public void languageChosenInTheProfileIsKeptAndHomeUsesIt()
	{
		ProfileUI profile = openProfile();
		profile.findViewById(R.id.b_language).performClick();
		// Item 1 of the language list is Bahasa Melayu.
		shadowOf((AlertDialog) SignIn.waitForDialog(null)).clickOnItem(1);
		assertEquals("Bahasa Melayu", text(profile, R.id.b_language));
		assertEquals(Language.MALAY, SharedPreferenceUtil.getLanguage());

		HomeUI home = SignIn.start(HomeUI.class, TabBar.tap(profile, R.id.ProfileMenuRelativeLayout, 1 / 8f));
		// Checks the resource the language button's drawable was created from, not only that it
		// has one.
		assertEquals(R.drawable.btn_malay,
				shadowOf(((ImageButton) home.findViewById(R.id.langBtn)).getDrawable()).getCreatedFromResId());
		ListView list = (ListView) home.findViewById(R.id.HomeList);
		for (int i = 0; i < 100 && !(list.getCount() > 0 && list.getItemAtPosition(0) instanceof ItemInfo); i++)
			SignIn.step();
		// A language type of "MS" on the first item's first data entry shows the home content
		// follows the chosen language.
		assertEquals("MS", ((ItemInfo) list.getItemAtPosition(0)).getDataInfoCol().get(0).getLanguageType());
	}

	@Test
	public void aboutOpensAndCloses()
	{
		ProfileUI profile = openProfile();
		AnimatedAboutView about = (AnimatedAboutView) ((ViewGroup) profile.findViewById(R.id.aboutLayout)).getChildAt(0);

		profile.findViewById(R.id.playerBtn).performClick();
		assertEquals(View.VISIBLE, about.getVisibility());
		// A non-zero size means the view was laid out, not only marked visible.
		assertTrue(about.getWidth() > 0 && about.getHeight() > 0);

		// a tap on the picture slides it out and hides it
		about.performClick();
		// A step after the tap lets the view reach its hidden state before it is read.
		SignIn.step();
		assertEquals(View.GONE, about.getVisibility());
	}

	/** Signs in, opens the Profile tab from Home and waits until the screen has filled in. */
	private ProfileUI openProfile()
	{
		HomeUI home = SignIn.start(HomeUI.class, SignIn.signIn());
		Intent next = TabBar.tap(home, R.id.HomeMenuRelativeLayout, 7 / 8f);
		// Fails early if the 7/8 tap from HomeUI reached a screen other than the profile.
		assertEquals(ProfileUI.class.getName(), next.getComponent().getClassName());
		ProfileUI profile = SignIn.start(ProfileUI.class, next);
		// Waits up to 20 steps for the mobile number to appear, the sign member data has filled
		// the screen.
		for (int i = 0; i < 20 && text(profile, R.id.t_mobile_no).isEmpty(); i++)
			SignIn.step();
		return profile;
	}

	private static String text(android.app.Activity screen, int id)
	{
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
