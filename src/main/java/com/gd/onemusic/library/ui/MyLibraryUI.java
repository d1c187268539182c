/*
 * A library-tab screen that lists the entries of the mylibrary_menu string array and opens a
 * sub-screen for the tapped entry. It also offers an options-menu command that rebuilds the local
 * library index, showing the rebuild's progress in a dialog. LibraryUtil reports start, progress
 * and completion through the RebuildIndexListener methods. Those methods post messages to
 * mProgressHandler, so widget updates run on the handler's thread whichever thread calls back. The
 * dialog and progress widgets live in fields that are set when a rebuild is confirmed and later
 * read by the handler. Pressing Back asks for confirmation and then ends the whole process.
 */
package com.gd.onemusic.library.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.mobileclient.util.LibraryUtil;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.SimpleListAdapter;
import com.gd.onemusic.download.ui.DownloadUI;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

public class MyLibraryUI extends TabMenuUI implements
		LibraryUtil.RebuildIndexListener {
	/**
	 * Values sent as the "MISSIONTYPE" extra. MISSION_ALLTRACKS goes to both the all-downloads and
	 * playlist screens, and MISSION_RECENTLYADDED goes to the all-downloads screen.
	 */
	private static final int MISSION_ALLTRACKS = 0;
	private static final int MISSION_RECENTLYADDED = 2;
	private ListView mListView;
	private String[] mMenu;
	private TextView rebuildPercentage;
	private ProgressBar rebuildProgressBar;
	/**
	 * The item id picked out in onOptionsItemSelected. The group id is what onPrepareOptionsMenu
	 * enables or disables, so changing either value must keep both methods in step.
	 */
	private final int MENU_COMMAND_REBUILD = Menu.FIRST + 7;
	private final int MENU_GROUP_REBUILD = Menu.FIRST + 1;
	/**
	 * Set as the bar's maximum when a rebuild starts, so a reported percentage can be used
	 * directly as the progress value.
	 */
	private final int MAX_PROGRESS = 100;
	private AlertDialog rebuildDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);
		setContentView(R.layout.library_main);
		mMenu = this.getResources().getStringArray(R.array.mylibrary_menu);
		mListView = (ListView) findViewById(R.id.myLibrary_main);

		LinearLayout mylibrary_tab_menu = (LinearLayout) findViewById(R.id.MyLibraryMenuRelativeLayout);

		this.tab_id = TAB_MY_LIBRARY;
		this.setUpTabMenu(this, mylibrary_tab_menu);

		// The player shortcut gets its background and click handler only when playback has already
		// been started elsewhere.
		if (PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyLibraryUI.this,
							PlayerUI.class);
					startActivity(intent);
				}
			});
		}
		SimpleListAdapter adapter = new SimpleListAdapter(MyLibraryUI.this,
				mMenu);
		// Entries 5 and 6 need the network. The click listener checks the same flags again for
		// these same indices, so reordering the string array means updating both places.
		if (Config.isOffline || Config.isBrowseMode)
			adapter.disableItem(new String[] { mMenu[5], mMenu[6] });
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(listener);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(MENU_GROUP_REBUILD, MENU_COMMAND_REBUILD, 0, R.string.library_rebuild_title);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Rebuild is allowed only online and outside browse mode, and not while the track player
		// is playing. A track player that does not exist yet counts as not playing.
		if (Config.isOffline || Config.isBrowseMode)
			menu.setGroupEnabled(MENU_GROUP_REBUILD, false);
		else {
			if (AmpedApp.trackPlayer == null)
				menu.setGroupEnabled(MENU_GROUP_REBUILD, true);
			else if (AmpedApp.trackPlayer.isPlaying())
				menu.setGroupEnabled(MENU_GROUP_REBUILD, false);
			else
				menu.setGroupEnabled(MENU_GROUP_REBUILD, true);
		}
		return true;
	}

	// ==================================Option Menu=============================================
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_COMMAND_REBUILD:
			new AlertDialog.Builder(MyLibraryUI.this)
					.setTitle(
							getResources().getString(R.string.library_rebuild_title))
					.setMessage(R.string.msg_prompt_library_rebuild)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Each confirmation makes a new LibraryUtil. The final local
									// is what the cancel listener below stops.
									final LibraryUtil libraryUtil = new LibraryUtil(
											MyLibraryUI.this, "mobileclient.db");
									View progressBarView = LayoutInflater.from(
											MyLibraryUI.this).inflate(
											R.layout.library_rebuild_dialog,
											null);
									rebuildPercentage = (TextView) progressBarView
											.findViewById(R.id.rebuild_percentage);
									rebuildProgressBar = (ProgressBar) progressBarView
											.findViewById(R.id.rebuild_progressBar);
									// The widgets come from a freshly inflated layout each time,
									// so the fields now point at the new dialog and start from 0%.
									rebuildPercentage.setText("0%");
									rebuildProgressBar.setProgress(0);
									rebuildDialog = new android.app.AlertDialog.Builder(
											MyLibraryUI.this)
											.setTitle(
													getResources()
															.getString(
																	R.string.library_rebuild_title))
											.setView(progressBarView)
											.setCancelable(true).show();
									// Cancelling the dialog, for example with Back, stops the
									// running rebuild as well as closing the dialog.
									rebuildDialog
											.setOnCancelListener(new DialogInterface.OnCancelListener() {
												public void onCancel(
														DialogInterface dialog) {
													if (libraryUtil != null) {
														libraryUtil
																.stopRebuild();
														if (rebuildDialog != null) {
															rebuildDialog
																	.dismiss();
														}
													}
												}
											});
									// The listener must be registered before rebuildIndex starts,
									// or start, update and complete events would not reach this
									// screen.
									libraryUtil
											.setRebuildIndexListener(MyLibraryUI.this);
									libraryUtil
											.rebuildIndex(
													Config.EXTERN_PATH,
													Config.getConnectString_MobileClient(),
													"http://ws.business.example/",
													Config.getConnectString_MusicLibrary(),
													"http://ws.musiclibrary.example/",
													Config.memberInfo
															.getMemberID(),
													Config.getLanguageType());
								}
							}).setNegativeButton(R.string.string_cancel, null)
					.show();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// rebuild Lib handling
	@Override
	public void onRebuildIndexComplete() {
		// Inside mProgressHandler, calls with these same names resolve to the handler's own
		// methods, so this forwards to the widget code instead of looping back here.
		mProgressHandler.sendEmptyMessage(MSG_REBUILD_COMPLETE);
	}

	@Override
	public void onRebuildIndexStart() {
		mProgressHandler.sendEmptyMessage(MSG_REBUILD_START);
	}

	@Override
	public void onRebuildIndexUpdate(int percentage) {
		// The percentage travels in arg1; arg2 is unused and set to 0.
		Message msg = mProgressHandler.obtainMessage(MSG_REBUILD_UPDATE,
				percentage, 0);
		mProgressHandler.sendMessage(msg);
	}

	private static final int MSG_REBUILD_COMPLETE = 0;
	private static final int MSG_REBUILD_START = 1;
	private static final int MSG_REBUILD_UPDATE = 2;

	private Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REBUILD_COMPLETE:
				onRebuildIndexComplete();
				break;
			case MSG_REBUILD_START:
				onRebuildIndexStart();
				break;
			case MSG_REBUILD_UPDATE:
				onRebuildIndexUpdate(msg.arg1);
				break;
			default:
				break;
			}
		}

		public void onRebuildIndexComplete() {
			if (rebuildDialog != null)
				rebuildDialog.dismiss();
		}

		public void onRebuildIndexStart() {
			if (rebuildProgressBar != null) {
				// The maximum is applied only on the start event; update events that come before
				// it use the bar's existing maximum.
				rebuildProgressBar.setMax(MAX_PROGRESS);
			}
		}

		public void onRebuildIndexUpdate(int percentage) {
			// The widget fields stay null until a rebuild has been confirmed once, so updates that
			// arrive earlier are ignored.
			if (rebuildPercentage != null && rebuildProgressBar != null) {
				rebuildPercentage.setText(percentage + "%");
				rebuildProgressBar.setProgress(percentage);
			}
		}

	};

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			// The adapter was built from mMenu, so the row position indexes the same array. Each
			// branch below compares this label, ignoring case, with one array entry. Entry 0 opens
			// playlists, 1 all downloads, 2 artists, 3 albums, 4 recently added, 5 PC downloads
			// and 6 the download screen.
			String menu = mMenu[position];
			Log.i(getClass().getName(), "menu - " + menu);

			if (menu.equalsIgnoreCase(getResources().getStringArray(
					R.array.mylibrary_menu)[1])) {

				intent = new Intent(MyLibraryUI.this,
						MyLibraryAllDownloadsUI.class);

				Bundle mybundle = new Bundle();
				mybundle.putInt("MISSIONTYPE", MISSION_ALLTRACKS);
				intent.putExtras(mybundle);
				startActivity(intent);
			} else if (menu.equalsIgnoreCase(getResources().getStringArray(
					R.array.mylibrary_menu)[5])) {
				// Entries 5 and 6 open nothing while offline or in browse mode, matching the items
				// disabled in onCreate.
				if (!Config.isOffline && !Config.isBrowseMode) {
					intent = new Intent(MyLibraryUI.this,
							MyLibraryPCDownloadsUI.class);
					startActivity(intent);
				}
			} else if (menu.equalsIgnoreCase(getResources().getStringArray(
					R.array.mylibrary_menu)[4])) {

				intent = new Intent(MyLibraryUI.this,
						MyLibraryAllDownloadsUI.class);

				Bundle mybundle = new Bundle();
				mybundle.putInt("MISSIONTYPE", MISSION_RECENTLYADDED);
				intent.putExtras(mybundle);
				Log.i(getClass().getName(), "menu - 4");

				startActivity(intent);
			} else if (menu.equalsIgnoreCase(getResources().getStringArray(
					R.array.mylibrary_menu)[2])) {
				intent = new Intent(MyLibraryUI.this, MyLibraryArtistUI.class);
				Log.i(getClass().getName(), "menu - 2");

				startActivity(intent);
			} else if (menu.equalsIgnoreCase(getResources().getStringArray(
					R.array.mylibrary_menu)[3])) {
				intent = new Intent(MyLibraryUI.this, MyLibraryAlbumUI.class);
				Log.i(getClass().getName(), "menu - 3");
				startActivity(intent);

			} else if (menu.equalsIgnoreCase(getResources().getStringArray(
					R.array.mylibrary_menu)[0])) {
				intent = new Intent(MyLibraryUI.this,
						MyLibraryPlayListUI_v2.class);

				Bundle mybundle = new Bundle();

				mybundle.putInt("MISSIONTYPE", MISSION_ALLTRACKS);
				intent.putExtras(mybundle);
				startActivity(intent);
			} else if (menu.equalsIgnoreCase(getResources().getStringArray(
					R.array.mylibrary_menu)[6])) {
				if (!Config.isOffline && !Config.isBrowseMode) {
					intent = new Intent(MyLibraryUI.this, DownloadUI.class);
					startActivity(intent);
				}
			}
		}
	};

	public boolean onKeyDown(int keycode, KeyEvent event) {
		// Only the first Back press is handled here; auto-repeat events have a repeat count above
		// 0. Returning true consumes the key even when the user then declines to exit.
		if ((keycode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {

			new AlertDialog.Builder(this)
					.setMessage(R.string.exit_msg)
					.setPositiveButton(
							R.string.download_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Cache trimming and temp-file removal must run before
									// System.exit, because exit ends the process at once.
									AmpedApp.trimCache(MyLibraryUI.this);
									AmpedApp.removeTmpFile();
									System.exit(0);
								}
							})
					.setNegativeButton(R.string.download_abort, null).show();

			return true;
		}

		else
			return super.onKeyDown(keycode, event);
	}

}
