/*
 * Shows library items downloaded from the web for the signed-in member, in pages of ten fetched
 * from web services. onCreate shows a loading dialog and runs prepareWS on a worker thread.
 * prepareWS loads the page named in the intent and, past page 1, puts the items passed in from
 * earlier pages in front of it. A UI-thread Handler then builds an AMPedListView helper that asks
 * preparePCDownloadList for further pages, and attaches a click listener over itemInfoes. onResume
 * refreshes the adapter once it exists.
 */
package com.gd.onemusic.library.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.mobileclient.ws.LibraryItem;
import com.gd.mobileclient.ws.LibraryItemWS;
import com.gd.mobileclient.ws.LibraryWS;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomeAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.listener.AMPedPlaylistItemListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;

public class MyLibraryPCDownloadsUI extends TabMenuUI {
	// Views
	private HomeAdapter listViewAdapter;
    private ListView mListView;
	private TextView mTitle;
	private ImageButton mBackbtn;
	/**
	 * Page numbers start at 1; the value stays 1 when the intent has no extras to read.
	 */
	private int page = 1;

	/**
	 * Items for every page loaded by prepareWS, as handed to the click listener.
	 */
	private ArrayList<ItemInfo> itemInfoes;
	

	/**
	 * Overwritten by each preparePCDownloadList call with the member's full downloaded list.
	 */
	private ArrayList<LibraryItem> libraryItems;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	AmpedApp.tabStack.push(this);
        setContentView(R.layout.amped_simple_listing);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ampedNavLayout);
		tab_id=TAB_MY_LIBRARY;
		setUpTabMenu(this,layout);
		if(PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton)findViewById(R.id.amped_simple_listing_right_btn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(MyLibraryPCDownloadsUI.this, PlayerUI.class);
					startActivity(intent);		
				}
			});
		}
        // Get UI instance
        mListView = (ListView) findViewById(R.id.amped_simple_listing_listView);
        mTitle = (TextView) findViewById(R.id.amped_simple_listing_textView);
        mTitle.setText(getResources().getStringArray(R.array.mylibrary_menu)[5]);
        mBackbtn = (ImageButton) findViewById(R.id.amped_simple_list_back_btn);
        mBackbtn.setOnClickListener(backListener);
        
        final ProgressDialog pd = ProgressDialog.show(this, null, getResources().getText(
                R.string.global_loading_msg), true, false);
        pd.setCancelable(true);
        pd.setOnCancelListener(cancelListener);
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                mTitle.setText(getResources().getStringArray(R.array.mylibrary_menu)[5]);
                final Context context = MyLibraryPCDownloadsUI.this;
                listViewAdapter = new HomeAdapter(MyLibraryPCDownloadsUI.this);

                // The 10 matches the page size used by the index window in preparePCDownloadList.
                AMPedListView<ItemInfo> lvHelper = new AMPedListView<ItemInfo>(10) {
                    @Override
                    public Collection<ItemInfo> getNewRecords(int page) {
                        return preparePCDownloadList(page);
                    }

                    @Override
                    public int getNumRecords() {
                        // The total comes from the pagination copied onto the first item; a null
                        // or empty list counts as 0 records.
                        return (null != myList && !myList.isEmpty() ? myList.iterator().next().getPagination()
                                .getTotalRecord().intValue() : 0);
                    }
                };

                lvHelper.createListView(mListView, context, listViewAdapter);
                // The listener gets itemInfoes from prepareWS, which is filled only because this
                // handler runs after the worker thread has finished.
                mListView.setOnItemClickListener(new AMPedPlaylistItemListener(MyLibraryPCDownloadsUI.this, itemInfoes, listViewAdapter));
                pd.dismiss();
            }
        };

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                prepareWS();
                Message message = handler.obtainMessage();
                handler.sendMessage(message);
            }
        }).start();
        
        
    }
    private boolean prepareWS() {

		try {
			// Any failure reading extras, such as none being present, is ignored and the current
			// page value is kept.
			page = this.getIntent().getExtras().getInt("page");
            Log.i(this.getClass().getSimpleName(), "page="+page);
		} catch (Exception e) {
		}
		itemInfoes = preparePCDownloadList(page);

		// For page 3, prelist holds the items of pages 1 and 2, and the ten new items are appended
		// after them.
		if (page > 1) {
			ArrayList<ItemInfo> prelist = (ArrayList<ItemInfo>) this.getIntent().getExtras().getSerializable("prelist");
			prelist.addAll(itemInfoes);
			itemInfoes = prelist;
		}

		return true;
	}
    private ArrayList<ItemInfo> preparePCDownloadList(int page) {
		LibraryWS iws = new LibraryWS(Config.getConnectString_MusicLibrary(), "http://ws.musiclibrary.example/");
		int memberID = SharedPreferenceUtil.getMemberID();		
		// Only the first library id returned is used below; an empty result leaves libraryItems
		// empty, so the method returns an empty list.
		ArrayList<Integer> lis = (ArrayList<Integer>) iws.getLibraryIDByMemberID(memberID + "", 1, 100);
		libraryItems = new ArrayList<LibraryItem>();
		if (lis.size() > 0) {
			LibraryItemWS liws = new LibraryItemWS(Config.getConnectString_MusicLibrary(), "http://ws.musiclibrary.example/");
			libraryItems.addAll(liws.getWebDownloadedLibraryItemByLibraryID(lis.get(0)));
		}
		ItemInfoWS iiws = new ItemInfoWS(Config.getConnectString_MobileClient(), "http://ws.business.example/");
		ArrayList<ItemInfo> result = new ArrayList<ItemInfo>();
		for (int i = 0; i < libraryItems.size(); i++) {
			// Keeps indices in [(page-1)*10, page*10): page 2 takes items 10 to 19. Every item is
			// walked, but only these trigger a detail request.
			if (i < page * 10 && i >= (page - 1) * 10) {
				Log.i("ItemId", libraryItems.get(i).getItemID()+"");
				ItemInfo ii = iiws.getItemInfo("ALL", libraryItems.get(i).getItemID());
				// Items whose detail has no type are dropped, so a page may hold fewer than ten
				// entries.
				if(ii.getItemType()!=null){//DONT add null item to list
					// The library item's pagination is copied over so getNumRecords can read the
					// total from the first result.
					ii.setPagination(libraryItems.get(i).getPagination());	
					result.add(ii);
				}
			}
		}
		return result;
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Posting through a Handler made on the UI thread defers the refresh to the main loop; the
        // adapter stays null until the loading message has been handled.
        final Runnable updater = new Runnable()
        {
            @Override
            public void run()
            {
                if(null != listViewAdapter) {
                    listViewAdapter.notifyDataSetChanged();
                }
            }
        };

        Handler handler = new Handler();
        handler.post(updater);
    }

}
