/*
 * Runs the Store tab's album screen, which has two panels on a ViewFlipper. The first panel is a
 * paged album list built in initMenu. It shows search results when the launching intent carried a
 * "searchTxt" extra, and a second AlbumWS query otherwise. Tapping the search box flips to the
 * second panel, which has artist, album and song tabs. Each text change or tab switch runs
 * doSearch, which builds a fresh adapter and JSearchListViewFactory for the active tab. Row clicks
 * open album detail or artist screens, and the back key offers to exit the whole process.
 */
package com.gd.onemusic.album.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.SearchAlbumAdapter;
import com.gd.onemusic.adapter.SearchedAlbumAdapter;
import com.gd.onemusic.adapter.SearchedArtistAdapter;
import com.gd.onemusic.adapter.SearchedSongAdapter;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.component.CustomTabViewGroup;
import com.gd.onemusic.component.JSearchListViewFactory;
import com.gd.onemusic.component.TabButton;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedAlbum;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedArtist;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedSong;
import com.gd.onemusic.listener.CommentTextOnKeyListener;
import com.gd.onemusic.listener.jAMPedItemClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.ws.helper.SearchJHelper;

import java.util.Collection;

public class StoreAlbumUI  extends TabMenuUI {
	protected String TAG;
	protected Context mContext;
	
	private TextView title;
	private ImageButton backBtn;
	private ImageButton mAlphabetBtn;

	private TextView mListInfo;
	private ListView mList;
	
	private ImageButton mSearchBtn;
	private ImageButton mClearBtn;
	private EditText mSearchBox;

	
	/**
	 * Read from the "page" extra with a default of 1. In the shown code it only reaches the song
	 * click listener, not the album list helper.
	 */
	private int page = 1;
	/**
	 * Stays null unless the launching intent supplies "searchTxt". The null check in getNewRecords
	 * uses it to pick which AlbumWS query feeds the first panel.
	 */
	private String searchTxt = null;
	
	private ViewFlipper vFlipper;
	private AutoCompleteTextView searchAuto;
	
	private SearchedArtistAdapter searchedArtistAdapter;
	private ListView searchedArtistList;
	private JSearchListViewFactory<SearchedArtist> jArtistfactory;
	
	private JSearchListViewFactory<SearchedAlbum> jAlbumfactory;
	private SearchedAlbumAdapter searchedAlbumAdapter;
	private ListView searchedAlbumList;
	
	private SearchedSongAdapter searchedSongAdapter;
	private ListView searchedItemList;
	private JSearchListViewFactory<SearchedSong> jSongfactory;
	private Button cancelBtn;
	
	/**
	 * The three values double as the child indexes passed to CustomTabViewGroup.setToScreen and as
	 * the cases in doSearch. searchTab starts at SEARCH_ALBUM to match the album button being
	 * active at start.
	 */
	private final int SEARCH_ARTIST = 0;
	private final int SEARCH_ALBUM = 1;
	private final int SEARCH_SONG = 2;
	private int searchTab = SEARCH_ALBUM;
	
	/**
	 * Shared by every page request the album list helper makes.
	 */
	AlbumWS albumWS = new AlbumWS();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed onto the app-wide tab stack on every creation of this activity.
		AmpedApp.tabStack.push(this);
		
		TAG = getClass().getSimpleName();
		
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_artistalbum_main);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.StoreMainLayout);
		// The tab id is assigned before setUpTabMenu runs, so the menu is built with this screen
		// as the Store tab.
		this.tab_id = TAB_STORE;
		this.setUpTabMenu(this, layout);
		
		// Assigned after setUpTabMenu, but before any listener that reads it can fire.
		mContext = this;
		
		Log.i(TAG, "" + this.tab_id);
		vFlipper = (ViewFlipper)findViewById(R.id.viewFlipperArtistAlbum);
		
		searchedAlbumList = (ListView)findViewById(R.id.searchAlbum);
		searchedAlbumList.setOnItemClickListener(new AlbumOnItemClickListener());
		searchedArtistList = (ListView)findViewById(R.id.searchArtist);
		searchedArtistList.setOnItemClickListener(new ArtistOnItemClickListener());
		// The song list gets its click listener in searchSongAsync, rebuilt with each new song
		// adapter.
		searchedItemList = (ListView)findViewById(R.id.searchSong);
		
		// Cancel undoes what tapping the search box did: it hides itself, flips back to the first
		// panel, hides the keyboard and clears the text. Clearing the text fires afterTextChanged,
		// which searches only if FunctionUtil.isSet accepts the empty string.
		cancelBtn = (Button)findViewById(R.id.cancelSearch);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelBtn.setVisibility(View.GONE);
				vFlipper.showPrevious();
				FunctionUtil.hideVirtualKeyBroad(mContext,searchAuto);
				searchAuto.setText("");
			}
		});
		
		searchAuto = (AutoCompleteTextView) findViewById(R.id.searchAuto);
		searchAuto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips forward only while the first child is showing, so repeated taps never move
				// past the search panel. The animations set here are also the ones the cancel
				// button's showPrevious plays.
				if(vFlipper.getDisplayedChild() <= 0){
					cancelBtn.setVisibility(View.VISIBLE);
					vFlipper.setInAnimation(inFromBottomAnimation());
					vFlipper.setOutAnimation(outToTopAnimation());
					vFlipper.showNext();
				}
			}
		});
		
		searchAuto.addTextChangedListener(new SearchTextWatcher());
		searchAuto.setOnKeyListener(new CommentTextOnKeyListener(mContext));
		
		final TabButton btnArtist = (TabButton)findViewById(R.id.artistTab);
		final TabButton btnAlbum = (TabButton)findViewById(R.id.albumTab);
		final TabButton btnSong = (TabButton)findViewById(R.id.songTab);
		final CustomTabViewGroup tabView = (CustomTabViewGroup)findViewById(R.id.searchTabViewGroup);
		tabView.setToScreen(SEARCH_ALBUM);
		
		btnArtist.setActive(false);
		btnSong.setActive(false);
		btnAlbum.setActive(true);
		
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The isActive guard makes a tap on the current tab do nothing. A real switch
				// reruns the search with the box's current text, so the newly shown list is filled
				// for the same query.
				if(!btnAlbum.isActive()){
					Log.i(TAG, "btnAlbum click");
					btnArtist.setActive(false);
					btnAlbum.setActive(true);
					btnSong.setActive(false);
					tabView.setToScreen(SEARCH_ALBUM);
					searchTab = SEARCH_ALBUM;
					doSearch(searchAuto.getText().toString());
				}
			}
		});
		
		btnSong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!btnSong.isActive()){
					btnArtist.setActive(false);
					btnAlbum.setActive(false);
					btnSong.setActive(true);
					tabView.setToScreen(SEARCH_SONG);
					searchTab = SEARCH_SONG;
					doSearch(searchAuto.getText().toString());
				}
			}
		});
		
		btnArtist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!btnArtist.isActive()){
					btnArtist.setActive(true);
					btnAlbum.setActive(false);
					btnSong.setActive(false);
					tabView.setToScreen(SEARCH_ARTIST);
					searchTab = SEARCH_ARTIST;
					doSearch(searchAuto.getText().toString());
				}
			}
		});
		
		// The player button gets its icon and click handler only if the player is already running
		// when this screen is created.
		if(PlayerUI.isPlayerStarted()){
			ImageButton playerBtn = (ImageButton)findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View arg0) {
	            	Intent intent = new Intent(StoreAlbumUI.this,PlayerUI.class);
	                startActivity(intent);
	            }	
	        });
		}
		
		title = (TextView)findViewById(R.id.StoreItemTitle);
		backBtn = (ImageButton)findViewById(R.id.StoreItemBack);
		
		mListInfo = (TextView)findViewById(R.id.StoreListInfo);
		// This subtitle is replaced by initMenu at the end of onCreate.
		mListInfo.setText(R.string.featured_artists_subtitle);
		
		mList = (ListView)findViewById(R.id.StoreMenuList_v2);
		
		// If extras exist but carry no "name", the title keeps whatever text the layout gave it.
		// Only a missing bundle sets the albums title.
		Bundle data = this.getIntent().getExtras();

		String name = null;
		if(data != null){
			searchTxt = data.getString("searchTxt");
			page = data.getInt("page",1);
			name = data.getString("name");
			if(name != null){
				title.setText(name);
			}
		}else{
			title.setText(R.string.amped_nav_albums);
		}
		
		backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
		
		// Runs last because it needs mList and mListInfo, which are looked up above.
		this.initMenu();
	}
	
	private void initMenu(){
		// Shown and dismissed within this one method, which runs on the UI thread. The cancel
		// listener is only reached if the user cancels while the dialog is still up.
		ProgressDialog pd = ProgressDialog.show(
				this,
				getResources().getText(R.string.global_loading_title),
				getResources().getText(R.string.global_loading_msg),
				true, 
				false);
		pd.setCancelable(true);
		pd.setOnCancelListener(cancelListener);
		
		mListInfo.setText(R.string.featured_albums_subtitle);
		
		final SearchAlbumAdapter listViewAdapter = new SearchAlbumAdapter(this );
		// Each page request asks getNewRecords for one page number. The query is chosen once per
		// call by whether searchTxt is null.
		AMPedListView<com.gd.mobileclient.ws.AlbumInfo> lvHelper = new AMPedListView<com.gd.mobileclient.ws.AlbumInfo>(10){
			
			@Override
			public Collection<com.gd.mobileclient.ws.AlbumInfo> getNewRecords(int page) {
				if( searchTxt != null ){
					return albumWS.searchAlbumBySubItemTypePaged(searchTxt, page);
				}
				else{
					return albumWS.searchAlbumByAlphabetSubItemTypeFiltered(page);
				}
			}

			@Override
			public int getNumRecords() {
				// The total comes from the pagination info on the first record fetched so far. A
				// null or empty myList gives 0. For example, a first record whose pagination total
				// is 37 makes this return 37, whatever the current page is.
				return myList != null && (!myList.isEmpty()) ? 
						myList.iterator().next().getPagination().getTotalRecord().intValue() : 0; 
			}
		};
		
		lvHelper.createListView(mList,this, listViewAdapter);
		
		// Reads the album from the same adapter the helper fills, so position maps straight to the
		// loaded records. The detail screen always starts at page 1.
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(StoreAlbumUI.this, StoreAlbumDetailUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", (com.gd.mobileclient.ws.AlbumInfo)listViewAdapter.getItem(position));
				bundle.putInt("page", 1);
				intent.putExtras(bundle);
				StoreAlbumUI.this.startActivity(intent);
			}
		});
		
		pd.dismiss();	
	}
	
	/**
	 * Slides the search panel up from one full parent height below (Y 1.0) to its place (Y 0.0)
	 * over 500 ms, speeding up as it goes.
	 */
	private Animation inFromBottomAnimation() {
		Animation inFromBottom = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(500);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}

	/**
	 * The paired exit slides the current panel from Y 0.0 to -1.0, one parent height up, with the
	 * same duration and interpolator so both panels move together.
	 */
	private Animation outToTopAnimation() {
		Animation outtoLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		outtoLeft.setDuration(500);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}
	
	/**
	 * Text that FunctionUtil.isSet rejects starts no search, leaving the current tab's list as it
	 * was. Only the tab in searchTab is searched; the other two lists keep their older results
	 * until their tab is chosen.
	 */
	private void doSearch(String text){
		if(FunctionUtil.isSet(text)){
			switch(searchTab){
			case SEARCH_ARTIST:{
				Log.i(TAG, "SEARCH_ARTIST");
				searchArtistAsync(text);
			}break;
			case SEARCH_ALBUM:{
				Log.i(TAG, "SEARCH_ALBUM");
				searchAlbumAsync(text);
			}break;
			case SEARCH_SONG:{
				Log.i(TAG, "SEARCH_SONG");
				searchSongAsync(text); 
			}break;
			default:break;
			}
		}
		
	}
	
	/**
	 * Every call replaces the adapter and factory, and renewListView rebinds the list to the new
	 * adapter. The factory passes each page key and a page size of 10 as strings to SearchJHelper.
	 */
	private void searchArtistAsync(final String text){
		searchedArtistAdapter = new SearchedArtistAdapter(mContext);
		jArtistfactory = new JSearchListViewFactory<SearchedArtist>(mContext) {
			
			@Override
			public Collection<SearchedArtist> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();
				return searchJHelper.searchArtists(text, "ARTIST", "OneMusicMobile", String.valueOf(nextKey), String.valueOf(10));
			}
		};
		jArtistfactory.renewListView(searchedArtistList, searchedArtistAdapter);
	}
	
	private void searchAlbumAsync(final String text){
		searchedAlbumAdapter = new SearchedAlbumAdapter(mContext);
		jAlbumfactory = new JSearchListViewFactory<SearchedAlbum>(mContext) {
			
			@Override
			public Collection<SearchedAlbum> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();
				return searchJHelper.searchAlbums(text, "ALBUM", "OneMusicMobile", String.valueOf(nextKey), String.valueOf(10));
			}
		};
		jAlbumfactory.renewListView(searchedAlbumList, searchedAlbumAdapter);
	}
	
	private void searchSongAsync(final String text){
		searchedSongAdapter = new SearchedSongAdapter(mContext);
		// The listener captures the new adapter and the page value from the intent, so it must be
		// set again each time the adapter is replaced.
		searchedItemList.setOnItemClickListener(new jAMPedItemClickListener(mContext,searchedSongAdapter,page));
		
		jSongfactory = new JSearchListViewFactory<SearchedSong>(mContext) {
			@Override
			public Collection<SearchedSong> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();
				return searchJHelper.searchItems(text, "ITEM", "OneMusicMobile", String.valueOf(nextKey), String.valueOf(10));
			}
		};
		jSongfactory.renewListView(searchedItemList, searchedSongAdapter);
	}
	
	/**
	 * Only afterTextChanged acts, so every edit, including each typed character, starts a new
	 * search on the active tab.
	 */
	private class SearchTextWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();
			if(FunctionUtil.isSet(text)){
				doSearch(text);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
	
	private class AlbumOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows whose id is -1 are ignored. Other rows are cast to SearchedAlbum, so the list
			// must only ever hold SearchedAlbum items.
			if(id != -1){
				Object obj = parent.getItemAtPosition(position);
				
				String name = ((SearchedAlbum)obj).getAlbumName();
				int albumId = ((SearchedAlbum)obj).getAlbumId();
				
				// The detail screen gets an AlbumInfo carrying only the id and name taken from the
				// search result.
				AlbumInfo album = new AlbumInfo();
				album.setAlbumID(albumId);
				album.setName(name);

				Intent intent = new Intent(StoreAlbumUI.this, StoreAlbumDetailUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", album);
				bundle.putInt("page", 1);
				intent.putExtras(bundle);
				StoreAlbumUI.this.startActivity(intent);
			}
		}
	}
	
	private class ArtistOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// As with albums, rows with id -1 are skipped and every other row is assumed to be a
			// SearchedArtist.
			if(id != -1){
				Object obj = parent.getItemAtPosition(position);
				
				int artistid = ((SearchedArtist)obj).getArtistId();
				String name = ((SearchedArtist)obj).getArtistName();
				String lang = ((SearchedArtist)obj).getLanguageType();
				String jImg = ((SearchedArtist)obj).getImagePath128();
				// Copies the id, name, language type and 128 image path into an ArtistInfo for
				// StoreArtistTopRatedUI. That screen also receives "page" 1 and "type" 2.
				ArtistInfo artist = new ArtistInfo();
				artist.setArtistID( artistid );
				artist.setName( name );
				artist.setLanguageType( lang );
				artist.setJ128ArtistImage(jImg);
				
				Intent intent = new Intent(StoreAlbumUI.this, StoreArtistTopRatedUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("artist", artist);
				bundle.putInt("page", 1);
				bundle.putInt("type", 2);
				
				intent.putExtras(bundle);
				StoreAlbumUI.this.startActivity(intent);
			}
		}
	}
	
	private class ItemOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Only a first back press, with repeat count 0, shows the exit dialog and consumes the
		// event. Repeats of a held back key, and all other keys, go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK &&
		event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
				.setMessage(R.string.exit_msg)
				.setPositiveButton(R.string.download_confirm, new DialogInterface.OnClickListener() {
					// Confirming trims the cache and removes the temp file before System.exit(0)
					// ends the whole process, not just this activity. Abort just closes the
					// dialog.
					public void onClick(DialogInterface arg0, int arg1) {
						AmpedApp.trimCache(StoreAlbumUI.this);
						AmpedApp.removeTmpFile();
						System.exit(0);
					}
				})
				.setNegativeButton(R.string.download_abort, null)
		   .show();
		}
		else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

}
