/*
 * Android screen under the My Library tab that lists the playlists stored in the local database
 * and serves three modes chosen by the MISSIONTYPE intent extra: browse playlists, edit them, or
 * add a song carried in the extras to one. onCreate runs prepareList on a worker thread to fill
 * listSource, then posts the mode to showPlaylistHandler, which binds the list on the UI thread
 * and installs the click listener for that mode. The edit button switches the same list into edit
 * mode, where rows can be renamed and new playlists created. Each network call runs on a worker
 * thread, and some changes are mirrored into the local database through ldh.
 */
package com.gd.onemusic.library.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomePrivatePlayListAdapter;
import com.gd.onemusic.adapter.LibraryPlayListEditAdapter;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.ws.service.impl.PlayListWS;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyLibraryPlayListUI_v2 extends TabMenuUI {

	private ListView plListView;
	/**
	 * Intent extras of this activity; null when it was started without extras. Both the
	 * add-to-playlist listener and insertItem2PlayList read the "itemInfo" entry from it.
	 */
	private Bundle bundle;
	private LibraryPlayListEditAdapter adapter;
	private String TAG;

	final static public int MISSION_ALL_PLAYLISTS = 0;
	final static public int MISSION_SHOW_EDIT_VIEW = 1;
	final static public int MISSION_ADD_TO_PLAYLIST = 2;

	// Mission type
	private int missionType = -1;

	/**
	 * Rows shown in the list. When it is not empty, index 0 is a header entry with playlist ID -1
	 * and the real playlists follow, so a click position maps directly onto this list.
	 */
	private ArrayList<PlayList> listSource = new ArrayList<PlayList>();
	private ArrayList<com.gd.mobileclient.db.PlayList> lcPlayList = new ArrayList<com.gd.mobileclient.db.PlayList>();

	private ImageButton mBackbtn;

	private ImageButton mEditbtn;

	HomeWS homeWS = new HomeWS();

	/**
	 * Shared database handle used by the click handlers and insertItem2PlayList.
	 */
	private LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// register this activity in the tab stack
		TAG = this.getClass().getName();
		AmpedApp.tabStack.push(this);

		// Get Amped context Mission Types
		try {
			// If the activity has no extras, bundle is null and getInt throws; the empty catch
			// then leaves missionType at -1.
			bundle = this.getIntent().getExtras();
			missionType = bundle.getInt("MISSIONTYPE");
		} catch (Exception ex) {
		}

		// Layout and tab menu
		setContentView(R.layout.library_playlist);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ampedNavLayout);
		tab_id = TAB_MY_LIBRARY;
		setUpTabMenu(this, layout);

		TextView title = (TextView) findViewById(R.id.amped_simple_listing_textView);
		// For any other mode, such as -1, the title keeps whatever text the layout gives it.
		if (missionType == MISSION_ALL_PLAYLISTS
				|| missionType == MISSION_ADD_TO_PLAYLIST) {
			title.setText(R.string.amped_nav_myPlaylist);
		} else if (missionType == MISSION_SHOW_EDIT_VIEW) {
			title.setText("Edit Playlist");
		}

		mEditbtn = (ImageButton) findViewById(R.id.edit_btn);
		// Offline the edit button is hidden, though showPlaylistHandler still attaches a click
		// listener to it.
		if (Config.isOffline)
			mEditbtn.setVisibility(View.GONE);

		// Loading dialog shown while prepareList reads the database; cancelling it runs
		// cancelListener.
		final ProgressDialog pd = ProgressDialog.show(this, null, getResources()
				.getText(R.string.global_loading_msg), true, false);
		pd.setCancelable(true);
		pd.setOnCancelListener(cancelListener);

		// Database reading happens off the UI thread, and the list is bound only when the handler
		// receives the message.
		new Thread(new Runnable() {
			public void run() {
				prepareList();

				Message message = showPlaylistHandler.obtainMessage();
				// The mode travels as msg.what, so the handler picks the click listener from it. A
				// mode of -1 falls through to the add-to-playlist listener.
				message.what = missionType;
				showPlaylistHandler.sendMessage(message);
				pd.dismiss();
			}
		}).start();
	}
	
	/**
	 * Created during field initialisation on the thread that constructs the activity, so
	 * handleMessage runs on that thread even when worker threads send the messages. It re-binds
	 * the list and rewires the back and edit buttons each time it runs, which also lets
	 * resetListener leave edit mode through it.
	 */
	private Handler showPlaylistHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			plListView = (ListView) findViewById(R.id.playlist);

			plListView.setAdapter(new HomePrivatePlayListAdapter(
					MyLibraryPlayListUI_v2.this, listSource));
			// Only browse mode opens playlists; every other value of msg.what makes clicks add the
			// carried item.
			if (msg.what == MISSION_ALL_PLAYLISTS) {
				plListView.setOnItemClickListener(allPlayListListener);
			} else {
				plListView.setOnItemClickListener(listener);
			}

			mBackbtn = (ImageButton) findViewById(R.id.back_btn);
			mBackbtn.setOnClickListener(backListener);
			mEditbtn = (ImageButton) findViewById(R.id.edit_btn);
			// Entering edit mode: back now leaves edit mode, the edit button turns into an add
			// button, and rows open the rename dialog.
			mEditbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mBackbtn.setOnClickListener(resetListener);
					mEditbtn.setBackgroundResource(R.drawable.btn_add);
					mEditbtn.setOnClickListener(addPlaylistListener);
					plListView.setAdapter((new LibraryPlayListEditAdapter(
							MyLibraryPlayListUI_v2.this, listSource)));
					plListView.setOnItemClickListener(editItemListener);
				}
			});
		}
	};

	/**
	 * Turns each local database playlist into a PlayList row with rating "0". For example, stored
	 * playlists 7 and 9 give listSource = [header(-1), 7, 9]. With no stored playlists listSource
	 * ends up empty and no header is added.
	 */
	private void prepareList() {
		// get all playlists
		LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");
		ArrayList<com.gd.mobileclient.db.PlayList> lc = new ArrayList<com.gd.mobileclient.db.PlayList>();
		lc = ldh.getAllPlayList();
		ArrayList<PlayList> privateListSource = new ArrayList<PlayList>();

		Log.i(TAG, "prepareList");
		for (com.gd.mobileclient.db.PlayList dbpl : lc) {
			PlayList pldb = new PlayList();
			pldb.setPlayListID(dbpl.getPlaylistId());
			pldb.setRating("0");
			pldb.setCreateDate(dbpl.getCreationDate());
			pldb.setName(dbpl.getName());
			lcPlayList.add(dbpl);
			privateListSource.add(pldb);
		}
		// listSource is cleared only after the database has been read, then refilled below.
		listSource.clear();

		PlayList pl = new PlayList();
		// The header row is added only when at least one playlist exists.
		if (privateListSource.size() > 0) {
			pl.setPlayListID(-1);
			listSource.add(pl);
			listSource.addAll(privateListSource);
		}
	}

	// OnItemClickListener,that listen for clicking a playlist item and then go
	// to the playlist detail page.
	private AdapterView.OnItemClickListener allPlayListListener = 
			new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// skip the header entry, which has no real playlist ID
			if (listSource.get(position).getPlayListID() > 0) {

				Intent intent = new Intent(MyLibraryPlayListUI_v2.this,
						MyLibraryPlayListDetailUI.class);
				// Offline mode opens a different detail screen, with the same plid and plname
				// extras.
				if (Config.isOffline)
					intent = new Intent(MyLibraryPlayListUI_v2.this,
							MyLibraryOfflinePlayListDetailUI.class);
				
				Bundle bundle = new Bundle();
				bundle.putInt("plid", listSource.get(position)
						.getPlayListID());
				bundle.putString("plname", listSource.get(position).getName());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	// OnItemClickListener, that adds the item passed in the extras to the
	// clicked playlist.
	private AdapterView.OnItemClickListener listener = 
			new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
				long arg3) {

			// Without extras or without an itemInfo entry, ii is null and the click does nothing.
			final ItemInfo ii = bundle == null ? null : (ItemInfo) bundle.getSerializable("itemInfo");
			// skip the header entry, which has no real playlist ID, and do nothing without an item
			if (ii == null || listSource.get(position).getPlayListID() <= 0) {
				return;
			}

			final ProgressDialog pd_cancel = ProgressDialog.show(
					MyLibraryPlayListUI_v2.this, null, getResources().getText(
							R.string.global_loading_msg), true, false);

			// Created inside the click callback, so it handles results on the UI thread.
			final Handler resultHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					boolean result = msg.getData().getBoolean("result");
					if (result) {
						pd_cancel.dismiss();
						Toast.makeText(MyLibraryPlayListUI_v2.this,
								R.string.library_add_to_playlist,
								Toast.LENGTH_SHORT).show();
						// After a successful add the screen falls back to browse mode, so later
						// clicks open playlists instead of adding the item again.
						missionType = MISSION_ALL_PLAYLISTS;
						plListView.setOnItemClickListener(allPlayListListener);
					} else {
						pd_cancel.dismiss();
						Toast.makeText(MyLibraryPlayListUI_v2.this,
								R.string.library_add_to_playlist_fail,
								Toast.LENGTH_SHORT).show();
					}
				}
			};

			Runnable action = new Runnable() {
				public void run() {
					List<PlayListItem> playList = new ArrayList<PlayListItem>();
					PlayListItem playListItem = new PlayListItem();
					playListItem.setCreateDate(new Date());
					playListItem
							.setPlayListID(listSource.get(position)
									.getPlayListID());
					// Rank is copied from the clicked row. prepareList does not set a rank on the
					// rows it builds.
					playListItem.setRank(listSource.get(position).getRank());

					Log.i(this.getClass().getName(), "itemId -" + ii.getItemID());
					playListItem.setItemID(ii.getItemID());
					playList.add(playListItem);

					// Server insert of the one-item list; its boolean result decides which toast
					// is shown.
					boolean result = homeWS.insertPlayListItem(playList);
					if (Config.isDebug) {
						Log.i(this.getClass().getName(), "" + result);
						
						Log.i(this.getClass().getName(), "PlayListID - "
								+ listSource.get(position).getPlayListID());
						Log.i(this.getClass().getName(), "itemId - "
								+ ii.getItemID());
					}
					// The local copy is updated whatever the server returned.
					ldh.addToPlayList(ii.getItemID(), listSource
							.get(position).getPlayListID());
					Message message = resultHandler.obtainMessage();
					Bundle bundle = new Bundle();
					bundle.putBoolean("result", result);
					message.setData(bundle);
					resultHandler.sendMessage(message);
				}
			};
			Thread load = new Thread(action);
			load.start();
		}
	};

	private AdapterView.OnItemClickListener editItemListener = 
			new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes listSource directly, so row 0 is the header entry.
			final PlayList playlist = listSource.get(position);
			LayoutInflater inflater = LayoutInflater
					.from(MyLibraryPlayListUI_v2.this);
			View textEntryView = inflater.inflate(
					R.layout.edit_playlist_dialog, null);

			final TextView textView = (TextView) textEntryView
					.findViewById(R.id.editPlaylist_editBox);

			// set value for variables
			boolean share = false;
			String name = "";
			// If reading the row fails, the dialog opens with an empty name and the shared flag
			// stays false.
			try {
				share = playlist.isShared();
				name = playlist.getName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copied into a final local so the nested dialog and thread callbacks can use it;
			// renaming keeps the playlist's shared state.
			final	boolean sharedState = share;
			
			textView.setText(name);
			textView.setHint(R.string.playlist_edit_hint);

			new AlertDialog.Builder(MyLibraryPlayListUI_v2.this).setView(
					textEntryView).setTitle(R.string.playlist_edit_title)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									final ProgressDialog pd_cancel = ProgressDialog
											.show(MyLibraryPlayListUI_v2.this,
													null, getResources()
															.getText(
																	R.string.global_loading_msg),
													true, false);

									new Thread(
											new Runnable() {
												@Override
												public void run() {
													
													// Name typed in the dialog. It is read when the
													// worker thread starts, after OK was pressed.
													final String playlistName = textView.getText().toString();
													
													PlayListWS	plws = new PlayListWS();
													playlist.setName(playlistName);
													playlist.setShared(sharedState);
													playlist.setLibraryID(Config.libraryId);
													Log.e(TAG, "updatePlayList");
													// The local database is renamed only when the server
													// update succeeds.
													if (plws.updatePlayList(playlist)) {
														Log.e(TAG, "updatePlayList success");
														boolean updateLocal = ldh.updatePlayList(playlist.getPlayListID(), playlistName,
																sharedState);
														if (updateLocal)
															Log.e(TAG, "update local PlayList success");
													}

														pd_cancel.dismiss();

														// Whether or not the update succeeded, the screen
														// restarts itself in browse mode and finishes, so
														// the list is reloaded from the database.
														Intent intent = new Intent(
																MyLibraryPlayListUI_v2.this,
																MyLibraryPlayListUI_v2.class);
														Bundle bundle = new Bundle();
														bundle.putInt(
																"MISSIONTYPE",
																MISSION_ALL_PLAYLISTS);
														intent.putExtras(bundle);
														startActivity(intent);

														finish();
												}
											}).start();

								}
							}).setNegativeButton(R.string.string_cancel, null)
					.show();

		}
	};

	/**
	 * Leaves edit mode. It restores the edit button image, then resends MISSION_ALL_PLAYLISTS so
	 * showPlaylistHandler re-binds the normal adapter and listeners.
	 */
	private View.OnClickListener resetListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mEditbtn = (ImageButton) findViewById(R.id.edit_btn);
			mEditbtn.setBackgroundResource(R.drawable.btn_edit_playlist);
			// The message is sent from a new thread, but handleMessage still runs on the handler's
			// own thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = showPlaylistHandler.obtainMessage();
					message.what = MISSION_ALL_PLAYLISTS;
					showPlaylistHandler.sendMessage(message);
				}
			}).start();
		}
	};

	private View.OnClickListener addPlaylistListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// New playlist filled in the worker thread after OK. Only the library ID and the name
			// are set before it is sent.
			final PlayList playlist = new PlayList();
			LayoutInflater inflater = LayoutInflater
					.from(MyLibraryPlayListUI_v2.this);
			View textEntryView = inflater.inflate(
					R.layout.edit_playlist_dialog, null);

			final TextView textView = (TextView) textEntryView
					.findViewById(R.id.editPlaylist_editBox);

			textView.setHint(R.string.playlist_edit_hint);
			textView.setText("");

			new AlertDialog.Builder(MyLibraryPlayListUI_v2.this)
					.setView(textEntryView)
					.setTitle(R.string.playlist_edit_add)
					.setPositiveButton(R.string.string_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final ProgressDialog pd_cancel = ProgressDialog
											.show(MyLibraryPlayListUI_v2.this,
													null, getResources()
															.getText(
																	R.string.global_loading_msg),
													true, false);
									new Thread(new Runnable() {
										
										public void run() {
											final String playlistName = textView
													.getText().toString();
											
											PlayListWS plws = new PlayListWS();
											Log.d(this.getClass()
													.getSimpleName(),
													"libraryId="+Config.libraryId);
											// set playlist library ID
											playlist.setLibraryID(Config.libraryId);
											playlist.setName(playlistName);
											
											// A positive ID means the server created the playlist.
											// Any other value skips the local copy and the item
											// insert.
											int playListID = plws.createPlayList(playlist);
											if (playListID > 0) {
												// after created the playlist in
												// server, create a local one
												com.gd.mobileclient.db.PlayList lc = new com.gd.mobileclient.db.PlayList();
												// The local row reuses the server ID, so both sides
												// refer to the same playlist.
												lc.setName(playlistName);
												lc.setCreationDate(new Date());
												lc.setModificationDate(new Date());
												lc.setPlaylistId(playListID);
												lc.setRank(0);
												lc.setRating(0);
												lc.setShared(false);
												lc.setSync(false);
												
												ldh.createPlaylist(lc);
												// If an item was passed in the extras, it becomes
												// the first entry of the new playlist, at rank 0.
												insertItem2PlayList(
														playListID, 0);
											} else {
												Log.d(this.getClass()
														.getSimpleName(),
														"Failed to create playlist");
											}
											// As with renaming, the screen restarts in browse mode
											// whether or not creation succeeded.
											pd_cancel.dismiss();

											Intent intent = new Intent(
													MyLibraryPlayListUI_v2.this,
													MyLibraryPlayListUI_v2.class);
											Bundle bundle = new Bundle();
											bundle.putInt("MISSIONTYPE",
													MISSION_ALL_PLAYLISTS);
											intent.putExtras(bundle);
											startActivity(intent);

											finish();
										}
									}).start();

								}
							}).setNegativeButton(R.string.string_cancel, null)
					.show();
		}
	};

	/**
	 * Renames a playlist and sets its shared flag and modify date on the server from a worker
	 * thread, showing a progress dialog until the reply arrives. Only the server is updated here,
	 * not the local database.
	 */
	public void updatePlayListInfo(final PlayList playlist, final String text,
			final boolean sharedBtn) {
		final ProgressDialog pd_cancel = ProgressDialog
				.show(this, null,
						getResources().getText(R.string.global_loading_msg),
						true, false);

		// The worker thread makes the web-service call and posts the result. handleMessage runs
		// on the thread that created this handler.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				// arg1 is 1 on a successful update. Only then is the edit adapter, if present,
				// told to redraw.
				if (msg.arg1 == 1) {
					if (adapter != null) { 
						adapter.notifyDataSetChanged(); 
					} 
				}
				pd_cancel.dismiss();
			}
		};

		new Thread(new Runnable() {
			public void run() {
				String playlistName = text;
				boolean shared = sharedBtn;

				PlayListWS plws = new PlayListWS();

				playlist.setModifyDate(new Date());
				playlist.setName(playlistName);
				playlist.setShared(shared);

				Message message = handler.obtainMessage();
				// The web-service result is packed into arg1 for the handler.
				message.arg1 = plws.updatePlayList(playlist) ? 1 : 0;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Adds the item from the "itemInfo" extra to the given playlist at the given rank, first on
	 * the server and then in the local database. It returns the server result, and false when
	 * there is no item to add.
	 */
	private boolean insertItem2PlayList(int playListID, int rank) {
		boolean result = false;
		ItemInfo ii = bundle == null ? null : (ItemInfo) bundle.getSerializable("itemInfo");
		if (ii != null) {
			final List<PlayListItem> playList = new ArrayList<PlayListItem>();
			PlayListItem playListItem = new PlayListItem();
			playListItem.setCreateDate(new Date());
			playListItem.setPlayListID(playListID);
			playListItem.setRank(rank);

			playListItem.setItemID(ii.getItemID());
			playList.add(playListItem);

			result = homeWS.insertPlayListItem(playList);
			// The local add follows the server call whatever its result, so the two copies can
			// differ after a server failure.
			ldh.addToPlayList(ii.getItemID(), playListID);
			Log.i(this.getClass().getSimpleName(), "" + result);
		} else {
			Log.i(this.getClass().getSimpleName(), "No item to be added");
		}

		return result;
	}

}
