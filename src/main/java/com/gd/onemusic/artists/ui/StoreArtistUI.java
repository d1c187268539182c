/*
 * An Android store screen that pages through a list of artists and also hosts a search panel with
 * artist, album and song tabs. onCreate builds the layout, pushes the activity onto
 * AmpedApp.tabStack and reads optional extras (search text, page, gender, mode, title). It then
 * hands the main list to a paging helper whose getNewRecords picks the web-service call from the
 * search text, the mode and the app language. Typing in the search box or switching a search tab
 * calls doSearch, which rebuilds one of three result lists with a fresh adapter and factory.
 * Tapping a row opens the artist or album detail screen, and Back asks for confirmation before
 * ending the process.
 */
package com.gd.onemusic.artists.ui;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.SearchedAlbumAdapter;
import com.gd.onemusic.adapter.SearchedArtistAdapter;
import com.gd.onemusic.adapter.SearchedSongAdapter;
import com.gd.onemusic.adapter.StoreArtistAdapter;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.artists.ws.ArtistsWS;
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

public class StoreArtistUI extends TabMenuUI {

	/**
	 * Set from getClass().getSimpleName() in onCreate, so a subclass logs under its own name; it
	 * is null before onCreate runs.
	 */
	protected String TAG;

	protected Context mContext;
	
	// paging
	private TextView mListInfo;
	private ListView mList;
	private ImageButton backBtn;

	/**
	 * Extras keys read with getSerializable in onCreate, so callers must store an
	 * ArtistInfo.Gender and a Mode value under them.
	 */
	public static final String BUNDLE_TAG_GENDER = "Gender";
	public static final String BUNDLE_TAG_MODE = "Mode";
	
	/* PAGING */
	private int page = 1;

	/**
	 * When the "searchTxt" extra is present, the main list shows artist search results instead of
	 * the mode-based list.
	 */
	private String searchTxt = null;
	
	/** For Top Panel (Search Panel) **/
	private ViewFlipper vFlipper;
	private AutoCompleteTextView searchAuto;
	private Button cancelBtn;
	

	private JSearchListViewFactory<SearchedArtist> jArtistfactory;
	private JSearchListViewFactory<SearchedSong> jSongfactory;
	private JSearchListViewFactory<SearchedAlbum> jAlbumfactory;
	private ListView searchedItemList, searchedArtistList, searchedAlbumList;
	private SearchedArtistAdapter searchedArtistAdapter;
	private SearchedSongAdapter searchedSongAdapter;
	private SearchedAlbumAdapter searchedAlbumAdapter;

	/**
	 * Each value equals the screen index the matching tab passes to tabView.setToScreen: artist 0,
	 * album 1, song 2.
	 */
	private final int SEARCH_ARTIST = 0, SEARCH_ALBUM = 1, SEARCH_SONG = 2;
	private int searchTab = SEARCH_ARTIST;

	public static enum Mode {
		MOST_POPULAR_ARTISTS, ARTISTS
	}

	/**
	 * One web-service instance shared by every page request that getNewRecords makes.
	 */
	ArtistsWS artistsWS = new ArtistsWS();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		// Shown before any layout work and dismissed as the last step of onCreate; the back key
		// may cancel it through cancelListener.
		final ProgressDialog pd = ProgressDialog.show(this, null,
				getResources().getText(R.string.global_loading_msg), true,
				false);

		pd.setCancelable(true);
		pd.setOnCancelListener(cancelListener);

		AmpedApp.tabStack.push(this);
		// Android requires window features to be requested before setContentView, otherwise the
		// request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_artistalbum_main);
		
		final LinearLayout layout = (LinearLayout) findViewById(R.id.StoreMainLayout);
    	// tab_id must be set before setUpTabMenu so the tab menu is built with the store tab
    	// selected.
    	tab_id = TAB_STORE;
    	setUpTabMenu(this, layout);
    	
		mContext = this;
		
		Log.i(TAG,""+tab_id);

		vFlipper = (ViewFlipper) findViewById(R.id.viewFlipperArtistAlbum);

		searchedAlbumList = (ListView) findViewById(R.id.searchAlbum);
		searchedAlbumList.setOnItemClickListener(new AlbumOnItemClickListener());

		searchedArtistList = (ListView) findViewById(R.id.searchArtist);
		searchedArtistList
				.setOnItemClickListener(new ArtistOnItemClickListener());

		searchedItemList = (ListView) findViewById(R.id.searchSong);

		cancelBtn = (Button) this.findViewById(R.id.cancelSearch);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			// Reverses the search-box click: it hides Cancel, flips back to the list, hides the
			// keyboard and clears the text. Clearing the text fires SearchTextWatcher, which
			// searches only when FunctionUtil.isSet accepts the text.
			public void onClick(View v) {
				cancelBtn.setVisibility(View.GONE);
				vFlipper.showPrevious();

				FunctionUtil.hideVirtualKeyBroad(mContext, searchAuto);
				searchAuto.setText("");
			}

		});

		searchAuto = (AutoCompleteTextView) this.findViewById(R.id.searchAuto);
		searchAuto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Flips only while the first child is showing, so repeated taps on the box do not
				// advance past the search panel.
				if (vFlipper.getDisplayedChild() <= 0) {
					cancelBtn.setVisibility(View.VISIBLE);
					vFlipper.setInAnimation(inFromBottomAnimation());
					vFlipper.setOutAnimation(outToTopAnimation());
					vFlipper.showNext();
				}
			}

		});
		searchAuto.addTextChangedListener(new SearchTextWatcher());
		searchAuto.setOnKeyListener(new CommentTextOnKeyListener(mContext));

		final TabButton btnArtist = (TabButton) findViewById(R.id.artistTab);
		final TabButton btnAlbum = (TabButton) findViewById(R.id.albumTab);
		final TabButton btnSong = (TabButton) findViewById(R.id.songTab);
		final CustomTabViewGroup tabView = (CustomTabViewGroup) findViewById(R.id.searchTabViewGroup);

		// The artist tab starts active to match the initial searchTab of SEARCH_ARTIST.
		btnArtist.setActive(true);
		btnSong.setActive(false);
		btnAlbum.setActive(false);

		btnAlbum.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Tapping the already active tab does nothing. Switching tabs reruns the current
				// box text as a search of the new kind, so results follow the tab without
				// retyping.
				if (!btnAlbum.isActive()) {
					Log.i(TAG, "btnAlbum click");
					btnArtist.setActive(false);
					btnAlbum.setActive(true);
					btnSong.setActive(false);
					tabView.setToScreen(1);
					searchTab = SEARCH_ALBUM;
					doSearch(searchAuto.getText().toString());
				}
			}

		});

		btnSong.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (!btnSong.isActive()) {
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

			public void onClick(View arg0) {
				if (!btnArtist.isActive()) {
					btnArtist.setActive(true);
					btnAlbum.setActive(false);
					btnSong.setActive(false);
					tabView.setToScreen(0);
					searchTab = SEARCH_ARTIST;
					doSearch(searchAuto.getText().toString());
				}
			}

		});
		
		// The player shortcut is wired only when playback has already started; otherwise the
		// button keeps its layout defaults.
		if(PlayerUI.isPlayerStarted()){
			ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
		    playerBtn.setOnClickListener(new View.OnClickListener(){
		    	public void onClick(View arg0) {
		    		Intent intent = new Intent(StoreArtistUI.this,PlayerUI.class);
		    		startActivity(intent);
		    	}
		    });
		}

		// These defaults apply only when the intent carries no extras; with extras, both are
		// replaced by whatever the bundle holds under their keys.
		ArtistInfo.Gender gender = null;
		Mode mode = Mode.MOST_POPULAR_ARTISTS;

		TextView title = (TextView) findViewById(R.id.StoreItemTitle);

		backBtn = (ImageButton) findViewById(R.id.StoreItemBack);

		mListInfo = (TextView) findViewById(R.id.StoreListInfo);
		mListInfo.setText(R.string.featured_artists_subtitle);

		mList = (ListView) findViewById(R.id.StoreMenuList_v2);

		Bundle data = getIntent().getExtras();
		if (data != null) {
			searchTxt = data.getString("searchTxt");
			page = data.getInt("page", 1);
			gender = (ArtistInfo.Gender) data.getSerializable(BUNDLE_TAG_GENDER);
			mode = (Mode) data.getSerializable(BUNDLE_TAG_MODE);
			String name = data.getString("name");
			// Without a "name" extra the title keeps its layout text; the navigation title is set
			// only when there are no extras at all.
			if (name != null)
				title.setText(name);
		} else {
			title.setText(R.string.amped_nav_artists);
		}

		// The most-popular view shows a bare list, so the search panel and the info line are
		// removed from the layout.
		if (mode == Mode.MOST_POPULAR_ARTISTS) {
			LinearLayout searchLayout = (LinearLayout) findViewById(R.id.StoreMain);
			layout.removeView(searchLayout);
			TextView infoText = (TextView) findViewById(R.id.StoreListInfo);
			layout.removeView(infoText);
		}

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		final StoreArtistAdapter listViewAdapter = new StoreArtistAdapter(this);
		// Copied into final locals so the anonymous paging helper below can read them.
		final Mode mode1 = mode;
		final ArtistInfo.Gender gender1 = gender;
		AMPedListView<ArtistInfo> lvHelper = new AMPedListView<ArtistInfo>(
				10) {

			// Search text takes precedence over mode. For ARTISTS, Chinese or Malay builds filter
			// by gender and other languages use searchArtistOther. For example, with no search
			// text, mode ARTISTS, language MALAY and pageNo 2, the call is
			// searchArtistByGender(gender1, 2).
			@Override
			public Collection<ArtistInfo> getNewRecords(final int pageNo) {
				Collection<ArtistInfo> result = null;

				// Obtain the artist list from the search text, or else according to the mode
				if (StoreArtistUI.this.searchTxt != null) {
					Log.i(TAG, "searchTxt not null");
					result = artistsWS
							.searchArtistBySubItemTypePaged(
									StoreArtistUI.this.searchTxt, pageNo);
				} else {
					switch (mode1) {
					case MOST_POPULAR_ARTISTS:
						Log.i(this.getClass().getName(), "MOST_POPULAR_ARTISTS");
						result = artistsWS.getMostPopularArtists(pageNo);
						break;
					case ARTISTS:
						Log.i(this.getClass().getName(), "ARTISTS");
						if (Config.language == Language.CHINESE
								|| Config.language == Language.MALAY) {
							result = artistsWS.searchArtistByGender(gender1,
									pageNo);
						} else {
							result = artistsWS.searchArtistOther(pageNo);
						}
						break;
					}
				}
				return result;
			}

			// Takes the total from the pagination of the first loaded record and reports 0 while
			// the helper's myList is null or empty. For example, if the first artist's total
			// record is 57, the helper is told there are 57 records.
			@Override
			public int getNumRecords() {
				return myList != null && !myList.isEmpty() ? myList.iterator()
						.next().getPagination().getTotalRecord().intValue() : 0;
			}

		};
		// The helper fills mList through listViewAdapter. The click handler below reads rows from
		// that same adapter, so position maps directly to an ArtistInfo sent as "artist".
		lvHelper.createListView(mList, this, listViewAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				Intent i = new Intent(StoreArtistUI.this,
						StoreArtistTopRatedUI.class);
				i.putExtra("artist", (ArtistInfo) listViewAdapter.getItem(position));
				startActivity(i);

			}
		});
		pd.dismiss();
	}

	/**
	 * Starts one parent height below its final place and slides up into view over 500 ms, speeding
	 * up as it goes.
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
	 * Slides the outgoing child up by one full parent height over 500 ms, pairing with
	 * inFromBottomAnimation when the flipper advances.
	 */
	private Animation outToTopAnimation() {
		Animation outToTop = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f);
		outToTop.setDuration(500);
		outToTop.setInterpolator(new AccelerateInterpolator());
		return outToTop;
	}

	/**
	 * Dispatches on the current searchTab; text that FunctionUtil.isSet rejects starts no search.
	 */
	private void doSearch(String text) {

		if (FunctionUtil.isSet(text)) {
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
	 * A new adapter and factory are built on every call, so earlier results are dropped. Because
	 * the watcher searches on each text change, typing "abc" rebuilds the list three times. Each
	 * page request sends nextKey with a fixed page size of 10.
	 */
	private void searchArtistAsync(final String text) {
		searchedArtistAdapter = new SearchedArtistAdapter(mContext);

		jArtistfactory = new JSearchListViewFactory<SearchedArtist>(mContext) {

			@Override
			public Collection<SearchedArtist> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();
				return searchJHelper.searchArtists(text, "ARTIST",
						"OneMusicMobile", String.valueOf(nextKey),
						String.valueOf(10));
			}

		};

		jArtistfactory.renewListView(searchedArtistList, searchedArtistAdapter);
	}

	/**
	 * Same rebuild pattern as the artist search, using the album helper and album list.
	 */
	private void searchAlbumAsync(final String text) {
		searchedAlbumAdapter = new SearchedAlbumAdapter(mContext);

		jAlbumfactory = new JSearchListViewFactory<SearchedAlbum>(mContext) {

			@Override
			public Collection<SearchedAlbum> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();
				return searchJHelper.searchAlbums(text, "ALBUM",
						"OneMusicMobile", String.valueOf(nextKey),
						String.valueOf(10));
			}

		};

		jAlbumfactory.renewListView(searchedAlbumList, searchedAlbumAdapter);
	}

	private void searchSongAsync(final String text) {
		searchedSongAdapter = new SearchedSongAdapter(mContext);

		// The click listener is replaced on each search because it holds the adapter just created;
		// a listener tied to the old adapter would read stale rows.
		searchedItemList.setOnItemClickListener(new jAMPedItemClickListener(
				mContext, searchedSongAdapter, page));

		jSongfactory = new JSearchListViewFactory<SearchedSong>(mContext) {

			@Override
			public Collection<SearchedSong> obtainNewContent(int nextKey) {
				SearchJHelper searchJHelper = new SearchJHelper();
				return searchJHelper.searchItems(text, "ITEM",
						"OneMusicMobile", String.valueOf(nextKey),
						String.valueOf(10));
			}

		};

		jSongfactory.renewListView(searchedItemList, searchedSongAdapter);
	}

	private class SearchTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			// Runs once the edit is applied, so the full current box text is searched rather than
			// the partial change.
			String text = s.toString();

			if (FunctionUtil.isSet(text)) {
				doSearch(text);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// ignore
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			// ignore
		}

	}

	private class AlbumOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			// Rows with id -1 are ignored. Any other row is cast to SearchedAlbum without a check.
			if (id == -1l)
				;
			else {

				Object obj = parent.getItemAtPosition(position);
				String obj1 = ((SearchedAlbum) obj).getAlbumName();
				int obj2 = ((SearchedAlbum) obj).getAlbumId();
				// Only the ID and name are copied into the AlbumInfo sent to the detail screen,
				// which is opened at page 1.
				AlbumInfo album = new AlbumInfo();
				album.setAlbumID(obj2);
				album.setName(obj1);

				Intent intent = new Intent(StoreArtistUI.this,
						StoreAlbumDetailUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("album", album);
				bundle.putInt("page", 1);
				intent.putExtras(bundle);
				StoreArtistUI.this.startActivity(intent);

			}

		}
	}

	private class ArtistOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {

			if (id == -1l)
				;
			else {

				Object obj = parent.getItemAtPosition(position);
				int artistid = ((SearchedArtist) obj).getArtistId();
				String name = ((SearchedArtist) obj).getArtistName();
				String lang = ((SearchedArtist) obj).getLanguageType();
				String jImg = ((SearchedArtist) obj).getImagePath128();
				// Builds an ArtistInfo from the search row's ID, name, language type and 128 image
				// path. It sends this with page 1 and type 2, while the main list sends only
				// "artist".
				ArtistInfo artist = new ArtistInfo();
				artist.setArtistID(artistid);
				artist.setName(name);
				artist.setLanguageType(lang);
				artist.setJ128ArtistImage(jImg);

				Intent intent = new Intent(StoreArtistUI.this,
						StoreArtistTopRatedUI.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("artist", artist);
				bundle.putInt("page", 1);
				bundle.putInt("type", 2);
				intent.putExtras(bundle);
				StoreArtistUI.this.startActivity(intent);

			}

		}
	}

	private class ItemOnItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
		}
	}

	/**
	 * Only the first Back press, not auto-repeats, opens the exit prompt. Returning true consumes
	 * the key so the activity does not finish on its own. Confirming trims the cache, removes the
	 * temp file and ends the whole process with System.exit; the negative button only closes the
	 * dialog. Other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.exit_msg)
					.setPositiveButton(R.string.download_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									AmpedApp.trimCache(StoreArtistUI.this);
									AmpedApp.removeTmpFile();
									System.exit(0);
								}
							})
					.setNegativeButton(R.string.download_abort, null).show();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
}
