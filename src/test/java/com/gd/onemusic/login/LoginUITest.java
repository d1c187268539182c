/*
 * Tests the app's start and sign-in paths under Robolectric. Each test drives AMPed or LoginUI,
 * answers the dialogs through the SignIn helper, and checks which dialog or activity follows. It
 * also checks what sign-in left in Config, shared preferences, the member data on the server or
 * the SMS manager. Subscriptions with different channels, handset counts and end dates are set
 * with SignIn.setSubscription before signing in, so each test covers one branch of the flow.
 * Config's static fields outlive a test, so the plan ids and library id are reset before each one.
 */
package com.gd.onemusic.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.Screens;
import com.gd.onemusic.SignIn;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.library.ui.MyLibraryUI;
import com.gd.onemusic.main.AMPed;
import com.gd.onemusic.offline.ui.OfflineUI;
import com.gd.onemusic.service.SyncPlaylistService;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.ws.service.impl.MemberInfoWS;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** Jobs of start and sign-in, from AMPed and LoginUI's dialogs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginUITest
{
	/**
	 * The app under test, used for string resources, system services and started activities.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clearSignedInState()
	{
		// Static values set by an earlier test's sign-in; resetting them keeps checks such as
		// libraryId > 0 about this test alone.
		Config.subscriptionPlanIDs = null;
		Config.libraryId = 0;
	}

	@Test
	public void startShowsLoginDialog()
	{
		assertTrue(app instanceof AmpedApp);
		// AMPed starts first; the intent it starts must lead to LoginUI.
		Robolectric.buildActivity(AMPed.class).setup();
		Intent next = SignIn.waitForStart();
		assertEquals(LoginUI.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(LoginUI.class, next).setup();
		// null accepts any dialog, since none was shown before.
		AlertDialog login = (AlertDialog) SignIn.waitForDialog(null);
		// One string holds every part, so a mismatch shows the whole dialog at once.
		String offer = "Login dialog: " + field(login, R.id.LoginGetMsisdnText) + ", " + field(login, R.id.LoginGetPassword) + ", "
				+ login.getButton(Dialog.BUTTON_POSITIVE).getText() + ", " + login.getButton(Dialog.BUTTON_NEGATIVE).getText() + ", "
				+ ((TextView) login.findViewById(R.id.ForgotPassowrd)).getText();
		System.out.println(offer);
		assertEquals("Login dialog: Mobile number field, Password field, Log In, Exit, Forgot password?", offer);
	}

	@Test
	public void signInWithPasswordOpensHome()
	{
		Intent next = SignIn.signIn();
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		// signIn leaves the member's number, library, plans and password in static Config and in
		// preferences.
		assertEquals(SignIn.MSISDN, Config.msisdn);
		assertEquals(5001, Config.libraryId);
		assertArrayEquals(new int[] { 3 }, Config.subscriptionPlanIDs);
		assertEquals(SignIn.PASSWORD, SharedPreferenceUtil.getPassword());
	}

	@Test
	public void passwordIsStoredOnlyWhenRemembered()
	{
		// With remembering off, only the number is stored and the password is left as an empty
		// string.
		Config.isRememberPass = false;
		SignIn.signIn();
		assertEquals(SignIn.MSISDN, SharedPreferenceUtil.getMSISDN());
		assertEquals("", SharedPreferenceUtil.getPassword());
	}

	@Test
	public void wrongPasswordThreeRetriesThenSignUpOrOffline()
	{
		AlertDialog login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		AlertDialog next = login;
		int tries = 0;
		// Loops while dismissing the error brings back the login dialog; the cap of 5 ends the
		// loop if the prompt never changes.
		while (next == login && tries < 5)
		{
			SignIn.submit(login, SignIn.MSISDN, "wrong123");
			tries++;
			AlertDialog incorrect = (AlertDialog) SignIn.waitForDialog(login);
			assertEquals(text(R.string.msg_prompt_incorrect_number), shadowOf(incorrect).getMessage());
			incorrect.getButton(Dialog.BUTTON_POSITIVE).performClick();
			next = (AlertDialog) SignIn.waitForDialog(incorrect);
		}
		// Four tries are the first attempt and three retries; after the fourth, the sign-up or
		// offline prompt follows instead.
		assertEquals(4, tries);
		assertEquals(text(R.string.msg_prompt_non_sub), shadowOf(next).getMessage());
		assertEquals(text(R.string.login_signup), next.getButton(Dialog.BUTTON_NEUTRAL).getText());
		assertEquals(text(R.string.login_offline), next.getButton(Dialog.BUTTON_NEGATIVE).getText());
		// Going offline opens the library.
		next.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MyLibraryUI.class.getName(), SignIn.waitForStart().getComponent().getClassName());
	}

	@Test
	public void unknownNumberAndNoSubscriptionOfferSubscribeBySms()
	{
		AlertDialog login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		// An unknown number gets the subscribe prompt; its negative button leads back to login.
		SignIn.submit(login, "60199999999", "nobody12");
		AlertDialog subscribe = (AlertDialog) SignIn.waitForDialog(login);
		assertEquals(text(R.string.msg_prompt_non_music_unlimited_sub), shadowOf(subscribe).getMessage());
		subscribe.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		login = (AlertDialog) SignIn.waitForDialog(subscribe);

		// A known member without a subscription gets the same prompt; this time the neutral button
		// goes on to the SMS confirmation.
		SignIn.submit(login, "60123000002", "nosub123");
		subscribe = (AlertDialog) SignIn.waitForDialog(login);
		assertEquals(text(R.string.msg_prompt_non_music_unlimited_sub), shadowOf(subscribe).getMessage());
		subscribe.getButton(Dialog.BUTTON_NEUTRAL).performClick();
		AlertDialog confirm = (AlertDialog) SignIn.waitForDialog(subscribe);
		confirm.getButton(Dialog.BUTTON_NEUTRAL).performClick();
		// One step lets the confirmation's click send the SMS before the shadow is read.
		SignIn.step();
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("29000", sms.getDestinationAddress());
		assertEquals("ON ONEMUSIC", sms.getText());
	}

	@Test
	public void signInWithNetworkMsisdnOnMobileData()
	{
		// Mobile data on and Wi-Fi off is the case this test covers.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(SignIn.IMEI);
		// Binding the sync service returns the real service's binder, so the bind succeeds under
		// Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SyncPlaylistService.class),
				Robolectric.buildService(SyncPlaylistService.class).get().onBind(null));
		SignIn.setSubscription(SignIn.PAID);
		// No intent and no dialog answered: sign-in completes without submitting any number.
		Robolectric.buildActivity(LoginUI.class).setup();
		Intent next = SignIn.waitForStart();
		assertEquals(HomeUI.class.getName(), next.getComponent().getClassName());
		assertEquals(SignIn.MSISDN, Config.msisdn);
	}

	@Test
	public void forgotPasswordSendsOrSaysItFailed()
	{
		AlertDialog login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		// The view id is used as spelled in the resources.
		login.findViewById(R.id.ForgotPassowrd).performClick();
		AlertDialog forgot = (AlertDialog) SignIn.waitForDialog(login);
		send(forgot, SignIn.MSISDN);
		AlertDialog sent = (AlertDialog) SignIn.waitForDialog(forgot);
		assertEquals(text(R.string.forgot_password_send_header), shadowOf(sent).getMessage());

		sent.getButton(Dialog.BUTTON_POSITIVE).performClick();
		login = (AlertDialog) SignIn.waitForDialog(sent);
		login.findViewById(R.id.ForgotPassowrd).performClick();
		forgot = (AlertDialog) SignIn.waitForDialog(login);
		// An unknown number makes the request fail.
		send(forgot, "60199999999");
		AlertDialog failed = (AlertDialog) SignIn.waitForDialog(forgot);
		assertEquals(text(R.string.invalid_msisdn_message), shadowOf(failed).getMessage());
	}

	@Test
	public void newerVersionOffersUpgradeInBrowser()
	{
		// Lowering the installed version to "0.9" makes the server's version newer, which brings
		// up the optional upgrade prompt.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		AlertDialog upgrade = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		assertEquals(text(R.string.msg_prompt_versionUpgrade_optional), shadowOf(upgrade).getMessage());
		upgrade.getButton(Dialog.BUTTON_POSITIVE).performClick();
		Intent browser = SignIn.waitForStart();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.music-service.example/download/onemusic-android.apk", browser.getDataString());
	}

	@Test
	public void memberOnAnotherHandsetActivatesThisOne()
	{
		// This member's subscription allows more handsets, so activating this one is offered.
		SignIn.setSubscription("<subscription member=\"1004\" plan=\"3\" status=\"Active\" channel=\"SMS\" order=\"2024-02-01\" "
				+ "paymentEnd=\"2099-12-31\" subscriptionEnd=\"2099-12-31\" imeiCount=\"2\"/>");
		AlertDialog login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		SignIn.submit(login, "60123000004", "other123");
		AlertDialog activate = (AlertDialog) SignIn.waitForDialog(login);
		assertEquals(text(R.string.msg_prompt_updateIMEI), shadowOf(activate).getMessage());
		activate.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals(HomeUI.class.getName(), SignIn.waitForStart().getComponent().getClassName());
		// Activation stores this device's handset code on the member.
		assertEquals("android:0356938035643809", new MemberInfoWS().getMemberInfoByMSISDN("60123000004").getHandsetCode());
		// Activation gives a library other than the first member's 5001.
		assertTrue(Config.libraryId > 0 && Config.libraryId != 5001);
	}

	@Test
	public void handsetLimitReachedOffersOnlyOffline()
	{
		// With imeiCount 0, activation is refused.
		SignIn.setSubscription("<subscription member=\"1005\" plan=\"3\" status=\"Active\" channel=\"SMS\" order=\"2024-02-01\" "
				+ "paymentEnd=\"2099-12-31\" subscriptionEnd=\"2099-12-31\" imeiCount=\"0\"/>");
		AlertDialog login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		SignIn.submit(login, "60123000005", "limit123");
		AlertDialog activate = (AlertDialog) SignIn.waitForDialog(login);
		activate.getButton(Dialog.BUTTON_POSITIVE).performClick();
		AlertDialog limit = (AlertDialog) SignIn.waitForDialog(activate);
		assertEquals(text(R.string.msg_prompt_over_IMEICount), shadowOf(limit).getMessage());
		// Only the neutral offline button stays visible.
		assertEquals(View.GONE, limit.getButton(Dialog.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, limit.getButton(Dialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals(text(R.string.login_offline), limit.getButton(Dialog.BUTTON_NEUTRAL).getText());
		limit.getButton(Dialog.BUTTON_NEUTRAL).performClick();
		assertEquals(MyLibraryUI.class.getName(), SignIn.waitForStart().getComponent().getClassName());
	}

	@Test
	public void expiredSubscriptionOffersSubscribeOrOffline()
	{
		// this phone signed in before, when the subscription's end date was stored
		SharedPreferenceUtil.editPaymentEndDate(new GregorianCalendar(2023, 0, 20).getTime());
		AlertDialog login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		SignIn.submit(login, "60123000003", "expired1");
		AlertDialog expired = (AlertDialog) SignIn.waitForDialog(login);
		assertEquals(text(R.string.msg_prompt_subscription_expired), shadowOf(expired).getMessage());
		assertEquals(text(R.string.login_subscribe), expired.getButton(Dialog.BUTTON_POSITIVE).getText());
		assertEquals(text(R.string.login_offline), expired.getButton(Dialog.BUTTON_NEGATIVE).getText());
		expired.getButton(Dialog.BUTTON_NEGATIVE).performClick();
		assertEquals(MyLibraryUI.class.getName(), SignIn.waitForStart().getComponent().getClassName());
	}

	@Test
	public void endDateStoredByHardBundleLetsSignInWithoutOneGoOn()
	{
		// A hard-bundle subscription carrying no payment end date.
		SignIn.setSubscription("<subscription member=\"1006\" plan=\"6\" status=\"Active\" channel=\"HARDBUNDLE\" order=\"2024-03-01\" imeiCount=\"3\"/>");
		AlertDialog login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		SignIn.submit(login, "60123000006", "bundle12");
		assertEquals(HomeUI.class.getName(), SignIn.waitForStart().getComponent().getClassName());
		// (end − now) / 86,400,000 ms per day, rounded; for example 29.9997 days rounds to 30.
		assertEquals(30, Math.round((SharedPreferenceUtil.getPaymentEndDate().getTime() - new Date().getTime()) / 86400000.0));

		// This subscription has no end date either, and the date stored by the first sign-in is
		// still in preferences.
		SignIn.setSubscription("<subscription member=\"1007\" plan=\"3\" status=\"Active\" channel=\"SMS\" order=\"2024-03-05\" imeiCount=\"3\"/>");
		login = (AlertDialog) SignIn.startLogin(SignIn.IMEI);
		SignIn.submit(login, "60123000007", "nodate12");
		assertEquals(HomeUI.class.getName(), SignIn.waitForStart().getComponent().getClassName());
	}

	@Test
	public void offlineStartOpensLibraryWhoseTabsLeadBackToSignIn()
	{
		// With auto-login off, a restart opens the library offline instead of signing in.
		SharedPreferenceUtil.editAutoLogin(false);
		Intent next = SignIn.restart();
		assertEquals(MyLibraryUI.class.getName(), next.getComponent().getClassName());
		// Offline, no service is bound.
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

		MyLibraryUI library = SignIn.start(MyLibraryUI.class, next);
		Screens.goToTab(library, 0); // the home tab
		next = SignIn.waitForStart();
		assertEquals(OfflineUI.class.getName(), next.getComponent().getClassName());

		OfflineUI offline = SignIn.start(OfflineUI.class, next);
		// The offline screen's image leads back to LoginUI, which shows the login dialog again.
		offline.findViewById(R.id.offlineImage).performClick();
		next = SignIn.waitForStart();
		assertEquals(LoginUI.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(LoginUI.class, next).setup();
		assertNotNull(SignIn.waitForDialog(null).findViewById(R.id.LoginGetMsisdnText));
	}

	private String text(int id)
	{
		return app.getString(id);
	}

	private static String field(Dialog dialog, int id)
	{
		// Appends " field" to the hint, matching the text startShowsLoginDialog expects.
		return ((EditText) dialog.findViewById(id)).getHint() + " field";
	}

	private static void send(AlertDialog forgot, String msisdn)
	{
		((EditText) forgot.findViewById(R.id.ForgotPasswordGetMsisdnText)).setText(msisdn);
		// Fills in the number and presses the positive button; the caller waits for the dialog
		// that answers.
		forgot.getButton(Dialog.BUTTON_POSITIVE).performClick();
	}
}
