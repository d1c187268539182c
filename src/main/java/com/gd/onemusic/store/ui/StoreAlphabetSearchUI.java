/*
 * A store screen that lists alphabet entries from a string array resource. Tapping an entry opens
 * the global search result screen with the incoming search type, the tapped entry as the search
 * word, and page 1. On creation the screen pushes itself onto the app's tab stack, sets up the
 * store tab menu, and wires the player button only while playback has started.
 */
package com.gd.onemusic.store.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

public class StoreAlphabetSearchUI extends TabMenuUI {

	LinearLayout layout;
	private ImageButton backBtn;
	private ListView mList;
	private TextView title;
	private String[] mMenu;
	private String mSearchType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_alphabet);

		Resources res = getResources();

		// Stack
		AmpedApp.tabStack.push(this);
		
		// This local variable shadows the layout field, and it is the local that goes to the tab
		// menu setup.
		LinearLayout layout = (LinearLayout) findViewById(R.id.StoreAlpabetLayout);
		tab_id = TAB_STORE;
		setUpTabMenu(this, layout);
		
		Bundle bd =this.getIntent().getExtras();
		// The launching intent must carry extras; the type string is forwarded unchanged to every
		// search this screen starts.
		mSearchType = bd.getString("type");
		
		// The player button is wired only if the player is already running when this screen is
		// created.
		if( PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton)findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(StoreAlphabetSearchUI.this, PlayerUI.class);  
					startActivity(intent);
				}
			});
		}
		
		title = (TextView) findViewById(R.id.StoreItemTitle);
		title.setText(R.string.store_alphabetical_search);

		// The adapter and the click listener share this array, so a list position always maps to
		// the text shown in that row.
		mMenu = res.getStringArray(R.array.store_alphabet);
		mList = (ListView) findViewById(R.id.StoreAlphabetList);
		mList.setAdapter( new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mMenu));
		mList.setOnItemClickListener(listListener);

		backBtn = (ImageButton) findViewById(R.id.StoreItemBack);
		backBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StoreAlphabetSearchUI.this.finish();				
			}			
		});
	}

	/**
	 * As a field initializer, this is assigned when the instance is built, before onCreate
	 * registers it on the list.
	 */
	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String sTxt = mMenu[position];
			Log.i(getClass().getSimpleName(), "mMenu[position] - "+mMenu[position]);
			Intent myIntent = new Intent(StoreAlphabetSearchUI.this,StoreGlobalSearchResultUI.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", mSearchType);
			bundle.putString("word", sTxt);
			// Each search starts on its first page.
			bundle.putInt("page", 1);
			myIntent.putExtras(bundle);
			startActivity(myIntent);
		}
	};
}
