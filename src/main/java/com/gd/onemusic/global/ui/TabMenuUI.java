/*
 * Activity that builds a bottom tab bar out of a seek bar and also holds a shared options menu and
 * image-resizing helpers. setUpTabMenu must run with the screen's layout before the bar exists; it
 * inflates the bar, sizes it from the screen width and restores the selected tab from the static
 * tab_id. Dragging the bar changes its background for each five-step band. Releasing it turns the
 * position into a tab and starts that tab's activity, finishing the current context and calling
 * AmpedApp.tabStack.finishAll(). The options menu offers exit and a now-playing entry that is
 * enabled only while the player has started.
 */
package com.gd.onemusic.global.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.library.ui.MyLibraryUI;
import com.gd.onemusic.offline.ui.OfflineUI;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.profile.ui.ProfileBrowseUI;
import com.gd.onemusic.profile.ui.ProfileUI;
import com.gd.onemusic.store.ui.StoreUI_v2;

public class TabMenuUI extends Activity implements
		SeekBar.OnSeekBarChangeListener {

	private SeekBar mSeekBar;
	/**
	 * The activity passed to setUpTabMenu; goToTab casts it to Activity to finish it, and compares
	 * its class with the target so the tab already shown is not reopened.
	 */
	private Context mContext;

	protected static Bundle homeBundle, newsBundle;

	/**
	 * Tabs sit five progress steps apart, so tab n rests at progress 5n; TAB_END only reaches
	 * goToTab when a caller passes it directly, since onStopTrackingTouch caps the tab at
	 * TAB_PROFILE.
	 */
	protected static final int TAB_HOME = 0, TAB_STORE = 1, TAB_MY_LIBRARY = 2,
			TAB_PROFILE = 3, TAB_END = 5;
	protected final int MENU_COMMAND_EXIT = 6, MENU_COMMAND_PLAYER = 7;
	/**
	 * Group id that lets onPrepareOptionsMenu enable or disable the player entry on its own.
	 */
	private final int MENU_GROUP_PLAYER = 1;

	/**
	 * Static, so the selected tab is shared by every instance of this class in the process;
	 * setUpTabMenu reads it and onStopTrackingTouch writes it.
	 */
	protected static int tab_id = TAB_HOME;

	public void setUpTabMenu(Context context, ViewGroup layout) {
		ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
		mContext = context;
		// The tab_menu layout must have a SeekBar as its root, or this cast throws
		// ClassCastException.
		mSeekBar = (SeekBar)View.inflate(context, R.layout.tab_menu, null);
		mSeekBar.setThumb(thumb);
		mSeekBar.setProgressDrawable(null);
		mSeekBar.setOnSeekBarChangeListener(this);

		// A maximum of 5 * 4 = 20 gives four five-step bands for the four tabs, plus the end point
		// 20.
		mSeekBar.setMax(TAB_END * 4);
		float scale = mContext.getResources().getDisplayMetrics().density;
		int height = mContext.getResources().getDisplayMetrics().heightPixels;
		int width = mContext.getResources().getDisplayMetrics().widthPixels;

		// Height is 48 dp for each whole 320 px of width, using integer division, and capped at
		// 110 px. Widths under 320 count as 320, so the factor is at least 1. For example, width
		// 480 at density 1.5 gives 1 * 48 * 1.5 = 72 px, and width 800 at density 2 gives 192,
		// which is cut to 110.
		int calWidth = width < 320 ? 320 : width;
		height = (int) ((calWidth / 320 * 48) * scale + 0.5f);
		height = (height > 110) ? 110 : height;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);
		lp.gravity = Gravity.BOTTOM;
		mSeekBar.setLayoutParams(lp);
		mSeekBar.setFocusable(false);
		mSeekBar.setProgress(tab_id * 5);
		// The icon is set here as well, because setProgress to an unchanged value, such as 0 on a
		// new bar, calls no onProgressChanged.
		setTabIcon(tab_id * 5);
		layout.addView(mSeekBar);
	}

	/**
	 * The last band runs to the bar's far end (progress 20).
	 */
	private void setTabIcon(int rateIndex) {
		// Bands of five steps: 0–4 home, 5–9 store, 10–14 library, 15 and above profile; for
		// example progress 12 shows tab_library.
		if (rateIndex < 5) {
			mSeekBar.setBackgroundResource(R.drawable.tab_home);
		} else if (rateIndex >= 5 && rateIndex < 10) {
			mSeekBar.setBackgroundResource(R.drawable.tab_store);
		} else if (rateIndex >= 10 && rateIndex < 15) {
			mSeekBar.setBackgroundResource(R.drawable.tab_library);
		} else if (rateIndex >= 15) {
			mSeekBar.setBackgroundResource(R.drawable.tab_profile);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The background follows the drag live, while the tab itself changes only on release.
		setTabIcon(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Progress 20, the bar's far end, belongs to the last tab (Profile).
		tab_id = Math.min(seekBar.getProgress() / 5, TAB_PROFILE);
		// tab_id is stored before navigating, so the next activity that calls setUpTabMenu starts
		// on this tab.
		goToTab(tab_id);
	}

	/**
	 * Each case picks a target activity from the mode flags. Only when the context is not already
	 * that activity does it start the target, finish the context and call tabStack.finishAll();
	 * choosing the tab already shown does nothing.
	 */
	protected void goToTab(int tabId) {
		switch (tabId) {
		case TAB_HOME:
			// In offline mode both Home and Store lead to OfflineUI.
			if (Config.isOffline) {
				Intent intent = new Intent(mContext, OfflineUI.class);
				if (!(mContext instanceof OfflineUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			} else {
				Intent intent = new Intent(mContext, HomeUI.class);
				if (!(mContext instanceof HomeUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			}
			break;
		case TAB_STORE:
			if (Config.isOffline) {
				Intent intent = new Intent(mContext, OfflineUI.class);
				if (!(mContext instanceof OfflineUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			} else {
				Intent intent = new Intent(mContext, StoreUI_v2.class);
				if (!(mContext instanceof StoreUI_v2)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			}
			break;
		case TAB_MY_LIBRARY:
			// In browse mode the library tab leads to OfflineUI instead of MyLibraryUI.
			if (Config.isBrowseMode) {
				Intent intent = new Intent(mContext, OfflineUI.class);
				if (!(mContext instanceof OfflineUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			} else {
				Intent intent = new Intent(mContext, MyLibraryUI.class);
				if (!(mContext instanceof MyLibraryUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			}
			break;
		case TAB_PROFILE:

			// If either flag is set, the profile tab leads to ProfileBrowseUI.
			if (Config.isOffline || Config.isBrowseMode) {
				Intent intent = new Intent(mContext, ProfileBrowseUI.class);
				if (!(mContext instanceof ProfileBrowseUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			} else {
				Intent intent = new Intent(mContext, ProfileUI.class);
				if (!(mContext instanceof ProfileUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			}
			break;
		case TAB_END:
			// Browse mode is checked before offline mode, but both lead to OfflineUI; otherwise
			// this goes to ProfileUI.
			if (Config.isBrowseMode) {
				Intent intent = new Intent(mContext, OfflineUI.class);
				if (!(mContext instanceof OfflineUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			} else if(Config.isOffline){
				Intent intent = new Intent(mContext, OfflineUI.class);
				if (!(mContext instanceof OfflineUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			}else {
				Intent intent = new Intent(mContext, ProfileUI.class);
				if (!(mContext instanceof ProfileUI)) {
					startActivity(intent);
					((Activity) mContext).finish();
					AmpedApp.tabStack.finishAll();
				}
			}

			break;
		default:
			// Any other id leads to HomeUI whatever the offline flag says.
			Intent intent = new Intent(mContext, HomeUI.class);
			if (!(mContext instanceof HomeUI)) {
				startActivity(intent);
				((Activity) mContext).finish();
				AmpedApp.tabStack.finishAll();
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_COMMAND_EXIT, 0, R.string.option_menu_exit).setIcon(
				R.drawable.menu_exit);
		menu.add(MENU_GROUP_PLAYER, MENU_COMMAND_PLAYER, 0,
				R.string.option_menu_now_playing).setIcon(
				R.drawable.menu_player);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This runs before each showing of the menu, so the player entry stays greyed out until
		// PlayerUI reports that the player has started.
		if (!PlayerUI.isPlayerStarted()) {
			menu.setGroupEnabled(MENU_GROUP_PLAYER, false);
		} else {
			menu.setGroupEnabled(MENU_GROUP_PLAYER, true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		boolean result = true;

		switch (item.getItemId()) {
		case MENU_COMMAND_EXIT:
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMessage(R.string.exit_msg).setPositiveButton(
							R.string.download_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// finishAll runs before System.exit(0) ends the process; the
									// negative button has a null listener, so it only closes the
									// dialog.
									AmpedApp.tabStack.finishAll();
									System.exit(0);
								}
							}).setNegativeButton(R.string.download_abort, null);
			builder.show();
			break;
		case MENU_COMMAND_PLAYER:
			intent = new Intent(this, PlayerUI.class);
			startActivity(intent);
			break;
		default:
			// Unknown items fall through to the Activity default, whose answer is returned.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Closes this activity when a dialog using this listener is cancelled.
	 */
	protected DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface arg0) {
			finish();
		}
	};

	protected View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * Resizes the bitmap by the screen density, capped at the screen width.
	 * @param original
	 * @return
	 */
	protected Bitmap resizeBitmap(Bitmap original) {
		// Scales by screen density; if the result is wider than the screen, width is clamped to
		// the screen and height kept in proportion. For example, 400x200 at density 2 gives 800,
		// which on a 480 px screen becomes 480 x (200*480/400) = 240. Null input or any exception
		// returns null.
		if (original != null) {
			try {
				int originalWidth = original.getWidth();
				int originalHeight = original.getHeight();

				float scaleValue = getResources().getDisplayMetrics().density;

				int width = (int) (originalWidth * scaleValue + 0.5f);
				int height;

				if (width > getResources().getDisplayMetrics().widthPixels) {
					// Over
					width = getResources().getDisplayMetrics().widthPixels;
					height = (int) (originalHeight * width / originalWidth + 0.5f);
				} else {
					// Fits with ScaleValue
					height = (int) (originalHeight * scaleValue + 0.5f);
				}
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(original,
						width, height, true);
				return resizedBitmap;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Scales to a fixed width and keeps the aspect ratio with integer math, without density
	 * scaling or a cap; for example 300x150 to width 100 gives 150*100/300 = 50. Null input gives
	 * null.
	 */
	protected Bitmap resizeBitmap(Bitmap bitmap, int width) {
		Bitmap resizedBitmap = null;

		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Log.d(getClass().getSimpleName(), "w=" + w + " h=" + h);
			Log.d(getClass().getSimpleName(), "width=" + width);

			int height = (int) (h * width / w + 0.5f);
			Log.d(getClass().getSimpleName(), "height=" + height);

			resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
					true);
		}

		return resizedBitmap;
	}

	protected Bitmap resizeBitmap(int id) {
		// decodeResource returns null if the resource cannot be decoded, and the resize then
		// returns null as well.
		Bitmap original = BitmapFactory.decodeResource(getResources(), id);
		return resizeBitmap(original);
	}

	protected Drawable getDrawable(Bitmap bitmap) {
		Drawable returnDrawable = null;

		// Resizes the bitmap first, and mutate() gives the drawable its own state so later changes
		// stay with it; a null bitmap gives null.
		if (bitmap != null) {
			Bitmap resizedBitmap = resizeBitmap(bitmap);
			BitmapDrawable bitmapDrawable = new BitmapDrawable(resizedBitmap);
			returnDrawable = bitmapDrawable.mutate();
		}
		return returnDrawable;
	}

	protected Drawable getResizedDrawable(int id) {
		// The bitmap goes through the one-argument resize twice, here and again in getDrawable, so
		// density scaling applies twice up to the screen-width cap; for example a 100 px image at
		// density 2 comes out 400 px wide on a screen wide enough.
		Bitmap bitmap = resizeBitmap(id);
		return getDrawable(bitmap);
	}
}
