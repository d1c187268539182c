/*
 * A store screen that shows a paged product list for one genre key. It reads the start page, title
 * and genre key from the intent extras, then builds a list helper. The helper fetches each page
 * from StoreWS by that key and takes the total count from the pagination data on the first loaded
 * record. Item clicks go to a shared listener that receives the adapter and start page. On resume,
 * a refresh of the adapter is posted.
 */
package com.gd.onemusic.store.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.ProductInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomeProductAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.listener.AMPedItemClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.store.ws.StoreWS;

import java.util.Collection;

public class StoreCategoryUI extends TabMenuUI{
	
    private ListView mList;
    private TextView mTitle;
    private ImageButton mBackbtn;
    /**
     * Defaults to 1, and is also read with a default of 1 when extras exist but hold no page.
     */
    private int page = 1;
    private String genre = "";
    private String genreKey;
    
    private HomeProductAdapter listViewAdapter;	
	private StoreWS storeWS = new StoreWS();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Stack
		AmpedApp.tabStack.push(this);
		// requestWindowFeature must run before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_ntr);
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.StoreNTR);
		tab_id = TAB_STORE;
		setUpTabMenu(this, layout);
		
		if( PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton)findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(StoreCategoryUI.this, PlayerUI.class);  
					startActivity(intent);
				}
			});
		}
		
		Bundle data = getIntent().getExtras();
		// Without extras, page stays 1, the title stays empty and genreKey stays null.
		if( data != null ) {
			page = data.getInt("page", 1);
			genre = data.getString("genre");
			genreKey = data.getString("genreKey");
		}
		
		// The dialog is dismissed at the end of this same onCreate, and cancelling it goes to the
		// inherited cancelListener.
		ProgressDialog pd = ProgressDialog.show(this, null, getResources().getText(R.string.global_loading_msg),
        		true, false );
        pd.setCancelable(true);
        pd.setOnCancelListener(cancelListener);
		
        mTitle = (TextView) findViewById(R.id.StoreNTRTitle);
        mList = (ListView) findViewById(R.id.StoreNTRList);
        mBackbtn = (ImageButton) findViewById(R.id.StoreNTRBack);
        mBackbtn.setOnClickListener(backListener);
        
        mTitle.setText(genre);
        
		listViewAdapter = new HomeProductAdapter(this);

		AMPedListView<ProductInfo> lvHelper = new AMPedListView<ProductInfo>(10) {

			@Override
			public Collection<ProductInfo> getNewRecords(int page) {
				
				// genreKey is read each time a page is requested, so every page uses the key set
				// from the extras.
				return storeWS.getProductByGenreSubItemType(genreKey,
						page, StoreCategoryUI.this);
			}

			@Override
			public int getNumRecords() {
				// With nothing loaded, the count is 0. Otherwise every record is taken to carry
				// the same pagination, so a first record reporting 57 total records gives 57.
				if (this.myList == null || this.myList.isEmpty()) {
					return 0;
				} else {
			        return myList.iterator().next().getPagination().getTotalRecord().intValue();
				}
				
			}
		};
		
		lvHelper.createListView(mList, this, listViewAdapter);
		// The start page from the extras is passed on to the click listener.
		mList.setOnItemClickListener(new AMPedItemClickListener(this, this.listViewAdapter, page));	
				
		pd.dismiss();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The refresh is posted through a Handler created on the main thread, so
		// notifyDataSetChanged runs on the UI looper after onResume returns.
		final Runnable updater = new Runnable() { 
			public void run() {
				if (listViewAdapter != null) {
					listViewAdapter.notifyDataSetChanged();
				}
			}
		};

	    Handler handler = new Handler();
	    handler.post(updater);
	}

}
