/*
 * Lists the tracks of one offline playlist and starts the player on a tapped track. onCreate reads
 * the playlist id and name from the intent, shows a loading dialog and runs prepareLists on a
 * worker thread. When the query finishes, the thread sends a message to a Handler created on the
 * UI thread, which binds the adapter, the click listener and the back button and dismisses the
 * dialog. The click listener sends every track's item id plus the tapped index to PlayerUI.
 */
package com.gd.onemusic.library.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.LibraryOfflinePlaylistItemAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

import java.util.ArrayList;

public class MyLibraryOfflinePlayListDetailUI extends TabMenuUI {
	private String TAG;
	private int  playlistId ;
	private String playlistName;
	private ArrayList<Track> itemInfolist;
	private int position;
	private LibraryOfflinePlaylistItemAdapter playlistItemAdapter;
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		TAG = this.getClass().getName();
		// If the intent has no extras, the exception is swallowed, leaving playlistId at 0 and
		// playlistName null.
		try {
			Bundle bundle = this.getIntent().getExtras();
			playlistId = bundle.getInt("plid");
			playlistName = bundle.getString("plname");
		}catch(Exception e){}
		setContentView(R.layout.amped_simple_listing_2);
		LinearLayout layout = (LinearLayout) findViewById(R.id.amped_simple_listing2_layout);
		tab_id=TAB_MY_LIBRARY;
		setUpTabMenu(this,layout);
		if(PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton)findViewById(R.id.amped_simple_listing_2_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyLibraryOfflinePlayListDetailUI.this, PlayerUI.class);
					startActivity(intent);		
				}
			});
		}
		TextView mNav = (TextView) findViewById(R.id.amped_simple_listing_2_nav);
		mNav.setText(getResources().getStringArray(R.array.mylibrary_menu)[1]);
		TextView mSubtitle = (TextView) findViewById(R.id.amped_simple_listing_2_subtitle);
		mSubtitle.setText(playlistName);
		final ProgressDialog pd = ProgressDialog.show(this, null, getResources().getText(
                R.string.global_loading_msg), true, false);
        pd.setCancelable(true);
        pd.setOnCancelListener(cancelListener);
        itemInfolist = new ArrayList<Track>();
		// Created in onCreate, so it runs on the UI thread; handleMessage only runs after
		// prepareLists has stored its result, so views are touched here and never from the worker.
		Handler handler = new Handler(){
			@Override
            public void handleMessage(Message msg)
            {
			
				ListView itemList = (ListView) findViewById(R.id.amped_simple_listing_2_listView);
				playlistItemAdapter = new LibraryOfflinePlaylistItemAdapter(MyLibraryOfflinePlayListDetailUI.this, itemInfolist);
				itemList.setAdapter(playlistItemAdapter);
				itemList.setOnItemClickListener(add2PlayUIListener);
				ImageButton cancel_btn = (ImageButton)findViewById(R.id.amped_simple_listing_2_back_btn);
				cancel_btn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						finish();
					}
				});
				pd.dismiss();	
            }
			
		};
		new Thread(new Runnable(){
            @Override
            public void run()
            {
            	// The query runs off the UI thread; the message carries no data because the result
            	// is already in itemInfolist.
            	prepareLists();
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }).start();
        
	}
	private void prepareLists() {
		LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");
		ArrayList<Track> plItem =new ArrayList<Track>();
		// The playlist id is passed to the query as its decimal string.
		plItem =  ldh.getPlayListItemTracks(Integer.toString(playlistId));
		itemInfolist = plItem;
	}
	private AdapterView.OnItemClickListener add2PlayUIListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// The tap is recorded in the position field before the extras are built.
			position = pos;
			Intent intent = new Intent(MyLibraryOfflinePlayListDetailUI.this, PlayerUI.class);
			Bundle bundle = new Bundle();
			int index = 0;
			ArrayList<Integer> list = new ArrayList<Integer>();
			// Ids are collected in playlist order so PlayerUI receives the same sequence the list
			// shows.
			for(Track t: itemInfolist)
			{
				list.add(t.getItemId());
			}
			// The tapped row's index in LIST, so repeated item ids keep their own positions: ids
			// 7, 3, 7 tapped at 2 give 2.
			if (position < list.size())
				index = position;
			bundle.putIntegerArrayList("LIST",list);
			bundle.putInt("ITEMID", index);
			// The type tag sent with the id list is ALBUM.
			bundle.putString("TYPE", "ALBUM");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
