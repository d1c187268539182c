/*
 * Home tab screen showing up to four promo banners, a header logo and a paged top-downloads list.
 * onCreate wires the tab menu, language button, player button and a call-state listener, then
 * starts a background thread that runs initData and posts an empty message to a Handler, which
 * builds the views on the UI thread and dismisses the loading dialog. The list helper, its
 * adapter, the logo bitmap and the phone listener are static, so they outlive a single screen.
 * onStop copies the banners into homeBundle, which initData reads instead of fetching them when it
 * is set. Choosing a language clears the list helper and starts a fresh HomeUI.
 */
package com.gd.onemusic.home.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.util.NewsUtil;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ArtistInfoWS;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.mobileclient.ws.NewsInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.Language;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomeAdapter;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.listener.AMPedItemClickListener;
import com.gd.onemusic.listener.LanguageClickListener;
import com.gd.onemusic.news.ui.NewsDetailUI;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.ws.service.impl.NewsInfoWS;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomeUI extends TabMenuUI {
	/**
	 * Static, so a later screen may reuse it; the handler resets its context and onResume asks it
	 * to redraw.
	 */
	private static HomeAdapter listViewAdapter = null;
	/**
	 * Null means the list must be rebuilt with a new adapter; the language listener and onCreate
	 * clear it.
	 */
	private static AMPedListView<ItemInfo> lvHelper = null;
	private Collection <NewsInfo> newsInfo;
	/**
	 * Fetched at most once per process, since initData loads it only while it is null.
	 */
	static Bitmap mIconH = null;
	/**
	 * Created only when homeBundle is null; dismissed by the handler or in onDestroy.
	 */
	private ProgressDialog pd;	
	/**
	 * Set in onDestroy so a message arriving after destruction is ignored.
	 */
	private boolean destroyed;
	
	HomeWS homeWS = new HomeWS();
	GlobalWS globalWS = new GlobalWS();
	LocalDataHandler ldh = new LocalDataHandler(this,"mobileclient.db");
	private Language orgLang;
	
	/*Page Index*/
	private int page = 1;
	/**
	 * One listener per process: each onCreate unregisters the previous screen's listener before
	 * registering its own, so a ring is not handled twice.
	 */
	private static CustomPhoneStateListener phoneStateListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pushed so that finishAll on a language change can close this screen too.
		AmpedApp.tabStack.push(this);
		/* hide the title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_main);
		
		TelephonyManager telephonyManager;
        telephonyManager = ( TelephonyManager )getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneStateListener != null)
        	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = new CustomPhoneStateListener();
        telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
        
        Bundle b = this.getIntent().getExtras();
        if (b != null){
        	this.page = b.getInt("page", 1);
        }
        Log.i("page", new Integer(this.page).toString());
        
        LinearLayout ly = (LinearLayout) this.findViewById(
        	com.gd.onemusic.R.id.HomeMenuRelativeLayout);
        this.tab_id = TAB_HOME; 
       	Log.i("HomeUI",  "home - 1");
        /* Set up Menu Bar */
        this.setUpTabMenu(this, ly);
        Log.i("HomeUI",  "home - 2");
       	ImageButton langBtn = (ImageButton) this.findViewById(R.id.langBtn);
       	Log.i("HomeUI", "Language=" + Config.language);
       	// orgLang starts null on every new instance, so whenever a language is set this test
       	// passes on each creation, clearing the list helper and homeBundle.
       	if (this.orgLang != Config.language){
       		lvHelper = null;
       		this.homeBundle = null;
       	}
       	this.orgLang = Config.language;
       	// Any language not listed shows the English button.
       	switch(Config.language){
       	case MALAY: langBtn.setImageResource(R.drawable.btn_malay);
       		break;
       	case CHINESE: langBtn.setImageResource(R.drawable.btn_chinese);
       		break;
       	case TAMIL_HINDI: langBtn.setImageResource(R.drawable.btn_tami_hindi);
       		break;
       	default: langBtn.setImageResource(R.drawable.btn_english);
       	}
       	langBtn.setOnClickListener(new MyLangClickListener(this));;
       	
		/* if a player is already started
		 * enable the player button 
		 */
		if (PlayerUI.isPlayerStarted()){
			ImageButton playerBtn = (ImageButton)this.findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			
			playerBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent().setClass(HomeUI.this, PlayerUI.class);
					HomeUI.this.startActivity(intent);
				}
			});
			
		}
		Resources resrc = this.getResources();	

		if(homeBundle == null){
			pd = ProgressDialog.show(this, null, 
				resrc.getText(R.string.global_loading_msg), true, false);
			pd.setCancelable(true);
			pd.setOnCancelListener(cancelListener);
		}
		
		// Created on the UI thread here, so handleMessage runs on the UI thread even though the
		// message comes from the loading thread.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// A screen destroyed while it loaded, e.g. on rotation, has its dialog dismissed
				// already; its replacement loads for itself.
				if (destroyed)
					return;
				final Resources res = getResources();
				
				final WindowManager w = (WindowManager) HomeUI.this.getSystemService(WINDOW_SERVICE);
				
				final Display display = w.getDefaultDisplay();
				int width = display.getWidth();
				if(newsInfo != null && !newsInfo.isEmpty()){
					//Set the banner visible
					TableLayout bl = ((TableLayout)findViewById(R.id.bannerLayout));
					bl.setVisibility(View.VISIBLE);
					
					// Each banner is resized to half the display width, e.g. 480 pixels becomes
					// 240.
					width = width/2;
					
					ImageButton mPromoBanner;
					// Each of the first four entries in iteration order fills one banner slot; with
					// fewer, the later slots keep the layout's image and open nothing.
					Iterator<NewsInfo> itr = newsInfo.iterator();
					
					// Safe without hasNext because the collection was checked to be non-empty.
					NewsInfo niTmp = itr.next();
					Log.d(getClass().getSimpleName(), niTmp.getImageName());
					Bitmap tmpBitmap = Config.brand.getFooterImage(niTmp);
					mPromoBanner = (ImageButton) findViewById(R.id.banner1);
					mPromoBanner.setImageBitmap(resizeBitmap(tmpBitmap , width));
					mPromoBanner.setOnClickListener(new MyBannerClickListner(niTmp.getLink())); 
					
					if (itr.hasNext()) {
						niTmp = itr.next();					
						Log.d(getClass().getSimpleName(), niTmp.getImageName());
						tmpBitmap = Config.brand.getFooterImage(niTmp);
						mPromoBanner = (ImageButton) findViewById(R.id.banner2);
						mPromoBanner.setImageBitmap(resizeBitmap(tmpBitmap, width));
						mPromoBanner.setOnClickListener(new MyBannerClickListner(niTmp.getLink())); 
					}
					
					if (itr.hasNext()) {
						niTmp = itr.next();
					
						Log.d(getClass().getSimpleName(), niTmp.getImageName());
						tmpBitmap = Config.brand.getFooterImage(niTmp);
						mPromoBanner = (ImageButton) findViewById(R.id.banner3);
						mPromoBanner.setImageBitmap(resizeBitmap(tmpBitmap , width));
						mPromoBanner.setOnClickListener(new MyBannerClickListner(niTmp.getLink())); 
					}
					
					if (itr.hasNext()) {
						niTmp = itr.next();					
						Log.d(getClass().getSimpleName(), niTmp.getImageName());
						tmpBitmap = Config.brand.getFooterImage(niTmp);
						mPromoBanner = (ImageButton) findViewById(R.id.banner4);
						mPromoBanner.setImageBitmap(resizeBitmap(tmpBitmap, width));
						mPromoBanner.setOnClickListener(new MyBannerClickListner(niTmp.getLink())); 
					}
				}

	            ImageButton mHeaderBanner = (ImageButton) findViewById(R.id.HomeBanner);
	            mHeaderBanner.setImageBitmap(resizeBitmap(mIconH));
	            
	            TextView mSubtitle = (TextView) findViewById(R.id.HomeTitle);
	            mSubtitle.setText(res.getText(R.string.home_tite_top_downloads));
	            
	            ListView mListView = (ListView) findViewById(R.id.HomeList);
	            Context context = HomeUI.this;
	            
	            // The helper and adapter are built only when missing; getNumRecords reads the
	            // total from the pagination info of the first loaded record and reports 0 before
	            // anything is loaded.
	            if (lvHelper == null)
			{
				listViewAdapter = new HomeAdapter(HomeUI.this);
				lvHelper = new AMPedListView<ItemInfo>(10)
				{
					public Collection <ItemInfo> getNewRecords(int PageIndex)
					{
						return homeWS.getTopDownload(PageIndex);
					}
					public int getNumRecords()
					{
						if ((myList == null) || myList.isEmpty())
							return 0;
						return myList.iterator().next().getPagination().getTotalRecord().intValue();
					}
				};
			}
			
	            // The static adapter may have been created by an earlier screen, so its context is
	            // pointed at this one before the list is built.
	            listViewAdapter.setContext(context);
	            lvHelper.createListView(mListView, context, listViewAdapter);
	            
	            mListView.setOnItemClickListener(new AMPedItemClickListener(HomeUI.this, listViewAdapter,page));
			if(pd != null) pd.dismiss();
		}
	};	

	// initData does web calls, so it runs off the UI thread; the message only signals that the
	// fields it fills are ready.
	Thread thread = new Thread(new Runnable() {
		public void run() {
			HomeUI.this.initData();
			
			Message message = handler.obtainMessage();
			handler.sendMessage(message);
		}

	});
	thread.start();
	
	}
	/**
	 * After a language is picked, the list helper is cleared so the new screen reloads in that
	 * language. startActivity only queues the new HomeUI, so its onCreate, which pushes it on the
	 * tab stack, runs after this screen and the stack are finished.
	 */
	private class MyLangClickListener extends LanguageClickListener{
		private Context context;
		
		public MyLangClickListener(Context c) {
			super(c);
			this.context = c;
		}

		@Override
		public void onLanguageSelected() {
			super.onLanguageSelected();
			HomeUI.lvHelper = null;
        	//Home Page
	        Intent intent = new Intent(
	        		this.context, HomeUI.class);
	        this.context.startActivity(intent);
	        ((Activity)this.context).finish();
        	AmpedApp.tabStack.finishAll();
		}
		
	}
	
	/**
	 * Runs on the loading thread. Without homeBundle the banners come from the brand and the logo
	 * is fetched if missing; with it, the banners saved by onStop are reused and nothing is
	 * fetched.
	 */
	private void initData(){
		if(this.homeBundle == null){
			this.newsInfo = Config.brand.getNewsInfos();
			if(mIconH == null)
				mIconH = Config.brand.getLogoBanner();
		}
		else{
			//Get saved instance
			this.newsInfo = (Collection<NewsInfo>)this.homeBundle.getSerializable("BANNER");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event opens the exit dialog, so a held key does not stack
		// dialogs; confirming clears the cache and temp file, then ends the process, and returning
		// true keeps back from finishing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			AlertDialog ad = new AlertDialog.Builder(this)
					.setMessage(R.string.exit_msg)
					.setPositiveButton(R.string.download_confirm,
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//ClearCache
							AmpedApp.trimCache(HomeUI.this);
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
		// The banners are copied into an ArrayList so they can be stored as Serializable; with no
		// banners, homeBundle is left unchanged.
		if(newsInfo != null){
			homeBundle = new Bundle();
			homeBundle.putSerializable("BANNER", new ArrayList<NewsInfo>(newsInfo));
		}
		super.onStop();
	}

	/**
	 * When the phone rings, a playing preview is stopped; any exception from the player is printed
	 * and ignored, and other call states do nothing.
	 */
	public class CustomPhoneStateListener extends PhoneStateListener {
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber){
	    	switch (state) {
	        case TelephonyManager.CALL_STATE_RINGING:
		        	Log.d("Player","Ringing !, then pause song");
		        	if ((AmpedApp.prelistenPlayer != null))	{
                    	try {
		                    	if(AmpedApp.prelistenPlayer.isPlaying()){
		                    		AmpedApp.prelistenPlayer.stop();
		                    	}
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	}
	            break;
	        case TelephonyManager.CALL_STATE_OFFHOOK:// Incoming call  OR outgoing call
	            break;
	        case TelephonyManager.CALL_STATE_IDLE:
	            break;
	        }
	        super.onCallStateChanged(state, incomingNumber);
	    }
	}
	
	private class MyBannerClickListner implements View.OnClickListener{

		private String link;
		
		
		public MyBannerClickListner(String link) {
			super();
			// Links have the form "type:value", trimmed of surrounding spaces.
			this.link = link == null ? null : link.trim();
		}

		@Override
		public void onClick(View v) {
			Log.d("HomeUI", "link=" + this.link);
			if(this.link != null){
				// A link with no colon, or one starting with a colon, opens nothing; "news:42"
				// gives index 4 and str_id "42".
				int index = this.link.indexOf(":");
				if(index >0 ){
					final String str_id = this.link.substring(index + 1, this.link.length());
				
					// The lookups are web calls, so they run off the UI thread.
					new Thread(new Runnable() {
						public void run() {
							// The type is the text before the first colon.
							if(link.startsWith("news:")){
								// For news, artist and album links the value must be a decimal
								// integer for parseInt.
								int id = Integer.parseInt(str_id);
								NewsInfoWS newsInfoWS = new NewsInfoWS();
								NewsInfo ni = newsInfoWS.getNewsInfoByNewsID(id);
								if(ni != null){
									Intent intent = new Intent(HomeUI.this, NewsDetailUI.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", ni.getHeadLine());
									Date d1 = ni.getCreateDate();
									String date = "";
									if( d1 != null)
										date = d1.toLocaleString();
									bundle.putString("date", date);
									String pre = ni.getSummary();
									// Carriage returns become newlines before the summary is
									// passed on.
									pre = pre.replaceAll("\r", "\n");
									bundle.putString("summary", pre);
									// The full URL, as NewsUI passes it; NewsDetailUI downloads it.
									try {
										// If the image URL cannot be formed, the error is logged
										// and the detail screen opens without an image.
										bundle.putString("image", NewsUtil.getImageURL(ni, Config.getImageBaseURL(), Config.getServerDomain()));
									} catch (URISyntaxException e) {
										Log.e("HomeUI", "Cannot form image URL: " + e.getMessage());
									}
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
							else if(link.startsWith("artist:")){
								int id = Integer.parseInt(str_id);
								ArtistInfoWS aiws = new ArtistInfoWS(
										Config.getConnectString_MobileClient(), "http://ws.business.example/");
								ArtistInfo artist = aiws.getArtistInfo(Config.getLanguageType(), id);
								if(artist != null){
									Intent intent = new Intent(HomeUI.this, StoreArtistTopRatedUI.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("artist", artist);
									bundle.putInt("type", 2);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
							else if(link.startsWith("album:")){
								int id = Integer.parseInt(str_id);
								ItemInfoWS iiws = new ItemInfoWS(
										Config.getConnectString_MobileClient(), "http://ws.business.example/");
								List<String>subItemTypeList = new ArrayList<String>();
								subItemTypeList.add("MP3-FTD");
								// The album opens only when exactly one item comes back, using
								// that item's first album entry.
								List<ItemInfo> iis = iiws.getAlbumItemBySubItemTypeFilteredPaged(
										Config.getLanguageType(), id, subItemTypeList, Config.subscriptionPlanIDs, 1, 1);
								if(iis != null && iis.size() == 1){
									AlbumInfo albumInfo = iis.get(0).getAlbumInfoCol().get(0);
									if(albumInfo != null){
										Intent intent = new Intent(HomeUI.this, StoreAlbumDetailUI.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("album", albumInfo);
										bundle.putInt("page", 1);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							}
							else if(link.startsWith("url:")){
								// The value is everything after the first colon, so a web address
								// keeps its own colons; unknown link types do nothing.
								Intent i = new Intent(Intent.ACTION_VIEW,
										Uri.parse(str_id));
								startActivity(i);
							}
						}
					}).start();
				}
			}
		}
		
	}

	@Override
	protected void onDestroy() {
		// The flag is set before dismissing, so a message still queued for the handler is ignored.
		destroyed = true;
		if (pd != null)
			pd.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The redraw is posted to the UI thread's queue, so it runs after this lifecycle call
		// returns, and only if an adapter exists.
		Runnable updater = new Runnable() {
			public void run() {
				if(listViewAdapter != null)
					listViewAdapter.notifyDataSetChanged();

			}
		};
		Handler handler = new Handler();
		handler.post(updater);
	}
}
