package com.gd.onemusic.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.mobileclient.util.LibraryRecord;
import com.gd.mobileclient.util.LibraryUtil;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.PlayerInfoItemAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Player screen with the queued tracks, the current title and prev/play/next controls. Commands
 * reach the player only as broadcasts. The list, title view, adapter and current id are static so
 * updatePlayerInfoTitle can refresh the screen from outside.
 */
public class PlayerInfoUI extends TabMenuUI {

	private static int currItemId;
	private static ArrayList<Integer> mList;
	private float vol;
	private ArrayList<LibraryRecord> mTrackList = new ArrayList<LibraryRecord>();
	private static TextView mNav;
	private static LocalDataHandler ldh;
	private ImageButton playpause_btn;
	private ListView mListView;
	private static BaseAdapter adapter;

	private boolean  isPlayed = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);       
		// With no extras, getExtras() returns null and the catch leaves mList and currItemId at
		// their static values from any earlier instance. mList can stay null.
		try{
			Bundle mBundle = this.getIntent().getExtras();

			mList = mBundle.getIntegerArrayList("LIST");
			currItemId = mBundle.getInt("ITEMID");
		}catch(Exception e)
		{
			// when no list comes with the intent, then nothing todo
			// it means the player was started, but no any music was played so far
		}

		// isPlayed starts from the player's real state; with no player it stays false.
		if(AmpedApp.trackPlayer!=null)
		{
			if(AmpedApp.trackPlayer.isPlaying())
			{
				isPlayed = true;
			}else
			{
				isPlayed = false;
			}
		}
		setContentView(R.layout.player_info);

		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ampedNavLayout);
		setUpTabMenu(this,linearLayout);
		ldh = new LocalDataHandler(this, "mobileclient.db");

		// title of the current track
		mNav = (TextView)this.findViewById(R.id.amped_simple_listing_textView);
		updateNav();		
		// back button
		ImageButton mCancelbtn = (ImageButton) findViewById(R.id.back_btn);
		mCancelbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton mMorebtn = (ImageButton) findViewById(R.id.more_btn);
		mMorebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// pre button
		ImageButton pre_btn = (ImageButton) findViewById(R.id.pre_btn);
		pre_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// get the previous song
				if(mList == null)
					return;
				int pos = mList.indexOf(currItemId);
				
				if(pos == 0){
					pos = mList.size()-1;  // if the current is the first one, go to the last one
				}else
				{
					pos--;
				}

				// store the current item id
				currItemId = mList.get(pos);
				handleMusic(PlayerUI.PRE_TRACK,-1);

				// update the list view and play button
				updateNav();
				updateListView();
			}
		});

		// play/pause button
		playpause_btn = (ImageButton) findViewById(R.id.playpause_btn);
		playpause_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				handleMusic(PlayerUI.PLAY_N_PAUSE,-1);
				updateListView();
				// The flag is flipped locally rather than read back from the player, so the button
				// assumes the toggle took effect.
				isPlayed = !isPlayed;
				updatePlayOrPauseBtn();

			}
		});

		// next button
		ImageButton next_btn = (ImageButton) findViewById(R.id.next_btn);
		next_btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {

				// get next song
				if(mList == null)
					return;
				int pos = mList.indexOf(currItemId);
				if(pos == mList.size()-1){
					pos = 0;  // if the current is the last one, go back to the first one
				}else
				{
					pos++;
				}

				// store the current playing song
				currItemId = mList.get(pos);
				handleMusic(PlayerUI.NEXT_TRACK,-1);

				updateNav();
				updateListView();
			}
		});

		updatePlayOrPauseBtn();

		// Generate playing track list from database
		prepareLists();

		mListView = (ListView) findViewById(R.id.trackList);
		adapter = new PlayerInfoItemAdapter(this, mTrackList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// if the click on the current selected item, start stop/pause the track
				if(currItemId == mList.get(position)){
					handleMusic(PlayerUI.PLAY_N_PAUSE,-1);
					updateListView();
					isPlayed = !isPlayed;
					updatePlayOrPauseBtn();
				}else
				{
					// if the click on other item, then need to start the new track from the beginning
					handleMusic(PlayerUI.PLAY_TRACK,mList.get(position));
					currItemId = mList.get(position);
					updateNav();
					updateListView();
				}


			}
		});
	}


	/**
	 * Get a list of music which need to play
	 */
	private void prepareLists() {
		// With no list, mTrackList stays empty and the adapter shows no rows.
		if(mList == null){
			return;
		}
		// Each id is looked up and converted on its own, so rows keep the order of mList.
		for (Integer itemId : mList) {
			Track track = ldh.getTrackByItemId(itemId.intValue());
			Collection<Track> result = new ArrayList<Track>();
			result.add(track);

			LibraryUtil lu = new LibraryUtil(this, "mobileclient.db");

			Collection<LibraryRecord> tracklist = lu.convert2LibraryRecord(result);

			mTrackList.addAll(tracklist);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		// remove player menu item
		menu.removeItem(MENU_COMMAND_PLAYER);
		return true;
	}

	/**
	 * Op codes used by this screen: 0 toggles the current track, 1 starts the given item, 3 and 4
	 * are previous and next, and 2 also carries VOL. An itemId of 0 or below sends no POSITION or
	 * ITEMID.
	 */
	private void handleMusic(int opCode,int itemId){
		// need to handle all music here

		Intent i = new Intent(Config.RECEIVER_INTENT_NAME);
		Bundle bundle = new Bundle();
		bundle.putInt("op", opCode);

		if(opCode == PlayerUI.SETMUSICVOL){
			bundle.putFloat("VOL",vol);
		}

		if(itemId > 0){
			// POSITION is 0 when there is no list; indexOf yields -1 for an id not in it.
			int pos = 0;
			if(mList != null)
				pos = mList.indexOf(itemId);
			bundle.putInt("POSITION",pos);
			bundle.putInt("ITEMID", itemId);
		}

		i.putExtras(bundle);
		this.sendBroadcast(i);
	}


	/**
	 * Refresh the play or pause button
	 */
	private void updatePlayOrPauseBtn(){

		if(isPlayed){
			playpause_btn.setBackgroundResource(R.drawable.btn_pause);
		}else
		{
			playpause_btn.setBackgroundResource(R.drawable.btn_play);
		}
	}

	/**
	 * Refresh the list view
	 */
	private static void updateListView(){
		if(adapter == null)
			return;
		Runnable updater = new Runnable() {
			public void run() {
				adapter.notifyDataSetChanged();
			}
		};

		// new Handler() binds to the calling thread's Looper, so this must be called from a thread
		// that has one, such as the UI thread.
		Handler myHandler = new Handler();
		myHandler.post(updater);
	}

	/**
	 * Refresh "currently playing track item"
	 */
	private static void updateNav(){
		if(mNav != null & ldh != null){
			Track t = ldh.getTrackByItemId(currItemId);
			mNav.setText(t.getName());

		}
	}

	/**
	 * This is a public method wrapper
	 * @param itemId
	 */
	public static void updatePlayerInfoTitle(int itemId){
		// currItemId is updated even when no screen exists; the title and list are refreshed only
		// if a screen has already been created.
		currItemId = itemId;
		updateNav();
		updateListView();
	}
}
