/*
 * Shows the tracks of one saved playlist under the My Library tab and lets the user play or delete
 * them. onCreate reads the playlist id and name from the intent extras. It then runs prepareLists
 * on a worker thread to fill itemInfolist from web services, and a main-thread Handler binds the
 * list view afterwards. A long click on a row asks for confirmation and deletes that track on
 * another worker thread. On success the screen relaunches itself with the same extras so the list
 * is reloaded.
 */
package com.gd.onemusic.library.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.LibraryPlaylistItemAdapter;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.listener.AMPedPlaylistItemListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.ws.service.impl.PlaylistItemWS;

import java.util.ArrayList;
import java.util.List;

public class MyLibraryPlayListDetailUI extends TabMenuUI {

	/**
	 * Created only once the worker thread has loaded the items, so it stays null until then;
	 * onResume checks for that.
	 */
	private LibraryPlaylistItemAdapter playlistItemAdapter;
	
	/**
	 * Filled by the worker thread in prepareLists and then handed to the adapter and click
	 * listener; row positions index straight into it.
	 */
	private ArrayList<ItemInfo> itemInfolist;

	private String playlistName;

	private int playlistId;
	
	/**
	 * Builds a confirmation message from the tapped row's title and artists, then deletes that
	 * single track from the playlist if the user confirms.
	 */
	private AdapterView.OnItemLongClickListener deleteListener = new AdapterView.OnItemLongClickListener() {
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent,
				View view, final int position, long id) {
			List<ArtistInfo> artistInfoList = itemInfolist.get(position).getArtistInfoCol();
			StringBuffer sb = new StringBuffer();
			// Appends every artist but the last, comma-separated; the last is added below so the
			// joined text ends with " - ". For artists A, B, C this gives "A,B", then ",C - ".
			for (int i = 0; i < artistInfoList.size() - 1; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(artistInfoList.get(i).getName());
			}
			sb.append((artistInfoList.size() > 1 ? "," : "") + artistInfoList.get(artistInfoList.size() - 1).getName() + " - ");
			String msg = "";
			msg += "Confirm to delete the track?\n";
			// Assumes the item has at least one DataInfo.
			msg += itemInfolist.get(position).getDataInfoCol().get(0).getName();
			msg += " - ";
			msg += sb.toString();
			
			// Declared final outside the dialog so the worker thread below can fill and send them.
			final PlayListItem playListItem = new PlayListItem();
			final ArrayList<PlayListItem> playListItemList = new ArrayList<PlayListItem>();
			
			new AlertDialog.Builder(MyLibraryPlayListDetailUI.this)
            .setMessage(msg)
            .setPositiveButton(R.string.string_ok,
    		new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				
    				final ProgressDialog pd = ProgressDialog.show(
    						MyLibraryPlayListDetailUI.this, 
    						null, 
    						MyLibraryPlayListDetailUI.this.getResources().getText(R.string.global_loading_msg), 
    						true, 
    						false);
    				
    				// Created inside the click callback on the main thread, so handleMessage runs
    				// there and can dismiss the dialog and start activities.
    				final Handler handler = new Handler() {
    					
    					@Override
        	   			public void handleMessage(Message msg) {
    						boolean result = msg.getData().getBoolean("result");
    						
    						Log.d(this.getClass().getSimpleName(), "Successful deletion? " + result);
    						
        		   			pd.dismiss();
        		   			
        		   			// On success the activity starts a fresh copy of itself with the same
        		   			// plid and plname extras and finishes this one, so the track list is
        		   			// fetched again rather than edited in place.
        		   			if (result) {
        		   				Intent intent = new Intent(MyLibraryPlayListDetailUI.this, MyLibraryPlayListDetailUI.class);
        						Bundle bundle = new Bundle();
        						bundle.putInt("plid", playlistId); 
        						bundle.putString("plname", playlistName); 
        						intent.putExtras(bundle);
        						startActivity(intent);
        						MyLibraryPlayListDetailUI.this.finish();
        		   			} else {
        		   				Toast.makeText(MyLibraryPlayListDetailUI.this, R.string.profile_update_failed, Toast.LENGTH_SHORT).show();
        		   			}
        	   	        }

        	   		};
        	   		
        	   		// The web-service call runs off the main thread; its boolean outcome travels
        	   		// back in the message bundle under "result".
        	   		new Thread(new Runnable() {
        	   			public void run() {
        	   				
        	   				playListItem.setItemID(itemInfolist.get(position).getItemID());
        	   				playListItem.setPlayListID(playlistId);
        	   				
        	   				playListItemList.add(playListItem);
        	   				PlaylistItemWS plws = new PlaylistItemWS();
        	   				// The list holds exactly one PlayListItem, pairing the tapped row's
        	   				// item id with this playlist id.
        	   				boolean result = plws.deletePlayListItem(playListItemList);
        	   				    	   				
        	   				Message message = handler.obtainMessage();
        	   				
        	   				Bundle bundle = new Bundle();
        	   				bundle.putBoolean("result", result);
        	   				message.setData(bundle);
        	   				
        	   				handler.sendMessage(message);
        	   			}
        	   		}).start();
    			}
    		})
    		.setNegativeButton(R.string.string_no, null)
    		.show();
				
				// Returning true consumes the long click.
				return true;
			}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// get Playlist Id and name
		try {
			// Both values come from the launching intent; the delete handler passes the same keys
			// when it relaunches this screen.
			Bundle bundle = getIntent().getExtras();
			playlistId = bundle.getInt("plid");
			playlistName = bundle.getString("plname");
		} catch (Exception e) {
			
		}
		
		setContentView(R.layout.amped_simple_listing_2);
		LinearLayout layout = (LinearLayout)findViewById(R.id.amped_simple_listing2_layout);
		
		tab_id = TAB_MY_LIBRARY;
		setUpTabMenu(this, layout);
		// The player shortcut is shown only while a player session is running; onResume repeats
		// this for when the user returns.
		if(PlayerUI.isPlayerStarted()){
			ImageButton playerBtn = (ImageButton)findViewById(R.id.amped_simple_listing_2_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
	        playerBtn.setOnClickListener(new View.OnClickListener() {	
	            @Override
	            public void onClick(View view) {
	                Intent intent = new Intent(MyLibraryPlayListDetailUI.this, PlayerUI.class);
	                startActivity(intent);
	            }
	         });
		}
		
		TextView mNav =(TextView)findViewById(R.id.amped_simple_listing_2_nav);
		// Takes the second entry of the My Library menu labels as the header text.
		mNav.setText(getResources().getStringArray(R.array.mylibrary_menu)[1]);
		
		TextView mSubtitle =(TextView)findViewById(R.id.amped_simple_listing_2_subtitle);
		mSubtitle.setText(playlistName);
		
		ProgressDialog pd = ProgressDialog.show(
				this, 
				null, 
				getResources().getText(R.string.global_loading_msg), 
				true, 
				false);
		pd.setCancelable(true);
		// Cancelling the dialog hands control to cancelListener, while the worker thread keeps
		// loading.
		pd.setOnCancelListener(cancelListener);
		
		// Must exist before the worker thread starts, because prepareLists adds to it.
		itemInfolist = new ArrayList<ItemInfo>();
		
		final ProgressDialog d = pd;
		final MyLibraryPlayListDetailUI ui = this;

		// create a handler for UI updating
		final Handler handler = new Handler() {
	   		public void handleMessage(Message msg) {
	   			ListView itemList = (ListView) findViewById(R.id.amped_simple_listing_2_listView);
	   			playlistItemAdapter = new LibraryPlaylistItemAdapter(MyLibraryPlayListDetailUI.this, itemInfolist);
	   			itemList.setAdapter(playlistItemAdapter);
	   			
	   			itemList.setOnItemClickListener(new AMPedPlaylistItemListener((Context)ui, itemInfolist, playlistItemAdapter));
	   			itemList.setOnItemLongClickListener(deleteListener);

	   			ImageButton cancel_btn = (ImageButton)findViewById(R.id.amped_simple_listing_2_back_btn);
	   			cancel_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						MyLibraryPlayListDetailUI.this.finish();
					}
				});
	   			
	   			d.dismiss();
		    }
	  	};

		// create a worker thread
		new Thread(new Runnable() {
	   		// The empty message only signals completion; the data itself is shared through
	   		// itemInfolist.
	   		public void run() {
	   			
	   			prepareLists();
	   				   				
	   			Message message = handler.obtainMessage();
	   			
	   			handler.sendMessage(message);
	   		}
		}).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(PlayerUI.isPlayerStarted()){
			ImageButton playerBtn = (ImageButton)findViewById(R.id.amped_simple_listing_2_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {	
	            @Override
	            public void onClick(View view) {
	                Intent intent = new Intent(MyLibraryPlayListDetailUI.this, PlayerUI.class);
	                startActivity(intent);
	            }
			});
			 // Refreshes rows on return from the player, so any change in playing state shows;
			 // skipped while the adapter is not yet built.
			 final Runnable updater = new Runnable() {
			        public void run() {				
			        	if(playlistItemAdapter!=null){
			        		playlistItemAdapter.notifyDataSetChanged();
			        	}		
					}
				};
				final Handler handler = new Handler();
		        handler.post(updater);
		}
	}
	
	/**
	 * Runs on the worker thread and blocks on network calls.
	 */
	private void prepareLists() {
		
		// prepare Playlist track items
		PlaylistItemWS pliws = new PlaylistItemWS(); 
		ItemInfoWS iiws = new ItemInfoWS(Config.getConnectString_MobileClient(), "http://ws.business.example/");
		List<Integer> playListID = new ArrayList<Integer>();
		
		playListID.add(playlistId);
		
		// Asks for items of this one playlist, passing 1 and 100 as the last two arguments. A null
		// reply leaves itemInfolist empty and the list shows no rows.
		List<PlayListItem> plitems = pliws.getPlayListItemByPlayListID(playListID, 1, 100);
		if (plitems == null)
			return;
		
		// Fetches item details one call per track, in playlist order, so the list order matches
		// the service's order.
		for (PlayListItem item : plitems) {
			ItemInfo ii = iiws.getItemInfo("ALL", item.getItemID()); 
			itemInfolist.add(ii);
		}
	}
}
