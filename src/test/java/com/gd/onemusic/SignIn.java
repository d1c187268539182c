package com.gd.onemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.util.DownloadedItemUtil;
import com.gd.onemusic.login.LoginUI;
import com.gd.onemusic.service.SyncPlaylistService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/**
 * Drives the app's own sign-in as a user does: LoginUI's login dialog against the stand-in
 * server (stubs/server/data.xml), on a handset whose IMEI Robolectric's telephony shadow gives.
 */
public final class SignIn
{
	/** The member of the stand-in's data who passes every check, and his handset. */
	public static final String MSISDN = "60123000001", PASSWORD = "good1234", IMEI = "356938035643809";

	public static ActivityController<LoginUI> login;
	/** The playlist sync service, as the system binds it for AmpedApp (created when the binding is made). */
	public static ServiceController<SyncPlaylistService> syncService;

	private SignIn()
	{
	}

	/** Starts LoginUI on the given handset and waits for its first dialog. */
	public static Dialog startLogin(String imei)
	{
		Context app = RuntimeEnvironment.getApplication();
		newProcess();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		syncService = Robolectric.buildService(SyncPlaylistService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(app, SyncPlaylistService.class), syncService.get().onBind(null));
		login = Robolectric.buildActivity(LoginUI.class).setup();
		return waitForDialog(null);
	}

	/**
	 * Each test is a new start of the app on a new device: the database handles and the ids of
	 * downloaded tracks and the wake lock that an earlier test left in this JVM's statics belong to a database that
	 * is gone, so they are dropped and the list is read again from this test's database, as a new
	 * process of the app would.
	 */
	public static void newProcess()
	{
		LocalDataHandler.close();
		for (String handle : new String[] { "dbHelper", "dbRead", "dbWrite" })
			ReflectionHelpers.setStaticField(LocalDataHandler.class, handle, null);
		DownloadedItemUtil.getDownloadedItemList().clear();
		DownloadedItemUtil.prepareList(RuntimeEnvironment.getApplication(), Config.DATABASE_NAME);
		Config.wakeLock = null;
	}

	/** Starts the app again (AmpedApp reads its settings) and returns the Intent LoginUI hands over to. */
	public static Intent restart()
	{
		RuntimeEnvironment.getApplication().onCreate();
		newProcess();
		login = Robolectric.buildActivity(LoginUI.class).setup();
		return waitForStart();
	}

	/** Types MSISDN and password into the login dialog and submits it. */
	public static void submit(Dialog dialog, String msisdn, String password)
	{
		((EditText) dialog.findViewById(R.id.LoginGetMsisdnText)).setText(msisdn);
		((EditText) dialog.findViewById(R.id.LoginGetPassword)).setText(password);
		((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
	}

	/** The good member's paying subscription, which the stand-in's data does not give him. */
	public static final String PAID = "<subscription member=\"1001\" plan=\"3\" status=\"Active\" channel=\"SMS\" order=\"2024-01-01\" "
			+ "paymentEnd=\"2099-12-31\" subscriptionEnd=\"2099-12-31\" imeiCount=\"3\" drmFreeCount=\"5\" webDownloadCount=\"20\" wapDownloadCount=\"20\"/>";

	/**
	 * Sets a member's subscription on the stand-in server, which answers unpaid: the record (one
	 * subscription element of stubs/server/data.xml's syntax) replaces his there. Only tests send this.
	 */
	public static void setSubscription(String record)
	{
		try
		{
			HttpURLConnection c = (HttpURLConnection) new URL("http://www.music-service.example/stub-tests/subscription").openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(record.getBytes(StandardCharsets.UTF_8));
			assertEquals(204, c.getResponseCode());
		}
		catch (IOException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Signs in as the good member, paid; returns the activity LoginUI hands over to. */
	public static Intent signIn()
	{
		setSubscription(PAID);
		Dialog dialog = startLogin(IMEI);
		submit(dialog, MSISDN, PASSWORD);
		Intent next = waitForStart();
		assertNotNull("sign-in did not hand over", next);
		if (!shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty())
			syncService.create();
		return next;
	}

	/** Runs the main looper, with real time for background work, until a new dialog shows. */
	public static Dialog waitForDialog(Dialog previous)
	{
		for (int i = 0; i < 200; i++)
		{
			step();
			// the latest one showing: a progress dialog may open over it
			java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int k = shown.size() - 1; k >= 0; k--)
			{
				Dialog d = shown.get(k);
				if (d != previous && d.isShowing() && !(d instanceof android.app.ProgressDialog))
					return d;
			}
		}
		return null;
	}

	/** Runs the main looper until an activity is started. */
	public static Intent waitForStart()
	{
		for (int i = 0; i < 200; i++)
		{
			step();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null)
				return next;
		}
		return null;
	}

	/** Starts the activity an Intent names and brings it up. */
	public static <T extends Activity> T start(Class<T> type, Intent intent)
	{
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for a toast; returns its text and clears it. */
	public static String waitForToast()
	{
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++)
			step();
		String text = ShadowToast.getTextOfLatestToast();
		ShadowToast.reset();
		return text;
	}

	public static void step()
	{
		try
		{
			Thread.sleep(50);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
	}
}
