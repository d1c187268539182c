/*
 * Builds the store's main tab screen, with a menu list that opens artist, album and genre browsers
 * and a search panel held in a ViewFlipper with artist, album and song result tabs. Tapping the
 * search box flips to the search panel. Each accepted text change and each tab switch calls
 * doSearch, which uses searchTab to pick one of three methods. Each of those methods builds a
 * fresh adapter and an anonymous JSearchListViewFactory whose obtainNewContent queries
 * SearchJHelper ten rows at a time. Choosing a result packs it into a Bundle for a detail
 * activity. The listeners share searchTab, mContext, the lists and ldh, all of which onCreate sets
 * up first.
 */
package com.gd.onemusic.store.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.DialogItemAdapter;
import com.gd.onemusic.adapter.SearchedAlbumAdapter;
import com.gd.onemusic.adapter.SearchedArtistAdapter;
import com.gd.onemusic.adapter.SearchedSongAdapter;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.album.ui.StoreAlbumUI;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.artists.ui.StoreArtistUI;
import com.gd.onemusic.artists.ws.ArtistsWS;
import com.gd.onemusic.component.CustomTabViewGroup;
import com.gd.onemusic.component.JSearchListViewFactory;
import com.gd.onemusic.component.TabButton;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.DownloadUI;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedAlbum;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedArtist;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedSong;
import com.gd.onemusic.listener.CommentTextOnKeyListener;
import com.gd.onemusic.listener.LanguageClickListener;
import com.gd.onemusic.listener.jAMPedItemClickListener;
import com.gd.onemusic.listener.jItemClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.ws.helper.SearchJHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extends TabMenuUI, which supplies tab_id, TAB_STORE and setUpTabMenu as used in onCreate.
 */
public class StoreUI_v2 extends TabMenuUI {

	/**
	 * Set in onCreate from the runtime class's simple name, so a subclass logs under its own name.
	 */
	protected String TAG;

	/**
	 * Holds this activity, so the inner listeners and anonymous factories can start activities and
	 * load resources through it.
	 */
	protected Context mContext;

	/**
	 * Loaded from the store_menu array; listListener uses the row position both to index this
	 * array and to choose a switch case, so the array order must match cases 0 to 3.
	 */
	private String[] mMenu;

	private ListView mList;

	private ImageButton mSearchBtn;

	private Button cancelBtn;

	private ViewFlipper vFlipper;

	private EditText mSearchBox;

	private LocalDataHandler ldh;

	/**
	 * Stays -1 until onCreate sets it to 1; it is handed to the song result listener on every song
	 * search.
	 */
	private int page = -1;

	LinearLayout layout;

	/**
	 * The three SEARCH_ constants equal the CustomTabViewGroup screen indexes used by the tab
	 * buttons: artist 0, album 1, song 2.
	 */
	private final int SEARCH_ARTIST = 0;

	private final int SEARCH_ALBUM = 1;

	private final int SEARCH_SONG = 2;

	/**
	 * Starts on song, matching the tabView.setToScreen(2) call and the active song button in
	 * onCreate.
	 */
	private int searchTab = SEARCH_SONG;
	
	private ViewFlipper searchFlipper;

	/*
	 * * find ListView *
	 */
	private ListView searchedAlbumList;

	private ListView searchedArtistList;

	/**
	 * Holds song results; unlike the album and artist lists, it gets a new click listener on every
	 * song search.
	 */
	private ListView searchedItemList;

	/*
	 * * find AutoCompleteTextView
	 */

	private AutoCompleteTextView searchAuto;

	/*
	 * * find Adapter *
	 */
	private SearchedAlbumAdapter searchedAlbumAdapter;

	private SearchedArtistAdapter searchedArtistAdapter;

	/**
	 * All three adapters are replaced on each search of their type, so results from earlier
	 * queries are not kept.
	 */
	private SearchedSongAdapter searchedSongAdapter;

	ArtistsWS artistsWS = new ArtistsWS();
	
	/**
	 * Builds the click handler for the song dialog from the dialog's menu strings and the chosen
	 * SearchedSong.
	 */
	private jItemClickListener icListener;

	/*
	 * * Create JSearchListViewFactory *
	 */
	private JSearchListViewFactory<SearchedAlbum> jAlbumfactory;

	/**
	 * Each factory is rebuilt on every search of its type, capturing the query text in its
	 * obtainNewContent.
	 */
	private JSearchListViewFactory<SearchedArtist> jArtistfactory;

	private JSearchListViewFactory<SearchedSong> jSongfactory;

	/**
	 * Empty, because all setup happens in onCreate once the activity has a window.
	 */
	public StoreUI_v2() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// add current activity to tabStack and top of it is current
		AmpedApp.tabStack.push(this);
		
		// The layout must be inflated before any findViewById call below, or they would return
		// null.
		setContentView(R.layout.store_main_v2);
		
		layout = (LinearLayout)findViewById(R.id.StoreMainLayout_v2);
		
		// The store tab id is assigned before setUpTabMenu receives this activity and its layout.
		tab_id = TAB_STORE;
		setUpTabMenu(this,layout);
		
		TAG = getClass().getSimpleName();

		mContext = this;

		Log.i(TAG, "" + tab_id);

		page = 1;

		// Opens the local database that ItemOnItemClickListener queries to learn whether a song
		// was already downloaded.
		ldh = new LocalDataHandler(mContext, "mobileclient.db");
		
		vFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper1);

		// determine current language button image
		ImageButton langBtn = (ImageButton) this.findViewById(R.id.langBtn);
		// Chooses the language button image; the default branch covers English and any other
		// value.
		switch (Config.language) {
		case MALAY:
			langBtn.setImageResource(R.drawable.btn_malay);
			break;
		case CHINESE:
			langBtn.setImageResource(R.drawable.btn_chinese);
			break;
		case TAMIL_HINDI:
			langBtn.setImageResource(R.drawable.btn_tami_hindi);
			break;
		default: // English
			langBtn.setImageResource(R.drawable.btn_english);
			break;
		}
		langBtn.setOnClickListener(new MyLangClickListener(this));

		Resources res = this.getResources();

		// The player button is only wired once the player has started; otherwise it keeps the look
		// and behaviour the layout gives it.
		if (PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton) this.findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(StoreUI_v2.this, PlayerUI.class);
					startActivity(intent);
				}
			});
		}

		/*
		 * * found ListView Id *
		 */
		searchedAlbumList = (ListView) findViewById(R.id.searchAlbum);
		// The album and artist lists get fixed listeners here because those listeners read items
		// from the list itself and need no adapter reference.
		searchedAlbumList.setOnItemClickListener(new AlbumOnItemClickListener());

		searchedArtistList = (ListView) findViewById(R.id.searchArtist);
		searchedArtistList.setOnItemClickListener(new ArtistOnItemClickListener());

		searchedItemList = (ListView) findViewById(R.id.searchSong);

		mMenu = res.getStringArray(R.array.store_menu);

		mList = (ListView) findViewById(R.id.StoreMenuList_v2);

		// simple_list_item_1 shows each menu string as one text row.
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMenu));

		mList.setOnItemClickListener(listListener);

		/****************************************************************************************************/
		searchAuto = (AutoCompleteTextView) findViewById(R.id.searchAuto);

		searchAuto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Flips only while the menu (child 0) is shown, so tapping the box again while the
				// search panel is shown does not advance the flipper further.
				if (vFlipper.getDisplayedChild() <= 0) {

					// cancelBtn is assigned later in onCreate, but this code only runs on a click
					// after onCreate has returned.
					cancelBtn.setVisibility(View.VISIBLE);

					vFlipper.setInAnimation(inFromBottomAnimation());
					vFlipper.setOutAnimation(outToTopAnimation());
					vFlipper.showNext();

				}
			}
		});

		/**
		 * add a textChangeListener on searchAuto box for detecting typing
		 */
		searchAuto.addTextChangedListener(new SearchTextWatcher());

		/**
		 * add a onKeyListener on searchAuto for detecting text submit
		 */
		searchAuto.setOnKeyListener(new CommentTextOnKeyListener(mContext));
		/****************************************************************************************************/

		cancelBtn = (Button) findViewById(R.id.cancelSearch);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reverses the search box's steps: it hides the button, flips back to the menu,
				// closes the keyboard and clears the query.
				cancelBtn.setVisibility(View.GONE);

				vFlipper.showPrevious();

				// hide soft keyboard after cancel search
				FunctionUtil.hideVirtualKeyBroad(mContext, searchAuto);
				searchAuto.setText("");
			}
		});

		/****************************************************************************************************/

		final TabButton btnArtist = (TabButton) findViewById(R.id.artistTab);
		final TabButton btnAlbum = (TabButton) findViewById(R.id.albumTab);
		final TabButton btnSong = (TabButton) findViewById(R.id.songTab);

		// Find the CustomTabViewGroup so that we can change to the custom
		// screens programatically
		final CustomTabViewGroup tabView = (CustomTabViewGroup) findViewById(R.id.searchTabViewGroup);

		// Opens on screen 2, the song results, to match the default searchTab.
		tabView.setToScreen(2);

		// By default, the song will be selected first
		// Show / Hide the active tab section depending on the song
		btnArtist.setActive(false);
		btnSong.setActive(true);
		btnAlbum.setActive(false);

		// Set up onclick listeners so that we can detect which text button is
		// clicked to show the correct screen

		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The guard keeps a tap on the tab that is already active from running the same
				// search again.
				if (!btnAlbum.isActive()) { // Only trigger when the album
											// button is not active

					Log.i(TAG, "btnAlbum click");
					btnArtist.setActive(false);
					btnAlbum.setActive(true);
					btnSong.setActive(false);

					tabView.setToScreen(1);
					searchTab = SEARCH_ALBUM;

					// Runs the current query again against the newly chosen result type.
					doSearch(searchAuto.getText().toString());
				}
			}
		});

		btnSong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!btnSong.isActive()) { // Only trigger when the song button
											// is not active
					btnArtist.setActive(false);
					btnAlbum.setActive(false);
					btnSong.setActive(true);

					tabView.setToScreen(2);
					searchTab = SEARCH_SONG;

					doSearch(searchAuto.getText().toString());
				}
			}
		});

		btnArtist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!btnArtist.isActive()) { // Only trigger when the artist
												// button is not active

					btnArtist.setActive(true);
					btnAlbum.setActive(false);
					btnSong.setActive(false);

					tabView.setToScreen(0);
					searchTab = SEARCH_ARTIST;

					doSearch(searchAuto.getText().toString());
				}
			}
		});
		/****************************************************************************************************/
	}

	/**
	 * find search match result
	 */
	private void doSearch(String text) {
		// check search key is set
		if (FunctionUtil.isSet(text)){
			// Runs only when FunctionUtil.isSet accepts the text; a searchTab value outside the
			// three constants matches no case and does nothing.
			switch (searchTab) {

			case SEARCH_ARTIST:
				Log.i(TAG, "SEARCH_ARTIST");
				searchArtistAsync(text);
				break;

			case SEARCH_ALBUM:
				Log.i(TAG, "SEARCH_ALBUM");

				searchAlbumAsync(text);

				break;

			case SEARCH_SONG:
				Log.i(TAG, "SEARCH_SONG");

				searchSongAsync(text);
				break;
			}
		}
	}

/**
 * Makes a new adapter and factory and then calls renewListView to attach both to the artist list.
 * From then on the factory calls obtainNewContent with a page key; for example, key 3 asks for
 * page "3" with page size "10".
 */
private void searchArtistAsync(final String text) {
	
		searchedArtistAdapter = new SearchedArtistAdapter(mContext);

		/** get JListView Factory **/
		jArtistfactory = new JSearchListViewFactory<SearchedArtist>(mContext) {

			/** Overwrite obtainNewContent **/
				@Override
			public Collection<SearchedArtist> obtainNewContent(int nextKey) {
					SearchJHelper searchJHelper = new SearchJHelper();

					// The query is captured as a final parameter, and each page fetch creates its
					// own SearchJHelper.
					return searchJHelper.searchArtists(text, "ARTIST","OneMusicMobile", String.valueOf(nextKey),
							String.valueOf(10));
				}
			};

			/** Adjust the ListView, Adapter **/
				jArtistfactory.renewListView(searchedArtistList, searchedArtistAdapter);
	}

/**
 * Does the same as the artist search, but for albums: a new adapter, a factory querying with type
 * "ALBUM", and renewListView on the album list.
 */
private void searchAlbumAsync(final String text) {

		searchedAlbumAdapter = new SearchedAlbumAdapter(mContext);

		/** get JListView Factory **/
		jAlbumfactory = new JSearchListViewFactory<SearchedAlbum>(mContext) {

			/** Overwrite obtainNewContent **/
			@Override
			public Collection<SearchedAlbum> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();

				return searchJHelper.searchAlbums(text, "ALBUM","OneMusicMobile", String.valueOf(nextKey),
						String.valueOf(10));
			}
		};

		/** Adjust the ListView, Adapter **/
		jAlbumfactory.renewListView(searchedAlbumList, searchedAlbumAdapter);

	}

/**
 * Unlike the other two searches, it also replaces the song list's click listener, because that
 * listener needs the new adapter and the page value.
 */
private void searchSongAsync(final String text) {
		searchedSongAdapter = new SearchedSongAdapter(mContext);

		/** Assign the JAmPed Listener **/
		searchedItemList.setOnItemClickListener(new jAMPedItemClickListener(mContext, searchedSongAdapter, page));

		/** get JListView Factory **/
		jSongfactory = new JSearchListViewFactory<SearchedSong>(mContext) {

			/** Overwrite obtainNewContent **/
			@Override
			public Collection<SearchedSong> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();

				return searchJHelper.searchItems(text, "ITEM","OneMusicMobile", String.valueOf(nextKey),
						String.valueOf(10));
			}
		};

		/** Adjust the ListView,Adapter **/
		jSongfactory.renewListView(searchedItemList, searchedSongAdapter);
	}

	/**
	 * Overwrite KeyDown, handle key back, exit
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back press (repeat count 0) opens the dialog; repeats from a held key go
		// to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            // The negative button has no listener, so choosing it just dismisses the dialog and
            // the app keeps running.
            new AlertDialog.Builder(this).setMessage(R.string.exit_msg)
            .setPositiveButton(R.string.download_confirm,
                    new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        	//trim cache files on phone
                        	AmpedApp.trimCache(StoreUI_v2.this);
                        	AmpedApp.removeTmpFile();
                            System.exit(0);
                        }
                    }).setNegativeButton(R.string.download_abort, null).show();
			// Returns true so the back press is consumed and the activity stays open while the
			// dialog waits for an answer.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private Animation inFromBottomAnimation() {

		// Moves the view's Y offset from one full height below its place (1.0) to its place (0.0)
		// over 500 ms, speeding up as it goes.
		Animation inFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		inFromBottom.setDuration(500);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}

	private Animation outToTopAnimation() {
		// The mirror of the incoming slide: Y goes from 0.0 to -1.0, so the leaving view slides up
		// by its own height.
		Animation outToTop = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		outToTop.setDuration(500);
		outToTop.setInterpolator(new AccelerateInterpolator());
		return outToTop;
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, and each edit that isSet accepts starts a new search that
			// replaces the current adapter.
			String text = s.toString();
			if (FunctionUtil.isSet(text)){
				doSearch(text);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	private class AlbumOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Skips rows without a valid id, such as header or footer views.
			if (id != AdapterView.INVALID_ROW_ID) {
				Object obj = parent.getItemAtPosition(position);
				// Assumes the album list's items are SearchedAlbum objects; only the id and name
				// are copied into the AlbumInfo.
				String name = ((SearchedAlbum) obj).getAlbumName();
				int albumId = ((SearchedAlbum) obj).getAlbumId();


				AlbumInfo album = new AlbumInfo();
				album.setAlbumID(albumId);
				album.setName(name);

				Intent intent = new Intent(StoreUI_v2.this, StoreAlbumDetailUI.class);
				Bundle bundle = new Bundle();
				// StoreAlbumDetailUI receives the album under "album" and always starts at page 1.
				bundle.putSerializable("album", album);
				bundle.putInt("page", 1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	private class ArtistOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (id != AdapterView.INVALID_ROW_ID) {
				Object obj = parent.getItemAtPosition(position);
				// Copies the id, name, language type and 128 image path into an ArtistInfo, the
				// only fields the next screen receives.
				int artistid = ((SearchedArtist) obj).getArtistId();
				String name = ((SearchedArtist) obj).getArtistName();
				String lang = ((SearchedArtist) obj).getLanguageType();
				String jImg = ((SearchedArtist) obj).getImagePath128();

				ArtistInfo artist = new ArtistInfo();

				artist.setArtistID(artistid);
				artist.setName(name);
				artist.setLanguageType(lang);
				artist.setJ128ArtistImage(jImg);

				Intent intent = new Intent(StoreUI_v2.this, StoreArtistTopRatedUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("artist", artist);
				bundle.putInt("page", 1);
				// Along with the artist, page 1 and type 2 are passed to StoreArtistTopRatedUI.
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * After the superclass handles the language change, restarts StoreUI_v2 and finishes this
	 * activity and every tab on tabStack, so all screens rebuild under the new language.
	 */
	private class MyLangClickListener extends LanguageClickListener {

		private Context context;

		/**
		 * Constructor for class MyLangClickListener
		 * 
		 * @param context
		 */
		public MyLangClickListener(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		public void onLanguageSelected() {
			super.onLanguageSelected();
			Intent i = new Intent(context, StoreUI_v2.class);
			context.startActivity(i);
			((Activity) context).finish();

			// finish all tabs
			AmpedApp.tabStack.finishAll();
		}
	}

	/**
	 * Opens an action dialog for a chosen song, with menu entries that depend on browse mode and
	 * download state.
	 */
	private class ItemOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (id != AdapterView.INVALID_ROW_ID) {
				Object obj = parent.getItemAtPosition(position);
				String name = ((SearchedSong) obj).getItemName();
				int itemId = ((SearchedSong) obj).getItemId();
				String artistName = ((SearchedSong) obj).getArtistName();

				
				String sinfo = artistName;
				String track = name;
				
				// keep only the part before the last comma
				int rear = sinfo.lastIndexOf(",");
				
				// For example, "A, B, C" becomes "A, B"; when the comma is at index 0 or missing,
				// rear is not above 0 and the name stays unchanged.
				if (rear > 0) {
					sinfo = sinfo.substring(0, rear);
				}
				String info = sinfo;
	
				// show different item menu according to download status
				String[] dialogItems;
				/******** prepare to popup item dialog **********/
				Music music = new Music();
				// Only the id and name are set, because this Music object serves just to look the
				// song up in the download queue.
				music.setId(itemId);
				music.setName(name);

				// check whether the app is in browse mode
				if (Config.isBrowseMode) {
					dialogItems = StoreUI_v2.this.mContext.getResources().getStringArray(R.array.item_dialog_browseMode_menu);
				} else {
					// A song that is neither downloaded nor queued gets the regular
					// item_dialog_menu.
					if (ldh.hasDownloaded(itemId)) {
						dialogItems = StoreUI_v2.this.mContext.getResources().getStringArray(R.array.item_dialog_downloaded_menu);
					} else {
						// contains uses Music's equals; a song already queued skips the dialog and
						// opens DownloadUI.
						if (DownloadQueue.getList().contains(music)) {
							Intent intent = new Intent(StoreUI_v2.this.mContext, DownloadUI.class);
							mContext.startActivity(intent);
							return;
						} else {
							dialogItems = StoreUI_v2.this.mContext.getResources().getStringArray(R.array.item_dialog_menu);
						}
					}
				}

				// The strings are copied into a List for DialogItemAdapter, while the original
				// array goes to createListener so that menu indexes match.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < dialogItems.length; i++) {
					list.add(dialogItems[i]);
				}

				// The title joins track and artist with " - ", for example "Song - A, B".
				new AlertDialog.Builder(StoreUI_v2.this.mContext).setTitle(track + " - " + info)
						.setAdapter(new DialogItemAdapter(StoreUI_v2.this.mContext, list), icListener.createListener(dialogItems, (SearchedSong) obj)).show();

			}
		}
	}

	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row position indexes mMenu directly and also chooses the target screen below.
			String menu = mMenu[position];

			Intent intent = null;
			Bundle bundle = new Bundle();
			bundle.putString("name", menu);
			bundle.putInt("position", position);
			Log.i(TAG, "position "+position);

			switch (position) {
			case 0: // Most Popular Artists
				intent = new Intent(StoreUI_v2.this, StoreArtistUI.class);
				bundle.putSerializable("Mode", StoreArtistUI.Mode.MOST_POPULAR_ARTISTS);
				// Cases 0 to 2 overwrite the menu string stored under "name" with "Search".
				bundle.putString("name", "Search");
				break;
			case 1: // Artists
				bundle.putSerializable("Mode", StoreArtistUI.Mode.ARTISTS);
				bundle.putString("name", "Search");
				// Chinese and Malay open StoreGenderUI first; the other languages go straight to
				// the artist list.
				if (Config.language == Language.CHINESE || Config.language == Language.MALAY) {
					intent = new Intent(StoreUI_v2.this, StoreGenderUI.class);
				} else {
					intent = new Intent(StoreUI_v2.this, StoreArtistUI.class);
				}
				break;
			case 2: // Albums
				bundle.putString("name", "Search");
				intent = new Intent(StoreUI_v2.this, StoreAlbumUI.class);
				break;
			case 3: // genre
				// The genre screen gets a language index rather than the menu row: English 0,
				// Malay 1, Chinese 2, Tamil/Hindi 3.
				switch (Config.language) {
				case ENGLISH:
					position = 0;
					break;
				case MALAY:
					position = 1;
					break;
				case CHINESE:
					position = 2;
					break;
				case TAMIL_HINDI:
					position = 3;
					break;
				}
				// Replaces the row position stored earlier with the language index.
				bundle.putInt("position", position);
				intent = new Intent(StoreUI_v2.this, StoreGenreUI.class);
				break;
			}
			// Every case adds "name" and "position" to the Bundle before the screen starts.
			intent.putExtras(bundle);
			startActivity(intent);

		}
	};
}
