/*
 * Shows the tracks of one downloaded album and lets the user play a track, pause it, or add it to
 * a playlist. The tracks are read from the local database using the album id passed in the
 * launching Intent. onCreate reads ALBUM_NAME and ALBUM_ID, fills mTrackList through prepareLists,
 * then binds that list to the list view, and the adapter and click handlers all read the same list
 * by position. Tapping the track that is playing pauses it; tapping any other track opens a menu
 * that starts PlayerUI with the album's item ids or opens a playlist screen. onResume re-checks
 * the player and refreshes the rows.
 */
package com.gd.onemusic.library.ui;

import android.app.AlertDialog;
import android.content.Context;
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

public class MyLibraryAlbumDetailUI extends TabMenuUI {
    private ImageButton mBackbtn;
    private TextView mNav;
    private ListView mListView;
    private String mName;
    private int mId;
    /**
     * Filled once by prepareLists before the adapter is built; the adapter and both click paths
     * index into this same list, so list positions equal row positions.
     */
    private ArrayList<LibraryRecord> mTrackList = new ArrayList<LibraryRecord>();
    private LibraryItemAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AmpedApp.tabStack.push(this);

        // Expects the launching Intent to carry ALBUM_NAME and ALBUM_ID extras, as
        // MyLibraryAlbumUI supplies; with no extras at all, bundle is null and the next line
        // throws.
        Bundle bundle = getIntent().getExtras();
        mName = bundle.getString("ALBUM_NAME");
        mId = bundle.getInt("ALBUM_ID");
        
        setContentView(R.layout.amped_simple_listing);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.ampedNavLayout);
        // Set before setUpTabMenu; MyLibraryAlbumUI uses the same tab.
        tab_id = TAB_MY_LIBRARY;
        setUpTabMenu(this, layout);

        // The player shortcut is wired only when playback has already started; otherwise the right
        // button keeps its layout default.
        if (PlayerUI.isPlayerStarted()) {
            ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
            playerBtn.setBackgroundResource(R.drawable.btn_player);
            playerBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    {
                        Intent intent = new Intent(MyLibraryAlbumDetailUI.this, PlayerUI.class);
                        startActivity(intent);
                    }
                }
            });

        }
        mNav = (TextView) findViewById(R.id.amped_simple_listing_textView);

        mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);
        mBackbtn.setOnClickListener(backListener);


        mNav.setText(mName);

        // Load the tracks of this album
        prepareLists();
        
        mListView = (ListView) this.findViewById(R.id.amped_simple_listing_listView);
        listViewAdapter = new LibraryItemAdapter(this, mTrackList);
        mListView.setAdapter(listViewAdapter);
        mListView.setOnItemClickListener(listItemListener);
    }
    
    private void prepareLists() {

        LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");
        ArrayList<Track> tracks = ldh.getTracksByAlbumId(mId);

        LibraryUtil lu = new LibraryUtil(this, "mobileclient.db");
        Collection<LibraryRecord> result = lu.convert2LibraryRecord(tracks);
        // Appends rather than replaces, so a second call would duplicate every track in the list.
        mTrackList.addAll(result);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Repeated from onCreate because the player may have started while this screen was in the
        // background.
        if (PlayerUI.isPlayerStarted()) {
            ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
            playerBtn.setBackgroundResource(R.drawable.btn_player);
            playerBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    {
                        Intent intent = new Intent(MyLibraryAlbumDetailUI.this, PlayerUI.class);
                        startActivity(intent);
                    }
                }
            });

        }
        
        // Create runnable for posting
        final Runnable updater = new Runnable() {
            public void run() {
                if (listViewAdapter != null) {
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        };

        // A Handler made on the main thread defers the refresh until after onResume returns, so
        // the rows redraw on coming back to this screen.
        final Handler mHandler = new Handler();
        mHandler.post(updater);
    }

    private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> l, View v, final int position, long id) {
            final int posId = position;
            final Context context = MyLibraryAlbumDetailUI.this;

            String menus[] = context.getResources().getStringArray(R.array.library_item_menu);

            List<String> menuList = new ArrayList<String>();
            for (int i = 0; i < menus.length; i++) {
                menuList.add(menus[i]);
            }


            // The tap pauses instead of showing the menu only when a player exists, is playing,
            // and its item id matches the tapped row; the adapter is then told to redraw.
            if (AmpedApp.trackPlayer != null && AmpedApp.trackPlayer.isPlaying() && AmpedApp.trackPlayer.getItemId() == mTrackList.get(posId).getItemId()) {
                // The clicked track is playing: pause it
                AmpedApp.trackPlayer.pause();
                AmpedApp.trackPlayer.setPausedByCaller(true);
                listViewAdapter.notifyDataSetChanged();
            } else {
                AlertDialog actions = new AlertDialog.Builder(MyLibraryAlbumDetailUI.this).setTitle(mTrackList.get(position).getTrack() + " - " + mTrackList.get(position).getAlbum()).setAdapter(
                    new DialogItemAdapter(MyLibraryAlbumDetailUI.this, menuList), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Menu index 0 plays the track and index 1 adds it to a playlist; any
                            // other index from library_item_menu is ignored.
                            switch (item) {
                                case 0:
                                    // play the song
                                    playTrack(posId);
                                    break;
                                case 1:
                                    // add2Playlist
                                    ItemInfo ii = new ItemInfo();
                                    ii.setItemID(mTrackList.get(posId).getItemId());
                                    addToPlayList(ii);
                                    break;
                            }
                        }
                    }).show();
            }
        }
    };
    
    /**
     * Opens MyLibraryPlayListUI_v2 when Config.isOffline is set and MyLibraryPlayListUI otherwise,
     * passing the item and MyLibraryPlayListUI's add mission code to either screen.
     */
    private void addToPlayList(ItemInfo itemInfo) {
        Log.i(getClass().getName(), "added2Playlist -");
        Intent intent;
        if(Config.isOffline){
            intent = new Intent(this, MyLibraryPlayListUI_v2.class);
        } else {
            intent = new Intent(this, MyLibraryPlayListUI.class);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("itemInfo", itemInfo);
        bundle.putInt("MISSIONTYPE", MyLibraryPlayListUI.MISSION_ADD_TO_PLAYLIST);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
    /**
     * Sends PlayerUI the item ids of the whole album plus the index to start from. Rows with an
     * item id of 0 or less are left out, so the start index is looked up in the filtered list: ids
     * [12, 0, 30] with position 2 give LIST [12, 30] and index 1. If the tapped row itself has no
     * valid id, the index stays 0.
     */
    private void playTrack(int posId) {

        Intent intent = new Intent(this, PlayerUI.class);
        Bundle bundle = new Bundle();
        ArrayList<Integer> list = new ArrayList<Integer>();
        int pos = 0;

        for (LibraryRecord t : mTrackList) {
            // Add only tracks with a valid item id
            if (t.getItemId() > 0) {
                list.add(t.getItemId());
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == mTrackList.get(posId).getItemId()) {
                pos = i;
                break;
            }
        }

        bundle.putIntegerArrayList("LIST", list);
        // Despite the key name, this value is an index into LIST, not an item id.
        bundle.putInt("ITEMID", pos);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    
}
