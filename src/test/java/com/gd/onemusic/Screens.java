package com.gd.onemusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.gd.onemusic.global.ui.TabMenuUI;

import java.util.function.BooleanSupplier;

/** Support for the screen tests: waiting for background work, the tab bar, list rows. */
public final class Screens
{
	private Screens()
	{
	}

	/** Runs the main looper (with real time for background work) until done holds; fails if it never does. */
	public static void waitFor(BooleanSupplier done)
	{
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
			SignIn.step();
		assertTrue(done.getAsBoolean());
	}

	/** Waits until the list shows at least one row; returns its adapter. */
	public static ListAdapter rows(ListView list)
	{
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		return list.getAdapter();
	}

	/** Taps a row as the user does; returns the Intent of the screen that starts, asserting its class. */
	public static Intent tap(ListView list, int position, Class<? extends Activity> next)
	{
		touch(list, position);
		return started(next);
	}

	/** Taps a row: as on a touch, ListView hands the tap to its listener only when the row is enabled. */
	public static void touch(ListView list, int position)
	{
		ListAdapter rows = list.getAdapter();
		if (rows.isEnabled(position))
			list.performItemClick(rows.getView(position, null, list), position, rows.getItemId(position));
	}

	/** The next activity started, which must be of the given class. */
	public static Intent started(Class<? extends Activity> next)
	{
		Intent intent = SignIn.waitForStart();
		assertNotNull(intent);
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Taps the search box and types the text, as the user starts a search. */
	public static void type(Activity screen, String text)
	{
		AutoCompleteTextView box = (AutoCompleteTextView) screen.findViewById(R.id.searchAuto);
		box.performClick();
		box.setText(text);
	}

	/** Scrolls the list down as a finger does, until its last row shows. */
	public static void scrollToEnd(ListView list)
	{
		for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++)
		{
			list.scrollListBy(list.getHeight() / 2);
			SignIn.step();
		}
	}

	/** The tab bar TabMenuUI appends to a screen's layout. */
	public static SeekBar tabBar(Activity screen)
	{
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		ViewGroup root = (ViewGroup) content.getChildAt(0);
		return (SeekBar) root.getChildAt(root.getChildCount() - 1);
	}

	/** Slides the tab bar to a tab and lets go, as the user switches tabs. */
	public static void goToTab(TabMenuUI screen, int tab)
	{
		SeekBar bar = tabBar(screen);
		bar.setProgress(tab * 5);
		screen.onStopTrackingTouch(bar);
	}
}
