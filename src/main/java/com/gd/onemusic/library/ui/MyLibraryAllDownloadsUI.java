/*
 * Shows the locally stored tracks as one list, either all of them or a recently added set, chosen
 * by the MISSIONTYPE intent extra. onCreate reads that extra, then prepareLists loads tracks from
 * the local database and turns them into LibraryRecord rows. The rows are sorted by album, and
 * groupByAlbums inserts album header rows; only after that is the adapter built over mTrackList.
 * Tapping a row pauses the shared AmpedApp.trackPlayer if that row is the one playing, and
 * otherwise offers a menu that opens the player or the playlist screen. In the all-tracks mode, a
 * long press deletes the track on a worker thread and, on success, restarts the screen to reload
 * the list.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.mobileclient.util.LibraryRecord;
import com.gd.mobileclient.util.LibraryUtil;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.DialogItemAdapter;
import com.gd.onemusic.adapter.LibraryItemAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyLibraryAllDownloadsUI extends TabMenuUI {
	
	// missions
	private static final int MISSION_ALLTRACKS = 0; 
	private static final int MISSION_RECENTLYADDED = 2;
	private static final int MISSION_ALLPLAYTRACKS = 5; 
	
	private ListView mListView;
	private TextView mTitle;
	private ImageButton mBackbtn;
	/**
	 * Stays -1 when the intent has no MISSIONTYPE extra; prepareLists then takes neither branch
	 * and the title keeps its "Loading..." text.
	 */
	private int missionType = -1;
	private LocalDataHandler ldh = null;
	/**
	 * Rows of the list view: tracks mixed with album header rows. groupByAlbums replaces this
	 * reference with a new list, so the adapter must be created after that call.
	 */
	private ArrayList<LibraryRecord> mTrackList = new ArrayList<LibraryRecord>();
	private LibraryItemAdapter listViewAdapter;
	
	private AdapterView.OnItemLongClickListener deleteListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// position indexes mTrackList including header rows; it is final so the worker thread
			// below can read it.
			new AlertDialog.Builder(MyLibraryAllDownloadsUI.this)
			.setMessage("Delete the track?")
			.setPositiveButton(R.string.string_ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int which) {
							
							// dismiss the dialog and relaunch the page
							
							final ProgressDialog pd = ProgressDialog
									.show(MyLibraryAllDownloadsUI.this,
											null,
											getResources().getText(
													R.string.global_loading_msg),
											true, false);

							// Created while running on the UI thread, so it is bound to that
							// thread's looper, and the dialog and activity calls in handleMessage
							// run there rather than on the worker.
							final Handler handler = new Handler() { // used to
																	// pass
																	// messages
																	// from
																	// child
																	// thread
																	// to main
																	// thread
								public void handleMessage(Message msg) {								
									boolean result = msg.getData().getBoolean("result");
									Log.d(getClass().getSimpleName(), "Successful deletion? " + result); 
									
									if(result){
										pd.dismiss();
										
										//re-launch the page
							    	    Intent intent = new Intent(MyLibraryAllDownloadsUI.this, MyLibraryAllDownloadsUI.class);
							    	    // Restarting in the all-tracks mode and finishing this
							    	    // instance rebuilds mTrackList from the database, because
							    	    // the current list still holds the deleted row.
							    	    intent.putExtra("MISSIONTYPE", MISSION_ALLTRACKS);
							    	    startActivity(intent);
										finish();
									}else {
										pd.dismiss();
										// On failure the list is left unchanged and only a toast
										// is shown.
										Toast.makeText(MyLibraryAllDownloadsUI.this, R.string.profile_update_failed, Toast.LENGTH_SHORT).show();
									}
								}
							};

							// The database deletion runs off the UI thread; its boolean result
							// comes back in a Bundle under the "result" key.
							Thread thread = new Thread(new Runnable() {
								public void run() {
									
									Log.i(getClass().getSimpleName(), "Deleting...");
									LocalDataHandler ldh = new LocalDataHandler(MyLibraryAllDownloadsUI.this,
											"mobileclient.db");
									
									//Ask LocalDataHandler to proceed the working
									boolean result = ldh.deleteItemById(mTrackList.get(position).getItemId(), true);
									
									// if success, reload the page after successfully delete a track; otherwise, ask user to try again
									Message message = handler.obtainMessage(); // message to main
																				// thread

									Bundle bundle = new Bundle();
									bundle.putBoolean("result", result);
									message.setData(bundle);
									handler.sendMessage(message);
								}
							});

							thread.start();

						}
					}).setNegativeButton(R.string.string_no, null).show();
			
			// Returning true marks the long press as consumed.
			return true;
		}
			
	};

	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			final int posId = position;
			String[] dialogItems = MyLibraryAllDownloadsUI.this.getResources().getStringArray(R.array.library_item_menu);
		    final List<String> list = new ArrayList<String>();
		    for (int i = 0; i < dialogItems.length; i++) {
		        list.add(dialogItems[i]);
		    }
			
		    
		    // A tap on the row whose item id matches the playing track pauses playback instead of
		    // opening the menu, and notifyDataSetChanged forces the rows to re-render.
		    if(AmpedApp.trackPlayer != null && AmpedApp.trackPlayer.isPlaying()
		    		&& AmpedApp.trackPlayer.getItemId() == mTrackList.get(posId).getItemId() ){
		    	AmpedApp.trackPlayer.pause();
		    	AmpedApp.trackPlayer.setPausedByCaller(true);
		        listViewAdapter.notifyDataSetChanged();
		    }
		    else
		    {
		        new AlertDialog.Builder(MyLibraryAllDownloadsUI.this)
		        .setTitle(mTrackList.get(position).getTrack() + " - " + mTrackList.get(position).getAlbum())
		        .setAdapter(new DialogItemAdapter(MyLibraryAllDownloadsUI.this, list), 
		    		new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int item) {
		                	// Menu index 0 opens the player at this row, and index 1 sends the
		                	// row's item id to the playlist screen; any other index does nothing.
		                	switch (item) {
		                	case 0:
		                		playTrack(posId);
		                		break;
		                	case 1:
		                		ItemInfo ii = new ItemInfo();
		                		ii.setItemID(mTrackList.get(posId).getItemId());
		                		addToPlayList(ii);
		                		
		                		break;
		                	default:
		                		break;
		                	}
		            }   
		        }).show();
		    }
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);
		
		setContentView(R.layout.amped_simple_listing);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.ampedNavLayout);
		  //Set up global tab menu
	  	tab_id=TAB_MY_LIBRARY;
	  	setUpTabMenu(this, layout);
	  	
	  	try {
	  		// getExtras() returns null when no extras were passed; the resulting exception is
	  		// caught, and missionType keeps -1.
	  		missionType = this.getIntent().getExtras().getInt("MISSIONTYPE"); 
	  	} catch (Exception e) {
	  		e.printStackTrace();
	  	}

		mListView = (ListView) findViewById(R.id.amped_simple_listing_listView);
	  	mTitle = (TextView) findViewById(R.id.amped_simple_listing_textView);
	  	mTitle.setText("Loading...");
	  	mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);		
	  	mBackbtn.setOnClickListener(backListener);
	  	mListView.setOnItemClickListener(listItemListener);
		
	  	// The player button gets its icon and click handler only when PlayerUI reports a started
	  	// player; onResume repeats this check for a player started while this screen was hidden.
	  	if ( PlayerUI.isPlayerStarted() ) {
			ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			
			playerBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(MyLibraryAllDownloadsUI.this, PlayerUI.class);
					startActivity(intent);
				}
			});
		}
		
	  	// Must run before the adapter is created below, because groupByAlbums swaps mTrackList for
	  	// a new list.
	  	prepareLists();
	  	
	  	//Revise title 
	  	if(missionType == MISSION_ALLTRACKS){
	  		// Only the all-tracks mode enables long-press deletion; both titles come from fixed
	  		// positions in the mylibrary_menu array.
	  		mTitle.setText(getResources().getStringArray(R.array.mylibrary_menu)[1]);
	  		mListView.setOnItemLongClickListener(deleteListener);
	  	}
	  	else if (missionType == MISSION_RECENTLYADDED){
	  		mTitle.setText(getResources().getStringArray(R.array.mylibrary_menu)[4]);
	  	}
	  	
	  	listViewAdapter = new LibraryItemAdapter(this, mTrackList);
	  	
	  	
		mListView.setAdapter(listViewAdapter);
	  	
	}

    private void prepareLists() {
    	Collection<LibraryRecord> result;
    	
    	LocalDataHandler ldh = new LocalDataHandler(MyLibraryAllDownloadsUI.this, "mobileclient.db");
    	
		ArrayList<Track> tracks = null;
		//switch list
		if (missionType==MISSION_ALLTRACKS || missionType == MISSION_ALLPLAYTRACKS) {
			// MISSION_ALLPLAYTRACKS loads the same tracks as MISSION_ALLTRACKS, but onCreate gives
			// it neither a title nor the delete listener.
			Log.i("All tracks or All play tracks", "Entered");
			tracks = ldh.getAllLocalTracks();  
		} else if (missionType==MISSION_RECENTLYADDED) {
			Log.v("MISSION_RECENTLYADDED", "Entered");
			tracks = ldh.getRecentlyAdded(19);
			Log.v("Recently added", "Number of records=" + tracks.size());
		}
    	
		LibraryUtil lu = new LibraryUtil(MyLibraryAllDownloadsUI.this, "mobileclient.db");
		result = lu.convert2LibraryRecord(tracks);

		mTrackList.addAll(result);
        //sorting the track list
        Collections.sort(mTrackList, new TrackComparator());
        // Collections.sort is stable, so tracks of one album keep the order convert2LibraryRecord
        // gave them; groupByAlbums depends on tracks of the same album being adjacent after the
        // sort.
        groupByAlbums();
    }
    
    /*
     * Order the item by album title alphabetically
     */
	private class TrackComparator implements Comparator<LibraryRecord> {
    
		/**
		 * Compares trimmed album titles ignoring case and clamps the result to -1, 0 or 1; for
		 * example, "abba " and "ABBA" compare as 0.
		 */
		public int compare(LibraryRecord o1, LibraryRecord o2) {
			int res = -1;
			if (o1 instanceof LibraryRecord && o2 instanceof LibraryRecord) {
				// the item is track
				String str1 = o1.getAlbum().trim();
				String str2 = o2.getAlbum().trim();
				res = str1.compareToIgnoreCase(str2);
				if (res > 0) {
					res = 1;
				} else if (res == 0) {
					res = 0;
				} else {
					res = -1;
				}
			}
			return res;
		}
	}
    /**
     * Inserts a header record before each album; albums whose title starts
     * with a non-ASCII character share a single "#" header.
     */
    public void groupByAlbums() {
        // Title of the previous distinct album, so a header is emitted only when the title
        // changes.
        String initial = null;
        int chineseSongCount = 0;
        ArrayList<LibraryRecord> list = new ArrayList<LibraryRecord>();
        for (int i=0; i<mTrackList.size(); i++) {
            String album_title = mTrackList.get(i).getAlbum().trim();
            // The comparison ignores case, matching the sort.
            if (initial == null || !initial.equalsIgnoreCase(album_title)) {
                // A first character above 127 is outside ASCII. All such albums share one "#"
                // header, added before the first of them in sorted order, and later ones get no
                // header of their own. Example: sorted albums "Abba", "abba", "Blue" give a header
                // "Abba", both Abba tracks, a header "Blue", then its track.
                if (album_title.length()>0 && album_title.charAt(0) > 127) {
                    if (chineseSongCount <= 0) {
                        list.add(new LibraryRecord("", "#", -1, "", -1, -1));
                    }
                    chineseSongCount++;
                } else {
                    list.add(new LibraryRecord("", album_title, -1, "", -1, -1));
                }
                initial = album_title;
            }
            list.add(mTrackList.get(i));
        }
        mTrackList = list;
    }
 	
 	@Override
 	protected void onResume() {
		
		super.onResume();
		
		if ( PlayerUI.isPlayerStarted() ) {
			ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			
			playerBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(MyLibraryAllDownloadsUI.this, PlayerUI.class);
					startActivity(intent);
				}
			});
		}
		
 		Runnable updater = new Runnable() {
 			public void run(){
 				//only need this code to make listview re-render all items regardless of event from outside
				if (listViewAdapter!=null) {
					listViewAdapter.notifyDataSetChanged();
				}
 			}   
 		};
 		// Posting runs the refresh on the main thread after onResume returns.
 		Handler handler = new Handler();
 		handler.post(updater);
 	}
    
	private void addToPlayList(ItemInfo itemInfo) {

		Log.i(getClass().getName(), "added2Playlist -");

		Intent intent;

		// Offline mode opens MyLibraryPlayListUI_v2, otherwise MyLibraryPlayListUI; both get the
		// same extras, including the mission constant defined on MyLibraryPlayListUI.
		if (Config.isOffline) {
			intent = new Intent(MyLibraryAllDownloadsUI.this,
					MyLibraryPlayListUI_v2.class);
		} else {
			intent = new Intent(MyLibraryAllDownloadsUI.this,
					MyLibraryPlayListUI.class);
		}

		Bundle bundle = new Bundle();

		bundle.putSerializable("itemInfo", itemInfo);

		bundle.putInt("MISSIONTYPE", MyLibraryPlayListUI.MISSION_ADD_TO_PLAYLIST);
		intent.putExtras(bundle);

		startActivity(intent);
		
	}
	
	private void playTrack(final int posId) {
		Intent intent = new Intent(MyLibraryAllDownloadsUI.this, PlayerUI.class);
		Bundle bundle = new Bundle();
		//only pass records with a positive item id to the player
		ArrayList<Integer> list = new ArrayList<Integer>();
		// pos is an index into the filtered id list, not an item id, despite the ITEMID key. It
		// stays 0 when the tapped row's id is absent, as with a header row, and the first match
		// wins for duplicate ids. Example: rows [header, 11, 12, header, 20] and a tap on position
		// 4 give LIST [11, 12, 20] and ITEMID 2.
		int pos = 0;
		for (LibraryRecord t: mTrackList) 
			if (t.getItemId() > 0) // header records carry an item id of -1
        		list.add(t.getItemId());
		for (int i=0;i<list.size();i++) {
			if (list.get(i) == mTrackList.get(posId).getItemId()) {
				pos = i;
				break;
			}
		}
		bundle.putIntegerArrayList("LIST", list);
		bundle.putInt("ITEMID", pos);
		
		intent.putExtras(bundle);
		
		MyLibraryAllDownloadsUI.this.startActivity(intent);
	}
    
}
