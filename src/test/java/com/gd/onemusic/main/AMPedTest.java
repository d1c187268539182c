/*
 * Checks the app's start-up in one pass. First it checks what the Application Robolectric created
 * has already put in place: the database file, its seven tables, the external folder and the
 * download queue. Then it drives the AMPed activity through its lifecycle and polls the
 * application's shadow for the activity it launches next.
 */
package com.gd.onemusic.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.login.LoginUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Job: the app starts (AmpedApp copies its database and folders), AMPed shows the startup screen and hands over to LoginUI. */
@RunWith(RobolectricTestRunner.class)
public class AMPedTest
{
	@Test
	public void startCopiesDatabaseAndHandsOverToLogin() throws Exception
	{
		// The cast only holds if the test manifest names AmpedApp as the application class;
		// otherwise a ClassCastException ends the test before any assertion.
		AmpedApp app = (AmpedApp) RuntimeEnvironment.getApplication();
		File db = app.getDatabasePath(Config.DATABASE_NAME);
		assertTrue(db.exists());
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Counts which of the seven named tables exist in the schema catalogue; any missing or
		// misspelt table lowers the count below 7.
		Cursor c = sql.rawQuery("select count(*) from sqlite_master where type='table' and name in "
				+ "('track','album','artist','trackArtist','albumArtist','playlist','playlistitem')", null);
		c.moveToFirst();
		assertEquals(7, c.getInt(0));
		c.close();
		sql.close();
		assertTrue(new File(Config.EXTERN_PATH).isDirectory());
		assertNotNull(AmpedApp.downloadQueue);

		// setup() runs create, start, resume and visible, so the layout is inflated before the
		// view lookup.
		ActivityController<AMPed> controller = Robolectric.buildActivity(AMPed.class).setup();
		AMPed amped = controller.get();
		assertNotNull(amped.findViewById(R.id.mainImage));

		Intent next = null;
		// Polls at most 50 times at 100 ms, about five seconds, because the hand-over happens
		// later rather than during setup; idling the main looper runs the messages that are due,
		// and the loop stops at the first recorded start.
		for (int i = 0; i < 50 && next == null; i++)
		{
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = Shadows.shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(LoginUI.class.getName(), next.getComponent().getClassName());
		// The startup screen must also have finished itself after starting LoginUI.
		assertTrue(amped.isFinishing());
	}
}
