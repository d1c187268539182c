/*
 * A store genre drill-down screen. The incoming position picks which genre menu array to show, and
 * an optional genrePosition, defaulting to -1, marks a deeper level. A tap builds a hyphen-joined
 * key from these positions and looks it up in the GenreUtil mapping. A key with mapped genre keys
 * opens the category product screen. Otherwise this screen is opened again, one level down, with
 * the tapped row as the new genrePosition.
 */
package com.gd.onemusic.store.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.util.GenreUtil;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

import java.util.List;

public class StoreGenreUI extends TabMenuUI {

	private ImageButton mBackbtn;
	private TextView mNav;
	private ListView mList;
	private String[] mGenre;
	/**
	 * Each screen instance builds its own GenreUtil from the mapping properties path.
	 */
	private GenreUtil genreUtil = new GenreUtil("/com/gd/onemusic/GenreMapping.properties");
	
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
					Intent intent = new Intent(StoreGenreUI.this, PlayerUI.class);
					startActivity(intent);
				}
			});
		}

		Bundle data = getIntent().getExtras();
		// Extras must be present; a missing position reads as 0.
		final int mPosition = data.getInt("position");
		// The title uses "genre" and falls back to "name" when "genre" is absent or null.
		String genreName = data.getString("genre", data.getString("name"));
		final int genrePosition = data.getInt("genrePosition", -1);

		mNav = (TextView) findViewById(R.id.amped_simple_listing_textView);
		mList = (ListView) findViewById(R.id.amped_simple_listing_listView);
		mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);
		mBackbtn.setOnClickListener(backListener);
		
		mNav.setText(genreName);

		// Only mPosition decides which array is shown; genrePosition is passed in but not read by
		// findGenreMenu.
		mGenre = findGenreMenu(mPosition, genrePosition);

		mList.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mGenre));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				Intent intent;
				String key;
				// At the first level, position 1 and tapped row 3 give "1-3". At the next level,
				// genrePosition 3 and tapped row 0 give "1-3-0".
				if (genrePosition < 0){
					key = mPosition+"-"+position;						
				}else{
					key = mPosition+"-"+genrePosition+"-"+position;
				}				
				// A non-empty key list means the tapped row is a leaf that has products to show.
				List<String> keys = genreUtil.findGenreKeys(key);
				if(keys!=null && !keys.isEmpty()){
					intent = new Intent(StoreGenreUI.this, StoreCategoryUI.class);
					Bundle bundle = new Bundle();
					// The category screen uses the tapped row's text as its title and the built
					// key to fetch products.
					bundle.putString("genre",mGenre[position]);
					bundle.putString("genreKey",key);
					intent.putExtras(bundle);
				}else{
					Log.i(getClass().getSimpleName(), "Next level");
					// The next level gets the tapped row as genrePosition, replacing any earlier
					// one, so keys never grow past three parts.
					intent = new Intent(StoreGenreUI.this,StoreGenreUI.class);
					Bundle bundle = new Bundle();
					bundle.putString("genre",mGenre[position]);
					bundle.putInt("position",mPosition);
					bundle.putInt("genrePosition",position);
					bundle.putString("genreKey",key);
					intent.putExtras(bundle);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Maps the top-level position to a genre array: 0 English, 1 Malay, 2 Chinese, 3 Indian. Any
	 * other value returns null.
	 */
	private String[] findGenreMenu(int mPosition, int genrePosition) {
		String[] result = null;
		switch (mPosition) {
		case 0:
			result = getResources().getStringArray(R.array.genre_english);
			break;
		case 1:
			result = getResources().getStringArray(R.array.genre_malay);
			break;
		case 2:
			result = getResources().getStringArray(R.array.genre_chinese);
			break;
		case 3:
			result = getResources().getStringArray(R.array.genre_indian);
			break;
		}
		return result;
	}

}
