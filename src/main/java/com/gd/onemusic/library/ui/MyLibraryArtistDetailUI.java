/*
 * Lists the locally stored tracks of one artist, whose name and id arrive as the ARTIST_NAME and
 * ARTIST_ID intent extras. onCreate reads the extras, then prepareLists loads that artist's tracks
 * from the local database and turns them into LibraryRecord rows in mTrackList; only then is the
 * adapter built over that list. Tapping a row pauses the shared AmpedApp.trackPlayer if that row
 * is the one playing, and otherwise offers a menu that opens the player or the playlist screen.
 * The rows are neither sorted nor grouped under album headers.
 */
package com.gd.onemusic.library.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import java.util.List;

public class MyLibraryArtistDetailUI extends TabMenuUI{
	
    private TextView mNav;
    private ListView mListView;
    private ImageButton mBackbtn;
    private LibraryItemAdapter listViewAdapter;
    private String mName;
    /**
     * Artist id from the ARTIST_ID extra; prepareLists uses it to query the local database.
     */
    private int mId;
    
    // local tracks of the selected artist
    private ArrayList<LibraryRecord> mTrackList = new  ArrayList<LibraryRecord>();

    
    private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes mTrackList directly, because no header rows are inserted in this
			// list.
			final int posId = position;   
			String[] dialogItems = MyLibraryArtistDetailUI.this.getResources().getStringArray(R.array.library_item_menu);
		    final List<String> list = new ArrayList<String>();
		    for (int i = 0; i < dialogItems.length; i++) {
		        list.add(dialogItems[i]);
		    }
			
		    
		    // A tap on the row whose item id matches the playing track pauses playback instead of
		    // opening the menu, and the adapter is notified so the rows re-render.
		    if(AmpedApp.trackPlayer != null && AmpedApp.trackPlayer.isPlaying()
		    		&& AmpedApp.trackPlayer.getItemId() == mTrackList.get(posId).getItemId() ){
		    	AmpedApp.trackPlayer.pause();
		    	AmpedApp.trackPlayer.setPausedByCaller(true);
		        listViewAdapter.notifyDataSetChanged();
		    }
		    else
		    {
		        new AlertDialog.Builder(MyLibraryArtistDetailUI.this)
		        .setTitle(mTrackList.get(position).getTrack() + " - " + mTrackList.get(position).getAlbum())
		        .setAdapter(new DialogItemAdapter(MyLibraryArtistDetailUI.this, list), 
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

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);
		
		//prepare data
		Bundle bundle = this.getIntent().getExtras();
		mName = bundle.getString("ARTIST_NAME");
		// Both extras are expected; getInt returns 0 when ARTIST_ID is absent from the bundle.
		mId = bundle.getInt("ARTIST_ID");
		
		//prepare layout
		setContentView(R.layout.amped_simple_listing);
		LinearLayout layout = (LinearLayout)findViewById(R.id.ampedNavLayout);
		tab_id=TAB_MY_LIBRARY;
		setUpTabMenu(this, layout);
		mNav = (TextView) findViewById(R.id.amped_simple_listing_textView);

		if ( PlayerUI.isPlayerStarted() ) {
			ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			
			playerBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {

					Intent intent = new Intent(MyLibraryArtistDetailUI.this, PlayerUI.class);
					startActivity(intent);
				}
			});
		}
        
		//prepare button
        mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);		
        mBackbtn.setOnClickListener(backListener);
        
        mNav.setText(mName); 
		
		// Fills mTrackList in place before the adapter is built, so the adapter holds the same
		// list object.
		prepareLists();
        
        mListView = (ListView) findViewById(R.id.amped_simple_listing_listView);

        listViewAdapter  = new LibraryItemAdapter(this, mTrackList);
        mListView.setAdapter(listViewAdapter);
        
        mListView.setOnItemClickListener(listItemListener);        

	}
	
    private void prepareLists() {
    	Collection<LibraryRecord> result;
    	
    	LocalDataHandler ldh = new LocalDataHandler(MyLibraryArtistDetailUI.this, "mobileclient.db");
    	
		ArrayList<Track> tracks = null;

		tracks = ldh.getTracksByArtistId(mId);
    	
		LibraryUtil lu = new LibraryUtil(MyLibraryArtistDetailUI.this, "mobileclient.db");
		result = lu.convert2LibraryRecord(tracks);

		// addAll appends, so the rows would build up if this ran twice on one instance; it is
		// called only from onCreate.
		mTrackList.addAll(result);

    }

	@Override
 	protected void onResume() {
		
		super.onResume();
		
		if ( PlayerUI.isPlayerStarted() ) {
			ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			
			playerBtn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(MyLibraryArtistDetailUI.this, PlayerUI.class);
					startActivity(intent);
				}
			});
		}
		
 		// refresh the list view so every item is re-rendered
 		Runnable updater = new Runnable() {
        	public void run(){
        		if (listViewAdapter != null) {
    				listViewAdapter.notifyDataSetChanged();
        		}
        	}   
        };
        Handler handler = new Handler();
        // Posted to the main looper so the refresh runs after onResume returns.
        handler.post(updater);
	}
	
	private void addToPlayList(ItemInfo itemInfo) {

		Log.i(getClass().getName(), "added2Playlist -");

		Intent intent;

		// Offline mode opens MyLibraryPlayListUI_v2, otherwise MyLibraryPlayListUI, with the same
		// extras either way.
		if (Config.isOffline) {
			intent = new Intent(MyLibraryArtistDetailUI.this,
					MyLibraryPlayListUI_v2.class);
		} else {
			intent = new Intent(MyLibraryArtistDetailUI.this,
					MyLibraryPlayListUI.class);
		}

		Bundle bundle = new Bundle();

		bundle.putSerializable("itemInfo", itemInfo);

		bundle.putInt("MISSIONTYPE", MyLibraryPlayListUI.MISSION_ADD_TO_PLAYLIST);
		intent.putExtras(bundle);

		startActivity(intent);
		
	}
	
	private void playTrack(final int posId) {
		Intent intent = new Intent(MyLibraryArtistDetailUI.this, PlayerUI.class);
		Bundle bundle = new Bundle();
		//only pass records with a positive item id to the player
		ArrayList<Integer> list = new ArrayList<Integer>();
		// pos is the index of the tapped track in the id list sent as LIST, despite the ITEMID
		// key, and it stays 0 if no id matches. Example: ids [7, 9, 7] and a tap on position 2
		// give ITEMID 0, because the first match wins.
		int pos = 0;
		for (LibraryRecord t: mTrackList) 
			if (t.getItemId() > 0)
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
		
		MyLibraryArtistDetailUI.this.startActivity(intent);
	}
}
