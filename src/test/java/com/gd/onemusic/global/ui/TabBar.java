package com.gd.onemusic.global.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.gd.onemusic.SignIn;

/** Test support: taps the bottom tab bar (the SeekBar TabMenuUI.setUpTabMenu appends to a screen's layout) as a finger does. */
public final class TabBar
{
	private TabBar()
	{
	}

	/**
	 * Touches the bar of the screen whose tab layout is layoutId at the given fraction of its width
	 * (0 = left end, 1 = right end) and returns the activity the screen then starts.
	 */
	public static Intent tap(Activity screen, int layoutId, float at)
	{
		ViewGroup layout = (ViewGroup) screen.findViewById(layoutId);
		SeekBar bar = (SeekBar) layout.getChildAt(layout.getChildCount() - 1);
		float x = bar.getWidth() * at, y = bar.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		return SignIn.waitForStart();
	}
}
