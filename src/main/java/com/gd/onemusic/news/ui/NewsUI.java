/*
 * Lists news articles page by page and opens NewsDetailUI for the tapped one. onCreate sets up the
 * tab menu and player button and shows a cancelable loading dialog when no saved list exists. A
 * worker thread then runs initNewsData and sends an empty message to a Handler, which builds the
 * adapter, the paging list helper and the click listener on the UI thread. onStop stores the list
 * in the inherited newsBundle, so a later onCreate reuses it instead of fetching again.
 * currentPage is static, so the page count is shared across instances.
 */
package com.gd.onemusic.news.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.util.NewsUtil;
import com.gd.mobileclient.ws.NewsInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.NewsAdapter;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.main.AMPed;
import com.gd.onemusic.news.ws.NewsWS;
import com.gd.onemusic.player.PlayerUI;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class NewsUI extends TabMenuUI { 

	private ListView mListView;
    /**
     * Static, so it outlives this activity; it starts at 1 and each getNewRecords call raises it
     * before fetching.
     */
    private static int currentPage = 1;
    private ArrayList<NewsInfo> newsList;
    private ProgressDialog pd;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        AmpedApp.tabStack.push(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.news_main);

        LinearLayout layout = (LinearLayout) findViewById(R.id.news_main_layout);
        tab_id = AMPed.TAB_NEWS;
        setUpTabMenu(this, layout);

        if(PlayerUI.isPlayerStarted()){
        	ImageButton playerBtn = (ImageButton)findViewById(R.id.playerBtn);
        	playerBtn.setBackgroundResource(R.drawable.btn_player);
        	playerBtn.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			Intent intent = new Intent(NewsUI.this,
        					PlayerUI.class);
        			startActivity(intent);
        		}
        	});
        }
        
        // A saved list means nothing is fetched, so no dialog is shown and pd stays null;
        // cancelling runs the inherited cancelListener.
        if (newsBundle == null){
        	pd = ProgressDialog.show(this, null, getResources().getText(R.string.global_loading_msg), true, false);
    	    pd.setCancelable(true);
    	    pd.setOnCancelListener(cancelListener);
        }
        
        // The Handler is created on the UI thread, so handleMessage runs there. The message
        // carries no data and only signals that newsList has been filled.
        final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				mListView = (ListView) findViewById(R.id.NewsList);

				Context context = NewsUI.this;
				NewsAdapter listViewAdapter = new NewsAdapter(NewsUI.this, newsList);
				AMPedListView<NewsInfo> lvHelper = new AMPedListView<NewsInfo>(10){
					private NewsWS newsWS = new NewsWS();
					
					@Override
					public Collection<NewsInfo> getNewRecords(int length){
						// The counter is raised first, so after the first page the first extra
						// load asks for page 2.
						currentPage++;
						return newsWS.getNewsList(currentPage);
					}
					
					@Override
					public int getNumRecords(){
						// The total comes from the pagination of the first item in myList; a null
						// or empty list gives 0.
						return myList!=null && !myList.isEmpty() ?
								myList.iterator().next().getPagination().getTotalRecord().intValue() : 0;
					}
				};
				
				lvHelper.createListView(mListView, context, listViewAdapter);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(NewsUI.this, NewsDetailUI.class);
						Bundle bundle = new Bundle();
						bundle.putInt("pos", position);
						bundle.putString("title", newsList.get(position).getHeadLine());
						String df = "";
						try {
							// The date is formatted in the UK medium style; any failure leaves an
							// empty date string.
							df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK).format(
									newsList.get(position).getCreateDate());
						} catch (Exception e) {
							e.printStackTrace();
						}
						bundle.putString("date", df);
						String pre = newsList.get(position).getSummary();
						if (pre != null){
							// Carriage returns become newlines and tabs become "##" before the
							// text is passed on; the detail view then doubles each newline.
							pre = pre.replaceAll("\r", "\n").replaceAll("\t", "##");
						}
						bundle.putString("summary", pre);
						try {
							// If the URL cannot be formed, no "image" extra is put, so
							// NewsDetailUI gets null and skips the download.
							bundle.putString("image", NewsUtil.getImageURL(newsList.get(position), Config.getImageBaseURL(), Config.getServerDomain()));
						} catch (URISyntaxException e) {
							Log.e("NewsUI", "Cannot form image URL: " + e.getMessage());
						}
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				// pd is null when the list came from newsBundle, so the guard avoids dismissing a
				// dialog that was never shown.
				if(pd!=null){
					pd.dismiss();
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run () {
				// The fetch runs here, off the UI thread. newsList is assigned before the message
				// is sent, so handleMessage reads a filled list.
				initNewsData();
				Message message = handler.obtainMessage();
				handler.sendMessage(message);
			}
		}).start();
    }
 
 
    public void initNewsData() {
        if(newsBundle == null) {
            NewsWS newsWS = new NewsWS();
            newsList = (ArrayList<NewsInfo>) newsWS.getNewsList(currentPage);
            // For later pages, the earlier items are read from the intent's "prelist" extra and
            // the new page is appended to them.
            if (currentPage > 1){
            	ArrayList<NewsInfo> prelist = (ArrayList<NewsInfo>)getIntent().getExtras().getSerializable("prelist");
            	prelist.addAll(newsList);
            	newsList = prelist;
            }
        } else {
            // Restores the list that onStop saved, with no network call.
            newsList = (ArrayList<NewsInfo>) newsBundle.getSerializable("NEWS");
        }
    }



	/**
     * Asks for confirmation and exits the application when back is pressed.
     * @param keyCode key code
     * @param event KeyEvent
     * @return true if the key was handled
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, with no key repeat, asks for confirmation and returns true to
        // consume the key. Confirming trims the cache, removes the temp file and ends the process;
        // the negative button only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
			new AlertDialog.Builder(NewsUI.this).setMessage(
					R.string.exit_msg)
					.setPositiveButton(R.string.download_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
										AmpedApp.trimCache(NewsUI.this);
										AmpedApp.removeTmpFile();
										System.exit(0);
								}
							}).setNegativeButton(R.string.download_abort, null)
					.show();
			return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
    	// Only a non-empty list is saved; a null or empty one leaves any earlier newsBundle as it
    	// was.
    	if (newsList != null && newsList.size() > 0){
	        newsBundle = new Bundle();
	        newsBundle.putSerializable("NEWS", newsList);
    	}
        super.onStop();
    }
    
}
