/*
 * Shows the user's playlists in a tab screen, in one of three modes chosen by the MISSIONTYPE
 * extra: browse playlists, edit them, or add the item passed as "itemInfo" to one of them.
 * onCreate loads the playlists on a worker thread through prepareList, which rebuilds listSource
 * with section placeholders. It then posts the mode to showPlaylistHandler, which binds the
 * adapter and that mode's click listener on the UI thread. The edit button switches to edit mode,
 * where tapping a row renames that playlist and the button creates a new one; both restart the
 * activity in browse mode so the list is fetched again. Server calls run on background threads and
 * report back through Handlers.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomePrivatePlayListAdapter;
import com.gd.onemusic.adapter.LibraryPlayListEditAdapter;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.entry.PlayListItem;
import com.gd.onemusic.entry.lcPlaylist;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.ws.service.impl.PlayListWS;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All playlist
 */

public class MyLibraryPlayListUI  extends TabMenuUI{
	
	/**
	 * Rows shown by the list view, so click positions index it directly. Placeholder entries with
	 * IDs -1 and -2 head the private and shared sections. It is filled on the worker thread by
	 * prepareList and read by the UI only after the handler message arrives.
	 */
	private ArrayList<PlayList> listSource = new ArrayList<PlayList>();
	private ArrayList<lcPlaylist> lcPlayList = new ArrayList<lcPlaylist>();
	private LibraryPlayListEditAdapter adapter;
	private ListView plListView;
	private ImageButton mBackbtn;
	private ImageButton mEditbtn;
	private Bundle bundle;
	/**
	 * Stays -1 only when reading the extras throws, for example when there are no extras at all. A
	 * bundle without the key gives 0 from getInt, which is browse mode.
	 */
	private int missionType=-1;
	public static final int MISSION_ALL_PLAYLISTS = 0;
	public static final int MISSION_SHOW_EDIT_VIEW = 1;
	public static final int MISSION_ADD_TO_PLAYLIST = 2;
	
	/**
	 * Used for the item inserts in listener and insertItem2PlayList; prepareList creates its own
	 * instance.
	 */
	HomeWS homeWS = new HomeWS();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		AmpedApp.tabStack.push(MyLibraryPlayListUI.this);
		try{
			bundle=this.getIntent().getExtras();
			missionType=bundle.getInt("MISSIONTYPE");
		}catch(Exception e){
		}			
		this.setContentView(R.layout.library_playlist);
		LinearLayout layout = (LinearLayout)this.findViewById(R.id.ampedNavLayout);
		super.tab_id=TAB_MY_LIBRARY;
		super.setUpTabMenu(this, layout);
		TextView title=((TextView)findViewById(R.id.amped_simple_listing_textView));
		// Browse and add modes share the playlist title. With -1 the layout's default title is
		// left unchanged.
		if(missionType==MISSION_ALL_PLAYLISTS|| missionType==MISSION_ADD_TO_PLAYLIST){
			title.setText(R.string.amped_nav_myPlaylist);
		}else if(missionType==MISSION_SHOW_EDIT_VIEW){
			title.setText("Edit Playlist");
		}
		//back btn  & edit btn
		mEditbtn = (ImageButton) findViewById(R.id.edit_btn);
		
		
	
		// The user can cancel the dialog, which is routed to cancelListener. Otherwise the worker
		// thread dismisses it once the list is ready.
		ProgressDialog pd = ProgressDialog.show(
                MyLibraryPlayListUI.this, null,
                getResources().getText(R.string.global_loading_msg), true,
                false);
		pd.setCancelable(true);
		pd.setOnCancelListener(cancelListener);
		// The server fetch runs off the UI thread. The message is sent only after prepareList
		// returns, so the handler always binds a complete listSource.
		new Thread(new Runnable() {
            public void run() {
                prepareList();
                Message message = showPlaylistHandler.obtainMessage();
                message.what = missionType;
				showPlaylistHandler.sendMessage(message);
				pd.dismiss();
            }
        }).start();		
	}
	
	/**
	 * Builds the sectioned row list. For example, two private playlists p1 and p2 and one shared
	 * playlist s1 become [-1, p1, p2, -2, s1], five rows. A section and its placeholder are left
	 * out when that section is empty.
	 */
	private void prepareList() {
		HomeWS homeWS = new HomeWS();
		listSource = (ArrayList<PlayList>) homeWS.getPrivatelists();
		ArrayList<PlayList> privateListSource = new ArrayList<PlayList>();
		ArrayList<PlayList> sharedListSource = new ArrayList<PlayList>();
		for(PlayList pl:listSource){
			if(pl.isShared()){
				sharedListSource.add(pl);
			} else {
				privateListSource.add(pl);
			}
		}
		// This empties only the fetched list object. Its playlists are still held in the two split
		// lists, which are added back below in section order.
		listSource.clear();;
	
		
		// A blank PlayList whose only set value is ID -1 stands for the private-section header.
		// Every click listener ignores IDs ≤ 0, so the header can never be opened, edited or added
		// to.
		PlayList pl = new PlayList();
		if(privateListSource.size()>0){
			pl.setPlayListID(-1);
			listSource.add(pl);
			listSource.addAll(privateListSource);	
		}
		
		if(sharedListSource.size()>0){
			PlayList pl1 = new PlayList();
			pl1.setPlayListID(-2);
			listSource.add(pl1);
			listSource.addAll(sharedListSource);	
		}
	}
	/**
	 * The handler is built while the activity object is constructed, on the main thread, so
	 * handleMessage runs there and may touch views. It receives messages from onCreate's worker
	 * thread and from resetListener, and msg.what carries the mode to bind.
	 */
	private Handler showPlaylistHandler = new Handler(){
		public void handleMessage(Message msg){
			plListView = (ListView) findViewById(R.id.playlist);
			plListView.setAdapter(new HomePrivatePlayListAdapter(MyLibraryPlayListUI.this, listSource));
			if(msg.what==MISSION_ALL_PLAYLISTS){
				plListView.setOnItemClickListener(allPlayListListener);
			}else if(msg.what==MISSION_SHOW_EDIT_VIEW){
				plListView.setOnItemClickListener(editItemListener);
			}else{
				plListView.setOnItemClickListener(listener);
			}
			//back
			mBackbtn=(ImageButton)findViewById(R.id.back_btn);
			mBackbtn.setOnClickListener(backListener);		
			//for edit onclick
			mEditbtn=(ImageButton)findViewById(R.id.edit_btn);
		
			// Entering edit mode rewires three controls. Back now restores browse mode, the button
			// now creates a playlist, and the list uses the edit adapter with rename-on-tap. The
			// re-fetch in the handler resets the button's listener each time browse mode is
			// rebound.
			mEditbtn.setOnClickListener(new OnClickListener(){
				public void onClick(View arg0) {
					mBackbtn.setOnClickListener(resetListener);
					mEditbtn.setBackgroundResource(R.drawable.btn_add);
					mEditbtn.setOnClickListener(addPlaylistListener);
				//for edit playlist	
					plListView.setAdapter(new LibraryPlayListEditAdapter(MyLibraryPlayListUI.this, listSource));
					/*listview for edit playlist*/
					plListView.setOnItemClickListener(editItemListener);
				}
				
			});	
		}
	};
	
	private OnItemClickListener allPlayListListener=new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) { 		
			// Only real playlists (positive IDs) open the detail screen, which receives the ID and
			// name.
			if(listSource.get(position).getPlayListID()>0)
			{
				Intent mIntent =new Intent(MyLibraryPlayListUI.this,MyLibraryPlayListDetailUI.class);
				Bundle bundle = new Bundle();
				bundle.putInt("plid", listSource.get(position).getPlayListID());		
				bundle.putString("plname", listSource.get(position).getName());
				mIntent.putExtras(bundle);
				startActivity(mIntent);
			}
		}
	};
	
	private OnItemClickListener listener=new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View  view,
				int position, long id) { 
			if(listSource.get(position).getPlayListID()<=0){
				return;
			}
			// The item to add comes from the extras bundle that onCreate read.
			ItemInfo ii = (ItemInfo) bundle.getSerializable("itemInfo");
			final ProgressDialog  pd_cancel = ProgressDialog.show(MyLibraryPlayListUI.this, null,
	                MyLibraryPlayListUI.this.getResources().getText(R.string.global_loading_msg), true, false);
			// This handler is created inside onItemClick on the UI thread, so the toast and the
			// listener switch run there.
			final Handler handleri = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	            	boolean result = msg.getData().getBoolean("result");   
               	 if(result){
               		 // Show msg if upload is OK
	        			pd_cancel.dismiss();
	        			Toast.makeText(MyLibraryPlayListUI.this, R.string.library_add_to_playlist, Toast.LENGTH_SHORT).show();
	        			// After a successful add, the list drops back to browse mode, so later
	        			// taps open playlists instead of adding the same item again.
	        			missionType = MISSION_ALL_PLAYLISTS;
	        			plListView.setOnItemClickListener(allPlayListListener);
           		 }
               	 // Show msg if upload is NOT OK
               	 else{
               		pd_cancel.dismiss();
               		Toast.makeText(MyLibraryPlayListUI.this, R.string.library_add_to_playlist_fail, Toast.LENGTH_SHORT).show();
               	 }
            		
	            }
	        };
			 new Thread(new Runnable() {
		            public void run() {
		           
		            	List<PlayListItem> playList = new ArrayList<PlayListItem>();
		        		PlayListItem playListItem = new PlayListItem();
		        		playListItem.setCreateDate(new Date());
		        		playListItem.setPlayListID(listSource.get(position).getPlayListID());
		        		// The new item takes its rank from the target playlist's getRank value.
		        		playListItem.setRank(listSource.get(position).getRank());
		        		Log.i(this.getClass().getName(), "itemId -" + ii.getItemID());
		        		playListItem.setItemID(ii.getItemID());
		        		playList.add(playListItem);
		        		boolean result =false;
		        		result =homeWS.insertPlayListItem(playList);
                    /** Send result back to the handler*/
		        		Log.i("homeWS.insertPlayListItem(playList)", ""+result);
		        		Message message = handleri.obtainMessage();
		        		Bundle data = new Bundle();
		        		data.putBoolean("result", result);
		        		message.setData(data);
		        		handleri.sendMessage(message);
		            }
		        }).start();
			 	 
		}
    		
	};
	
	private OnItemClickListener editItemListener = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			PlayList playlist = listSource.get(position);
			// Section placeholders (ID -1 or -2) cannot be renamed.
			if(playlist.getPlayListID()<=0){
				return;
			}
			final View textEntryView = LayoutInflater.from(MyLibraryPlayListUI.this).inflate(R.layout.edit_playlist_dialog, null);
			final TextView textView = (TextView) textEntryView.findViewById(R.id.editPlaylist_editBox);
			final PlayList curPlayList = playlist;	
			// If reading the playlist throws, these defaults are kept. The shared flag is captured
			// now so the rename writes it back unchanged.
			boolean shared = false;
			String name ="";
			try{
				shared =curPlayList.isShared();
				name=curPlayList.getName();	
			}catch(Exception e){
				e.printStackTrace();
			}
			final boolean sharedState=	shared;			
			textView.setText(name);
			textView.setHint(R.string.playlist_edit_hint);
			
			new AlertDialog.Builder(MyLibraryPlayListUI.this).setView(textEntryView).setTitle(R.string.playlist_edit_title).setPositiveButton(R.string.string_ok, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							final ProgressDialog  pd_cancel = ProgressDialog.show(MyLibraryPlayListUI.this, null,
									MyLibraryPlayListUI.this.getResources().getText(R.string.global_loading_msg), true, false);
							
							// The rename runs off the UI thread. The activity then restarts itself
							// in browse mode and finishes, so the list is fetched fresh from the
							// server instead of being patched in place.
							new Thread(new Runnable() {
								        public void run() {
								        	  String playlistName = textView.getText().toString();
								        	  PlayListWS plws = new PlayListWS();
									          curPlayList.setName(playlistName);
								        	  curPlayList.setShared(sharedState);
									          plws.updatePlayList(curPlayList);
											  pd_cancel.dismiss();
											  Intent intent = new Intent(MyLibraryPlayListUI.this, MyLibraryPlayListUI.class);
										      Bundle bundle = new Bundle();
										      bundle.putInt("MISSIONTYPE",  MISSION_ALL_PLAYLISTS);
										      intent.putExtras(bundle);
										      startActivity(intent);
										      MyLibraryPlayListUI.this.finish();
								        }
								    }
							).start();				
						}
			}).setNegativeButton(R.string.string_cancel, null).show();
		}	
	};
	
	/**
	 * Creates a new playlist named in a dialog, then adds the "itemInfo" item, if one was passed,
	 * as its first entry.
	 */
	private OnClickListener addPlaylistListener = new OnClickListener(){
		public void onClick(View view) {
			final PlayList curPlayList = new PlayList();
			final View textEntryView = LayoutInflater.from(MyLibraryPlayListUI.this).inflate(R.layout.edit_playlist_dialog, null);
			final TextView textView = (TextView) textEntryView.findViewById(R.id.editPlaylist_editBox);
			textView.setHint(R.string.playlist_edit_hint);
			textView.setText("");
			new AlertDialog.Builder(MyLibraryPlayListUI.this).setView(textEntryView).setTitle(R.string.playlist_edit_add).setPositiveButton(R.string.string_ok, 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface arg0, int arg1) {
					    final ProgressDialog  pd_cancel = ProgressDialog.show(MyLibraryPlayListUI.this, null,
					    getResources().getText(R.string.global_loading_msg), true, false);
						new Thread(new Runnable() {
					        public void run() {
					        	  String playlistName = textView.getText().toString();
					        	  PlayListWS plws = new PlayListWS();
					        	  Log.d(this.getClass().getSimpleName(), "libraryId=" + Config.libraryId);
					        	  curPlayList.setLibraryID(Config.libraryId);
					        	  curPlayList.setName(playlistName);
						          // createPlayList returns the new playlist ID; a positive ID
						          // counts as created. Only then is the item inserted at rank 0.
						          // In either case the activity restarts in browse mode.
						          int playListID = plws.createPlayList(curPlayList);
						          if (playListID > 0)
						        	  insertItem2PlayList(playListID, 0);
						          else
						        	  Log.d(this.getClass().getSimpleName(),  "Failed to create playlist");
								  pd_cancel.dismiss();
								  Intent intent = new Intent(MyLibraryPlayListUI.this, MyLibraryPlayListUI.class);
								  Bundle bundle = new Bundle();
								  bundle.putInt("MISSIONTYPE", MISSION_ALL_PLAYLISTS);
								  intent.putExtras(bundle);
								  startActivity(intent);
								  MyLibraryPlayListUI.this.finish();
					        }
					    }
					    ).start();		
					}
			}).setNegativeButton(R.string.string_cancel, null).show();
		}
	};
	
	/**
	 * Leaves edit mode without fetching from the server. Posting MISSION_ALL_PLAYLISTS makes the
	 * handler rebind the browse adapter and listener from the current listSource. It also points
	 * back and edit at their normal actions again.
	 */
	private OnClickListener resetListener = new OnClickListener() {
		public void onClick(View arg0) {
			mEditbtn =(ImageButton) findViewById(R.id.edit_btn);
			mEditbtn.setBackgroundResource(R.drawable.btn_edit_playlist);
			
			new Thread(new Runnable() {
		           public void run() {
		                Message message = showPlaylistHandler.obtainMessage();
		                message.what = MISSION_ALL_PLAYLISTS;
		                showPlaylistHandler.sendMessage(message);
		           }
		       }).start();
		}	
	};
	
	/**
	 * The playlist's modify date, name and shared flag are changed in memory before the server
	 * call, so they keep the new values even if the update fails. The Handler binds to the calling
	 * thread's Looper, so this must be called from a thread that has one, normally the UI thread.
	 * The adapter is refreshed only when the update returns true and an adapter is set.
	 */
	public void updatePlayListInfo(final PlayList playlist, final String text, final boolean sharedBtn) {
		
		final ProgressDialog  pd_cancel = ProgressDialog.show(MyLibraryPlayListUI.this, null,
		MyLibraryPlayListUI.this.getResources().getText(R.string.global_loading_msg), true, false);
		final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.getData().getBoolean("result")&& adapter!=null){
                	 adapter.notifyDataSetChanged();                                   	 
                }
                pd_cancel.dismiss();
            }
        };

        String playlistName = text;
        boolean shared = sharedBtn;
        playlist.setModifyDate(new Date());
        playlist.setName(playlistName);
        playlist.setShared(shared);
        // The thread runs the update and posts its result, which handleMessage handles on
        // the thread that created the handler.
        new Thread(new Runnable() { 
            public void run() {
                PlayListWS plws = new PlayListWS();
                boolean result = plws.updatePlayList(playlist);
                Message message = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putBoolean("result", result);
                message.setData(data);
                handler.sendMessage(message);
            }
        }).start();
    }
		/**
		 * Performs a blocking server call, so callers run it off the UI thread, as
		 * addPlaylistListener does. It returns false when no "itemInfo" extra was passed;
		 * otherwise it returns the insert result.
		 */
		private boolean insertItem2PlayList(int playListID, int rank) {
			boolean result = false;
			ItemInfo ii = (ItemInfo) bundle.getSerializable("itemInfo");
			if (ii != null) {
				List<PlayListItem> playList = new ArrayList<PlayListItem>();
				PlayListItem playListItem = new PlayListItem();
				playListItem.setCreateDate(new Date());
				playListItem.setPlayListID(playListID);
				playListItem.setRank(rank);
				playListItem.setItemID(ii.getItemID());
				playList.add(playListItem);
				result =homeWS.insertPlayListItem(playList);
				Log.i(this.getClass().getSimpleName(), ""+result);
			} else {
				Log.i(this.getClass().getSimpleName(), "No item to be added");
			}
			return result;
		}

    
    
}
