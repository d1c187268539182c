/*
 * Shows store search results for tracks, reading "type" and "word" from the launching intent. It
 * fills the list through an AMPedListView whose getNewRecords pages through the StoreWS track
 * search and whose getNumRecords reads the total from the first loaded record. Only the "track"
 * type gets a loader and a search button that relaunches: pressing search trims the box text and,
 * for tracks, restarts this activity with the new word and finishes the current one. For other
 * types the button only hides the keyboard and updates mSearchWord.
 */
package com.gd.onemusic.store.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomeAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.listener.AMPedItemClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.store.ws.StoreWS;

import java.util.Collection;

public class StoreSearchResultUI extends TabMenuUI {

	private String mSearchType;
	private String mSearchWord;
	private ListView mList;

	private EditText mSearchBox;
	private ImageButton mSearchBtn;
	private ImageButton back_btn;
	private ImageButton mClearBtn;

	private TextView mNav;

	/**
	 * Never assigned from the extras, so track rows always hand -1 to AMPedItemClickListener.
	 */
	private int page = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AmpedApp.tabStack.push(this);

		// Getting data intent
		Bundle bundle = getIntent().getExtras();

		// Passing the search
		mSearchType = bundle.getString("type");
		// Extras must exist and hold a non-null "type"; otherwise getExtras() or the
		// equalsIgnoreCase calls below throw.
		mSearchWord = bundle.getString("word");

		// Set content view
		setContentView(R.layout.searchresult);

		// ************** LINEAR LAYOUT *******************//
		// Set Into Linear Layout and Stack
		LinearLayout layout = (LinearLayout) findViewById(R.id.searchResult_layout);
		tab_id = TAB_STORE;
		setUpTabMenu(this, layout);

		// The player shortcut is styled and given a listener only once playback has started.
		if (PlayerUI.isPlayerStarted()) {
			// player button
			ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);

			playerBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(StoreSearchResultUI.this,
							PlayerUI.class);
					startActivity(intent);
				}
			});
		}

		mNav = (TextView) findViewById(R.id.sharePlaylist_category_nav);
		mNav.setText(R.string.amped_nav_search_result);
		// back button
		back_btn = (ImageButton) findViewById(R.id.back_btn);

		mClearBtn = (ImageButton) findViewById(R.id.clearBtn);
		// on clicks
		back_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		mClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSearchBox.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);

			}
		});

		// search box
		mSearchBox = (EditText) findViewById(R.id.searchResult_search_box);
		mSearchBox.setText(mSearchWord);
		// hide the virtual keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);

		// search button
		mSearchBtn = (ImageButton) findViewById(R.id.searchResult_search_btn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hide the virtual keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);

				// Update the word
				mSearchWord = mSearchBox.getText().toString().trim();

				// mSearchWord is already replaced by the trimmed text before this check, so the
				// non-track branches still change the word held by this instance.
				if (mSearchType.equalsIgnoreCase("track")) {
					// hide the virtual keyboard
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);

					// The relaunch carries only type and word with no "page" extra, and finish()
					// removes the old results screen so searches do not pile up.
					Intent intent = new Intent(StoreSearchResultUI.this,
							StoreSearchResultUI.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "track");
					bundle.putString("word", mSearchWord);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else if (mSearchType.equalsIgnoreCase("artist")) {

				} else if (mSearchType.equalsIgnoreCase("album")) {

				} else if (mSearchType.equalsIgnoreCase("playlist")) {
				}
			}
		});

		// result list
		mList = (ListView) findViewById(R.id.searchResult_listView);

		// Create progress dialog
		ProgressDialog pd = ProgressDialog.show(this, null, getResources()
				.getText(R.string.global_loading_msg), true, false);
		pd.setCancelable(true);
		pd.setOnCancelListener(cancelListener);

		// Only tracks get a list loader; any other type leaves the list without an adapter.
		if (mSearchType.equalsIgnoreCase("track")) {

			final HomeAdapter listViewAdapter = new HomeAdapter(this);
			// getNumRecords returns 0 until records load, then the total reported by the first
			// record's pagination, for example 12 if that record says 12.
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
			mList.setOnItemClickListener(new AMPedItemClickListener(this,
					listViewAdapter, page));
		} else if (mSearchType.equalsIgnoreCase("playlist")) {

		}

		// Dismissed at the end of onCreate once the loader, if any, has been created.
		pd.dismiss();

	}
}
