/*
 * Shows store search results for one of three kinds (tracks, artists or albums), chosen by the
 * "type" extra, and lets the user switch kind or start a new search. onCreate reads "type", "word"
 * and "page" from the launching intent and highlights the matching tab button. It then wires an
 * AMPedListView subclass whose getNewRecords fetches one page from the matching web service and
 * whose getNumRecords reads the total from the first loaded record. Switching kind or searching
 * again relaunches this same activity with fresh extras. Tapping a row hands tracks to
 * AMPedItemClickListener, opens the artist top-rated screen for artists and opens album detail for
 * albums.
 */
package com.gd.onemusic.store.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomeAdapter;
import com.gd.onemusic.adapter.SearchAlbumAdapter;
import com.gd.onemusic.adapter.StoreArtistAdapter;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.artists.ws.ArtistsWS;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.listener.AMPedItemClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.store.ws.StoreWS;
import com.gd.onemusic.util.FunctionUtil;

import java.util.Collection;

public class StoreGlobalSearchResultUI extends TabMenuUI {

	/**
	 * Search kind from the "type" extra, compared case-insensitively against "track", "artist" and
	 * "album"; any other value leaves the tabs unhighlighted and no list loader is created.
	 */
	private String mSearchType;
	/**
	 * Search text from the "word" extra; it may be null and is passed unchanged to the web
	 * services and to the tab-switch intents.
	 */
	private String mSearchWord;
	private ListView mList;

	private EditText mSearchBox;
	private ImageButton mSearchBtn;
	private ImageButton back_btn;
	private ImageButton mClearBtn;

	private ImageButton mAlbum;
	private ImageButton mSong;
	private ImageButton mArtist;

	private TextView mNav;
	private ImageButton mAlphabetBtn;

	/**
	 * -1 until onCreate overwrites it with the "page" extra, which Bundle.getInt returns as 0 when
	 * absent; it is only used by AMPedItemClickListener for track rows.
	 */
	private int page = -1;
	/**
	 * Web-service helpers used by the album and artist loaders below, created once per screen
	 * instance; the track loader makes its own StoreWS instead.
	 */
	AlbumWS albumWS = new AlbumWS();

	ArtistsWS artistsWS = new ArtistsWS();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AmpedApp.tabStack.push(this);

		setContentView(R.layout.glabal_search_result);

		// Getting data intent
		Bundle bundle = getIntent().getExtras();

		// Passing the search
		mSearchType = bundle.getString("type");
		// The launching intent must carry extras with a non-null "type"; a null bundle or a
		// missing type throws here or at the equalsIgnoreCase checks below.
		mSearchWord = bundle.getString("word");
		page = bundle.getInt("page");
		tab_id = TAB_STORE;
		// ************** LINEAR LAYOUT *******************//
		// Set Into Linear Layout and Stack
		LinearLayout layout = (LinearLayout) findViewById(R.id.globalsearchResult_layout);
		setUpTabMenu(this, layout);

		// The player shortcut is styled and given a listener only once playback has started;
		// otherwise it keeps its layout state with no listener set here.
		if (PlayerUI.isPlayerStarted()) {
			// player button
			ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);

			playerBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(StoreGlobalSearchResultUI.this,
							PlayerUI.class);
					startActivity(intent);
				}
			});
		}

		// search button
		mSearchBtn = (ImageButton) findViewById(R.id.globalsearch_btn);
		mSearchBtn.setOnClickListener(searchListener);

		// alphabet search button
		mAlphabetBtn = (ImageButton) findViewById(R.id.globalsearch_AlphabetButton);
		mAlphabetBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(StoreGlobalSearchResultUI.this,
						StoreAlphabetSearchUI.class);
				// StoreAlphabetSearchUI reads the type and hands it on to its results.
				i.putExtra("type", mSearchType);
				startActivity(i);
			}
		});

		// tab buttons
		mSong = (ImageButton) findViewById(R.id.globalsearch_btnsong);
		mAlbum = (ImageButton) findViewById(R.id.globalsearch_btnartist);
		mArtist = (ImageButton) findViewById(R.id.globalsearch_btnalbum);
		// The three branches match the type case-insensitively, so "ARTIST" and "artist" both
		// select the same highlighting.
		if (mSearchType.equalsIgnoreCase("track")) {
			mSong.setBackgroundResource(R.drawable.artist_song_focused);
			mAlbum.setBackgroundResource(R.drawable.artist_albums);
			mArtist.setBackgroundResource(R.drawable.artist);
		} else if (mSearchType.equalsIgnoreCase("ARTIST")) {
			mSong.setBackgroundResource(R.drawable.artist_song);
			mAlbum.setBackgroundResource(R.drawable.artist_albums);
			mArtist.setBackgroundResource(R.drawable.artist_focused);
		} else if (mSearchType.equalsIgnoreCase("ALBUM")) {
			mSong.setBackgroundResource(R.drawable.artist_song);
			mAlbum.setBackgroundResource(R.drawable.artist_albums_focused);
			mArtist.setBackgroundResource(R.drawable.artist);
		}

		// Each tab listener restarts this activity with the same word, page 1 and its own type,
		// then finishes the current one, so switching kinds replaces the screen rather than
		// stacking it.
		mSong.setOnClickListener(songListener);
		mAlbum.setOnClickListener(albumListener);
		mArtist.setOnClickListener(artistListener);

		mNav = (TextView) findViewById(R.id.globalsearch_Title);
		mNav.setText(R.string.amped_nav_search_result);
		// back button
		back_btn = (ImageButton) findViewById(R.id.globalsearch_Back);

		mClearBtn = (ImageButton) findViewById(R.id.globalsearch_clearBtn);
		// on clicks
		back_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// mSearchBox is assigned further down in onCreate; this listener only dereferences it on a
		// click, by which time it is set.
		mClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchBox.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);

			}
		});

		// search box
		mSearchBox = (EditText) findViewById(R.id.globalsearch_box);
		mSearchBox.setHint(R.string.store_search_tracks_hint);
		// A null word leaves the box empty so the tracks hint shows.
		if (mSearchWord != null)
			mSearchBox.setText(mSearchWord);
		// hide the virtual keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);

		// search button
		mSearchBtn = (ImageButton) findViewById(R.id.globalsearch_btn);

		// result list
		mList = (ListView) findViewById(R.id.globalsearch_listView);

		// Create progress dialog
		ProgressDialog pd = ProgressDialog.show(this, null, getResources()
				.getText(R.string.global_loading_msg), true, false);
		pd.setCancelable(true);
		// cancelListener is inherited, since this class does not declare it.
		pd.setOnCancelListener(cancelListener);

		if (mSearchType.equalsIgnoreCase("track")) {
			final HomeAdapter listViewAdapter = new HomeAdapter(this);
			// getNewRecords(page) fetches one page of matches for mSearchWord, and getNumRecords
			// takes the total from the pagination of the first record already loaded, returning 0
			// while myList is null or empty. For example, if the first loaded track reports a
			// total of 37, getNumRecords returns 37 however many pages have been fetched.
			AMPedListView<ItemInfo> lvHelper = new AMPedListView<ItemInfo>(10) {
				private StoreWS sws = new StoreWS();

				@Override
				public Collection<ItemInfo> getNewRecords(int page) {
					return sws.searchItemBySubItemTypePaged(mSearchWord, page);
				}

				@Override
				public int getNumRecords() {
					return myList == null || myList.isEmpty() ? 0
							: myList.iterator().next().getPagination()
									.getTotalRecord();
				}
			};
			lvHelper.createListView(mList, this, listViewAdapter);
			// Track rows go to AMPedItemClickListener together with the adapter and the page value
			// read from the extras.
			mList.setOnItemClickListener(new AMPedItemClickListener(this,
					listViewAdapter, page));

		} else if (mSearchType.equalsIgnoreCase("artist")) {
			final StoreArtistAdapter listViewAdapter = new StoreArtistAdapter(this);
			AMPedListView<ArtistInfo> lvHelper = new AMPedListView<ArtistInfo>(
					10) {

				@Override
				public Collection<ArtistInfo> getNewRecords(int page) {
					return artistsWS.searchArtistBySubItemTypePaged(
							mSearchWord, page);
				}

				@Override
				public int getNumRecords() {
					return myList == null || myList.isEmpty() ? 0
							: myList.iterator().next().getPagination()
									.getTotalRecord();
				}
			};
			lvHelper.createListView(mList, this, listViewAdapter);
			// Artist rows open the top-rated screen, passing the artist the adapter holds at the
			// tapped position as the "artist" extra.
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(
							StoreGlobalSearchResultUI.this,
							StoreArtistTopRatedUI.class);
					intent.putExtra("artist",
							(ArtistInfo) listViewAdapter.getItem(position));
					startActivity(intent);
				}
			});
		} else if (mSearchType.equalsIgnoreCase("album")) {
			final SearchAlbumAdapter listViewAdapter = new SearchAlbumAdapter(this);
			AMPedListView<AlbumInfo> lvHelper = new AMPedListView<AlbumInfo>(10) {

				@Override
				public Collection<AlbumInfo> getNewRecords(int page) {
					return albumWS.searchAlbumBySubItemTypePaged(mSearchWord,
							page);
				}

				@Override
				public int getNumRecords() {
					return myList == null || myList.isEmpty() ? 0
							: myList.iterator().next().getPagination()
									.getTotalRecord();
				}
			};
			lvHelper.createListView(mList, this, listViewAdapter);
			// Album rows open album detail with the album as a serializable extra and page fixed
			// at 1.
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(StoreGlobalSearchResultUI.this,
							StoreAlbumDetailUI.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("album",
							(AlbumInfo) listViewAdapter.getItem(position));
					bundle.putInt("page", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			// Returning false after hiding the keyboard leaves the touch to the list, so scrolling
			// and item clicks still work.
			mList.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);
					return false;
				}
			});
		}

		// Dismissed at the end of onCreate, after the loader for the chosen kind has been set up.
		pd.dismiss();

	}

	private View.OnClickListener songListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Log.i("track", "track click");
			Bundle bundle = new Bundle();
			bundle.putString("word", mSearchWord);
			bundle.putInt("page", 1);
			bundle.putString("type", "track");
			Intent intent = new Intent(StoreGlobalSearchResultUI.this,
					StoreGlobalSearchResultUI.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};

	private View.OnClickListener artistListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Log.i("artist", "artist click");
			Bundle bundle = new Bundle();
			bundle.putString("word", mSearchWord);
			bundle.putInt("page", 1);
			bundle.putString("type", "artist");
			Intent intent = new Intent(StoreGlobalSearchResultUI.this,
					StoreGlobalSearchResultUI.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};

	private View.OnClickListener albumListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Log.i("album", "album click");
			Bundle bundle = new Bundle();
			bundle.putString("word", mSearchWord);
			bundle.putInt("page", 1);
			bundle.putString("type", "album");
			Intent intent = new Intent(StoreGlobalSearchResultUI.this,
					StoreGlobalSearchResultUI.class);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	};

	/**
	 * Starts a fresh track search for the box text on page 1, whatever kind is shown now; nothing
	 * happens if FunctionUtil.isSet rejects the text. Unlike the tab listeners it does not call
	 * finish(), so the current results stay beneath the new screen.
	 */
	private View.OnClickListener searchListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String sTxt = mSearchBox.getText().toString();

			if (FunctionUtil.isSet(sTxt)) {
				Bundle bundle = new Bundle();
				bundle.putString("word", sTxt);
				bundle.putInt("page", 1);
				bundle.putString("type", "track");
				Intent intent = new Intent(StoreGlobalSearchResultUI.this,
						StoreGlobalSearchResultUI.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

}
