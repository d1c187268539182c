/*
 * Shows the downloaded artists in the library as an alphabetical list with letter headers, and
 * opens an artist's detail screen when a row is tapped. onCreate sets up the tab menu and the
 * player button. It then calls prepareLists, which reads downloaded artists from the local
 * database, sorts them with ArtistComparator and lets groupByArtistInitial rewrite mArtistList
 * with header rows. The adapter gets mArtistList only after that rewrite, and the click listener
 * indexes the same list, so list positions and entries stay in step.
 */
package com.gd.onemusic.library.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.db.Artist;
import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.LibraryArtistItemAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyLibraryArtistUI extends TabMenuUI {

    private ListView mListView;
	private TextView mTitle;
	private ImageButton mBackbtn;

	/**
	 * Holds artists and header rows in display order once prepareLists finishes; the adapter and
	 * the click listener both read it by position, so it must not be replaced after setAdapter.
	 */
	private List<LocalArtist> mArtistList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);
		setContentView(R.layout.amped_simple_listing);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ampedNavLayout);
		tab_id=TAB_MY_LIBRARY;
		setUpTabMenu(this,layout);
		// The player button is wired only while playback is running; otherwise the layout's
		// default button is left untouched.
		if(PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton)findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyLibraryArtistUI.this, PlayerUI.class);
					startActivity(intent);		
				}
			});
		}
		// Get UI instance
		mListView = (ListView) findViewById(R.id.amped_simple_listing_listView);
		mTitle = (TextView) findViewById(R.id.amped_simple_listing_textView);
		mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);
		mBackbtn.setOnClickListener(backListener);
		
		// Must run before setAdapter: grouping swaps in a new list object, and the adapter keeps
		// whichever list it was handed.
		prepareLists();
		
		mTitle.setText(getResources().getStringArray(R.array.mylibrary_menu)[2]);
		mListView.setAdapter(new LibraryArtistItemAdapter(this, mArtistList));
		mListView.setOnItemClickListener(listItemListener);
	}
	
	private void prepareLists() {
		mArtistList = new ArrayList<LocalArtist>();
		
		LocalDataHandler ldh = new LocalDataHandler(this, "mobileclient.db");
		ArrayList<Artist> artists = ldh.getAllDownloadArtists();
		for(int i=0; i<artists.size(); ++i) {
			// Each database artist keeps its id so a tap can pass it on to the detail screen.
			mArtistList.add(new LocalArtist(artists.get(i).getName(), artists.get(i).getArtistId()));
		}
		
		// Sorting on trimmed names, ignoring case, puts duplicates next to each other, which the
		// grouping step needs since it only compares each name with the last one kept.
		Collections.sort(mArtistList, new ArtistComparator());
		
		groupByArtistInitial();
	}
	
	/**
	 * Replaces mArtistList with a new list. A header row (id -1) is inserted whenever the first
	 * character changes ignoring case, and an artist is dropped when its trimmed name equals the previous kept
	 * one, ignoring case. For example, sorted "Abba", "Abba ", "Beck" becomes "A", "Abba", "B",
	 * "Beck". A name that is empty after trim is skipped.
	 */
	public void groupByArtistInitial(){

		Character initial = null;
		String title = ""; 
		int chineseSongCount = 0;
		ArrayList<LocalArtist> list  = new ArrayList<LocalArtist>();
		for (int i = 0; i < mArtistList.size(); i++) {
			String artist_title = mArtistList.get(i).getArtist().trim();
			if (artist_title.length() == 0) {
				continue;
			}
			Character track_artist_initial = Character.toUpperCase(artist_title.charAt(0));
			// Names whose first character code is above 127 do not get their own letter; they all
			// share a single "#" header, added only the first time such a name starts a new group.
			if(initial == null || initial!=track_artist_initial){
				if(artist_title.charAt(0) > 127){
					if(chineseSongCount <= 0) {
						list.add(new LocalArtist("#", -1));
					}
					chineseSongCount++;
				}
				else{
					list.add(new LocalArtist(""+track_artist_initial, -1));
					
				}
				initial = track_artist_initial;
			}
			if(!title.equalsIgnoreCase(artist_title)){
				list.add(mArtistList.get(i));
				title = artist_title;
			}
		}
		mArtistList = list;
	}
	
	
	/**
	 * Positions map straight into mArtistList, so header rows take this path too and pass their
	 * label with id -1.
	 */
	private AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(MyLibraryArtistUI.this,
					MyLibraryArtistDetailUI.class);
			String artistName = mArtistList.get(position).getArtist();
			int artistId = mArtistList.get(position).getArtistId();
			Bundle bundle = new Bundle();
			bundle.putString("ARTIST_NAME", artistName);
			bundle.putInt("ARTIST_ID", artistId);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
		
	/**
	 * Pairs a display name with an artist id; the header rows built by the grouping step use id
	 * -1.
	 */
	public class LocalArtist {
		private String mName;
		private int mId;

		public LocalArtist(String name, int id) {
			mName = name;
			mId = id;
		}

		public String getArtist() {
			return mName;
		}

		public int getArtistId() {
			return mId;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the player-button setup from onCreate so the button appears when playback
		// started after this screen was created.
		if(PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton)findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyLibraryArtistUI.this, PlayerUI.class);
					startActivity(intent);		
				}
			});
		}
	}		
	// the comparator that helps sort the artist list
	private class ArtistComparator implements Comparator<LocalArtist> {
		@Override
		public int compare(LocalArtist arg0, LocalArtist arg1) {
			String str1 = arg0.getArtist().trim();
			String str2 = arg1.getArtist().trim();
			int res = str1.compareToIgnoreCase(str2);
			// Collapses the compareToIgnoreCase result to -1, 0 or 1; for example "abba " against
			// "ABBA" trims to equal names and gives 0.
			return (res > 0 ? 1 : (res == 0 ? 0 : -1));
		}
	}

}
