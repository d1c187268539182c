/*
 * A store screen that lists artist gender options, with a Chinese or other-language string array
 * chosen from the configured language. Tapping a row opens the artist screen in artists mode. It
 * passes the row position, the Gender mapped from that position, and a fixed name. Like the other
 * store screens, it pushes itself onto the tab stack, sets up the store tab menu, and wires the
 * player button only when playback has started.
 */
package com.gd.onemusic.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.artists.ui.StoreArtistUI;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

public class StoreGenderUI extends TabMenuUI {

	private ImageButton mBackbtn;
	private TextView mNav;
	private ListView mList;
	private String[] mLanguages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AmpedApp.tabStack.push(this);
		setContentView(R.layout.amped_simple_listing);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ampedNavLayout);
		tab_id = TAB_STORE;
		setUpTabMenu(this, layout);

		if (PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton) findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			
			playerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(StoreGenderUI.this, PlayerUI.class);
					startActivity(intent);
				}
			});
		}

		mNav = (TextView) findViewById(R.id.amped_simple_listing_textView);
		mList = (ListView) findViewById(R.id.amped_simple_listing_listView);
		mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);

		// The back button uses the listener inherited from the tab menu base class.
		mBackbtn.setOnClickListener(backListener);

		mNav.setText(R.string.store_genre_category);
		// Only CHINESE selects the zh array; every other language gets the other array.
		if (Config.language == Language.CHINESE) {
			mLanguages = getResources().getStringArray(
					R.array.artist_gender_options_zh);
		} else {
			mLanguages = getResources().getStringArray(
					R.array.artist_gender_options_my);
		}

		// The row order of both arrays must match the switch below: 0 male, 1 female, 2 group.
		mList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mLanguages));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StoreGenderUI.this,StoreArtistUI.class);
				Bundle bundle = new Bundle();
				// The raw row position is sent along with the mapped gender.
				bundle.putInt("position",position);

				// Any position past 2 leaves gender null, and that null is still put in the
				// bundle.
				ArtistInfo.Gender gender = null;
				switch (position) {
				case 0:
					// male
					gender = ArtistInfo.Gender.MALE;
					break;
				case 1:
					// female
					gender = ArtistInfo.Gender.FEMALE;
					break;
				case 2:
					// group
					gender = ArtistInfo.Gender.GROUP;
					break;
				default:
					break;
				}

				bundle.putSerializable("Mode", StoreArtistUI.Mode.ARTISTS);
				bundle.putSerializable("Gender", gender);
				// The name extra is always the literal "Search", whatever row was tapped.
				bundle.putString("name", "Search");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
