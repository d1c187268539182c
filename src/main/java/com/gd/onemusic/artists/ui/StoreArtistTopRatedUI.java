/*
 * Shows one artist's detail screen in one of three modes, chosen by the integer "type" extra:
 * biography (0), paged album list (1) or paged top-rated item list (2, the default). The
 * ArtistInfo "artist" extra supplies the data. onCreate builds the shared header (image, name,
 * rating icon) and the tab buttons, then calls initBio, initAlbum or initTopRate to fill the body.
 * Switching tabs starts a new instance of this same activity with another type and finishes the
 * current one, so each instance shows at most one mode. The image download for searched artists
 * and the rating submission run on background threads and hand their results back to the UI thread
 * through View.post or a Handler.
 */
package com.gd.onemusic.artists.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.HomeAdapter;
import com.gd.onemusic.adapter.StoreItemArtistsAdapter;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.artists.ws.ArtistsWS;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.listener.AMPedItemClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.ImageLoader;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collection;

public class StoreArtistTopRatedUI extends TabMenuUI {

	/**
	 * Shared by the list loaders and rateArtist; onCreate uses a separate local ArtistsWS for the
	 * image lookup.
	 */
	private ArtistsWS artistsWS = new ArtistsWS();
	private LinearLayout layout;
	private ListView mListView;
	private ArtistInfo artist;
	private int type;
	private TextView itemTitle;
	private ImageButton itemBackBtn;
	private ImageButton itemBio;
	private ImageButton itemAlbum;
	private ImageButton itemTopRate;
	private TextView itemInfo;
	private Context context;
	private Bitmap icon;
	private ImageLoader imageLoader;


	/**
	 * These three values must match the "type" extra written by the tab listeners below and read
	 * in onCreate; any other value shows the header with no body.
	 */
	private final int BIO = 0;
	private final int ALBUM = 1;
	private final int TOPRATE = 2;
	private int iconWidth;
	private static final int IO_BUFFER_SIZE = 4096;
	/**
	 * Assigned only in initTopRate, so the refresh in onResume acts only in top-rated mode;
	 * initAlbum uses a local adapter of its own.
	 */
	private HomeAdapter listViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Pushed before the bundle check, so even the redirect path below leaves this instance on
		// the shared stack.
		AmpedApp.tabStack.push(this);

		setContentView(R.layout.store_item_artists_detail);

		// The player shortcut is given an icon and a click action only when playback has already
		// started; otherwise the button keeps its layout defaults.
		if (PlayerUI.isPlayerStarted()) {
			ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				
				
				

				public void onClick(View arg0) {
					Intent intent = new Intent(StoreArtistTopRatedUI.this, PlayerUI.class);
					startActivity(intent);

				}
			});
		}
		context = StoreArtistTopRatedUI.this;
		
		  
		Bundle bundle = this.getIntent().getExtras();
		// With no extras there is no artist to show, so the screen returns to HomeUI and nothing
		// below runs.
		if(bundle == null){
			Intent intent = new Intent(this, HomeUI.class);
			finish();
			startActivity(intent);
		}else{
			artist = (ArtistInfo) bundle.get("artist");
			type = bundle.getInt("type", TOPRATE); // type show the original top-rated
			
			Log.i(this.getClass().getSimpleName(), "type="+type);
			
			layout = (LinearLayout) findViewById(R.id.StoreItemDetail);
			itemTitle = (TextView) findViewById(R.id.StoreItemTitle);
			itemBackBtn = (ImageButton) findViewById(R.id.StoreItemBack);
			itemBio = (ImageButton) findViewById(R.id.StoreItemBio);
			itemAlbum = (ImageButton) findViewById(R.id.StoreItemAlbum);
			itemTopRate = (ImageButton) findViewById(R.id.StoreItemTopRate);
			mListView = (ListView) findViewById(R.id.artist_topRated_album_listView);
			itemInfo = (TextView) findViewById(R.id.StoreItemInfo);

			
			tab_id = TAB_STORE;
			setUpTabMenu(this, layout);

			
			// The header is inflated separately and inserted into the main layout further down,
			// after its image, name and rating are filled.
			View mArtistInfo = View.inflate(this, R.layout.custom_artistinfo, null);
			final ImageView mCustomImg = (ImageView) mArtistInfo.findViewById(R.id.custom_artistInfo_img);
			try {
				imageLoader = new ImageLoader(context, "com.gd.onemusic");
				
				ArtistsWS aws = new ArtistsWS();
				// A searched artist carries only its 128 image, which is downloaded off the UI
				// thread and replaces the drawable fallback when it arrives; one from the catalogue
				// carries its image path map, which getArtistImg reads. A failed download gives
				// null, so the drawable fallback covers that case. The catch covers anything thrown
				// while building the URL, such as a null artist.
				if (artist.getJ128ArtistImage() != null)
					new Thread(new Runnable() {
						public void run() {
							final Bitmap loaded = loadBitmap("http://media.example/base/" + artist.getJ128ArtistImage());
							if (loaded != null)
								mCustomImg.post(new Runnable() {
									public void run() {
										mCustomImg.setImageBitmap(loaded);
									}
								});
						}
					}).start();
				else
					icon = aws.getArtistImg(artist);
				if (icon == null)
					icon = BitmapFactory.decodeResource(getResources(), R.drawable.male);
			} catch (Exception e) {
				Log.w(this.getClass().getSimpleName(), e.getMessage(), e);
				icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.male);
			}
			// At this point icon holds the web-service image or the drawable fallback; in the
			// download case the background thread may replace it later.
			mCustomImg.setImageBitmap(icon);
			
			TextView mCustomName = (TextView) mArtistInfo.findViewById(R.id.custom_artistinfo_name);
			ImageView ratingImg = (ImageView) mArtistInfo.findViewById(R.id.custom_artistinfo_rating);
			// A null rating shows the zero icon; otherwise the parsed value is floored, so "3.7"
			// gives 3 and rating_3.
			ratingImg.setImageBitmap(matchRatingIcon(artist.getRating() == null ? 0 : (int) Math.floor(Double.parseDouble(artist.getRating()))));
			// Tapping the rating icon opens the rating dialog for this artist.
			ratingImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rateArtist(artist);
				}
			});
			
			
			
			itemTitle.setText(R.string.amped_nav_artist_detail);

			
			itemBackBtn.setOnClickListener(backListener);

			//initialize type
			if(type == BIO){
				itemInfo.setText(R.string.store_artist_detail_bio_subtitle);
				itemAlbum.setOnClickListener(albumListener);
				itemBio.setBackgroundResource(R.drawable.artist_bio_focused);
				itemAlbum.setBackgroundResource(R.drawable.artist_albums);
				itemTopRate.setBackgroundResource(R.drawable.artist_top_rated);
				itemTopRate.setOnClickListener(topRatedListener);
 
				
			}else if(type == ALBUM){
				itemInfo.setText(R.string.store_artist_detail_album_subtitle);
				itemBio.setOnClickListener(bioListener);
				itemBio.setBackgroundResource(R.drawable.artist_bio);
				itemAlbum.setBackgroundResource(R.drawable.artist_albums_focused);
				itemTopRate.setBackgroundResource(R.drawable.artist_top_rated);
				itemTopRate.setOnClickListener(topRatedListener);


			}else if(type == TOPRATE){
				itemInfo.setText(R.string.store_artist_detail_toprate_subtitle);
			
				itemAlbum.setOnClickListener(albumListener);
				itemBio.setOnClickListener(bioListener);
				itemBio.setBackgroundResource(R.drawable.artist_bio);
				itemAlbum.setBackgroundResource(R.drawable.artist_albums);
				itemTopRate.setBackgroundResource(R.drawable.artist_top_rated_focused);
				
			}
			

			

			mCustomName.setText(artist.getName());
			

			
			// Index 1 places the artist header as the layout's second child, after whatever
			// setUpTabMenu or the layout file put first.
			layout.addView(mArtistInfo, 1);
			
			// The body is built only after the header is inserted; initBio relies on the child
			// count at that moment to position its scroll view.
			if(type == BIO){
				initBio();
			}else if(type == ALBUM){
				initAlbum();
			}else if(type == TOPRATE){
				initTopRate();
			}

		}

	}

	//initialise the top-rated 
	private void initTopRate() {

		// The dialog is dismissed at the end of this same method, so it covers only the setup of
		// the list helper and not any later page loads.
		final ProgressDialog pd_cancel = ProgressDialog.show(
				StoreArtistTopRatedUI.this, getResources().getText(R.string.global_loading_title), getResources().getText(R.string.global_loading_msg), true, false);
		pd_cancel.setCancelable(true);
		pd_cancel.setOnCancelListener(cancelListener);
		listViewAdapter = new HomeAdapter(StoreArtistTopRatedUI.this);
		
		AMPedListView<ItemInfo> lvHelper = new AMPedListView<ItemInfo>(10) {
			
			public Collection<ItemInfo> getNewRecords(int page) {
				// Each page of the artist's items is fetched from the web service by page number.
				return artistsWS.getArtistItemByItemTypeFilteredPaged(artist, page);
			}
			
			public int getNumRecords() {
				// The total count is read from the pagination data of the first loaded record; for
				// example, if that record reports a total of 37, this returns 37. An empty or null
				// list gives 0.
				return (myList != null) && !(myList.isEmpty()) ? myList.iterator().next().getPagination().getTotalRecord().intValue() : 0;
			}
		};
		lvHelper.createListView(mListView, context, listViewAdapter);
		// Item taps are handled by the shared click listener, which receives the same adapter that
		// fills the list.
		mListView.setOnItemClickListener(new AMPedItemClickListener(context, listViewAdapter, 0));
			
			pd_cancel.dismiss();
	}

	//Initialise the bio
	private void initBio() {
		
		ScrollView sv =new ScrollView(this);
		
		TextView infoText = new TextView(this);

		
		// A null description leaves the text empty instead of showing "null".
		String des = "";
		
		if(artist.getDescription()!=null){
			Log.i("artist.getDescription()", artist.getDescription());
			des+=artist.getDescription();

		}else{
			Log.i("artist.getDescription()", "null");
		}
		
		
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the scroll view take the leftover space along the layout's axis.
		params.weight = 1.0f;
		infoText.setText(des);
		infoText.setPadding(10, 5, 10, 5);
		sv.addView(infoText);
		sv.setLayoutParams(params);


			    		// The list view is not used in bio mode, so it is removed and the scroll
			    		// view takes a slot instead.
			    		layout.removeView(mListView);
			    		int count = layout.getChildCount();
						// Inserting at count - 1 puts the scroll view just before the last child;
						// with 4 children after the removal, it goes to index 3.
						layout.addView(sv,(count-1));

	}

	//initialise the Album
	private void initAlbum() {
		
		final ProgressDialog pd_cancel = ProgressDialog.show(
				StoreArtistTopRatedUI.this, getResources().getText(R.string.global_loading_title), getResources().getText(R.string.global_loading_msg), true, false);
		
		pd_cancel.setCancelable(true);
		pd_cancel.setOnCancelListener(cancelListener);


			    // This local adapter shadows the field of the same name, so onResume does not
			    // refresh the album list.
			    final StoreItemArtistsAdapter listViewAdapter = new StoreItemArtistsAdapter(this, artist.getName());
			    mListView.setAdapter(listViewAdapter);

				AMPedListView<AlbumInfo> lvHelper = new AMPedListView<AlbumInfo>(10) {
					
					public Collection<AlbumInfo> getNewRecords(int page) {
						return artistsWS.getArtistAlbumPaged(artist, page);
					}
					
					public int getNumRecords() {
						// Same total-count rule as the top-rated list: the first album's
						// pagination total, or 0 when nothing is loaded.
						return (myList != null) && !(myList.isEmpty()) ? myList.iterator().next().getPagination().getTotalRecord().intValue() : 0;
					}
				};
				lvHelper.createListView(mListView, context, listViewAdapter);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long id) {
						Intent intent = new Intent(StoreArtistTopRatedUI.this, StoreAlbumDetailUI.class);
						Bundle bundle = new Bundle();
						// The tapped album and a starting page of 1 are passed to the album detail
						// screen.
						bundle.putSerializable("album", (AlbumInfo)listViewAdapter.getItem(pos));
						bundle.putInt("page", 1);
						intent.putExtras(bundle);
						startActivity(intent);



						
					}
					
				});

				pd_cancel.dismiss();

		
	

	}
	

	//match the rating icon by getting the rating value
	private Bitmap matchRatingIcon(int value) {
		Bitmap mRatingIcon = null;
		// Only values 0 to 5 have icons; any other value returns null.
		switch (value) {
		case 0:
			mRatingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rating_0);
			break;
		case 1:
			mRatingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rating_1);
			break;
		case 2:
			mRatingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rating_2);
			break;
		case 3:
			mRatingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rating_3);
			break;
		case 4:
			mRatingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rating_4);
			break;
		case 5:
			mRatingIcon = BitmapFactory.decodeResource(getResources(), R.drawable.rating_5);
			break;
		}
		return mRatingIcon;
	}
	
	//rating for artist
	private void rateArtist(final ArtistInfo artistInfo){

		int i = 0;
		if(artistInfo.getRating()== null){
			i = 0;
		}else{
			// The current rating is floored in the same way as the header icon, so the bar starts
			// at that whole number.
			i = new Integer((int)Math.floor(Double.parseDouble(artistInfo.getRating())));
		}
					
		String artistName = artistInfo.getName();
		
		String title = getResources().getString(R.string.rate_artist);
		
		LayoutInflater li = LayoutInflater.from(context);
		View root = li.inflate(R.layout.custom_rating_dialog, null);	
		
		TextView rating_track = (TextView) root.findViewById(R.id.rating_track);
		TextView rating_info = (TextView) root.findViewById(R.id.rating_info);
		// This local layout is the dialog's container and shadows the activity's layout field.
		LinearLayout layout = (LinearLayout) root.findViewById(R.id.custom_rating_layout);
		
		final AMPedRatingBar ratingBar = new AMPedRatingBar(context); 
		
		ratingBar.setRating(i);
		
		rating_track.setText(artistName);
		rating_info.setText("");
		layout.addView(ratingBar);

		// Cancel has no listener, so it only closes the dialog and sends nothing.
		new AlertDialog.Builder(this).setTitle(title).setView(root).setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				final Integer rating = ratingBar.getRating();
				final int memberID = SharedPreferenceUtil.getMemberID();
				final ProgressDialog pd_cancel = ProgressDialog.show(
						StoreArtistTopRatedUI.this, getResources().getText(R.string.global_loading_title), getResources().getText(R.string.global_loading_msg), true, false);
				// The Handler is created inside the click callback on the UI thread, so
				// handleMessage runs there and can dismiss the dialog and show toasts.
				final Handler handler = new Handler(){
					public void handleMessage(Message msg){
						
						boolean result = msg.getData().getBoolean("result");
						
						pd_cancel.dismiss();
						
						if(result)
							Toast.makeText(StoreArtistTopRatedUI.this, R.string.rating_succeed, Toast.LENGTH_SHORT).show();
						else{
							Toast.makeText(StoreArtistTopRatedUI.this, R.string.rating_failed, Toast.LENGTH_SHORT).show();
							
							
						}
					}
				};
				
				new Thread(new Runnable(){

					public void run() {
							// The rating is sent as a string, so 4 goes as "4", with the artist ID
							// and the stored member ID; the call blocks, which is why it runs on
							// this thread.
							boolean result = artistsWS.rateArtist(String.valueOf(rating),artistInfo.getArtistID(),memberID);
							Message message = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putBoolean("result", result);
							message.setData(bundle);
							// The boolean result travels in the message bundle under "result", the
							// key handleMessage reads.
							handler.sendMessage(message);
						
					}
					
				}).start();
				
				
			}
		}).setNegativeButton(R.string.string_cancel, null).show();	
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is posted rather than run directly, so it executes on the main thread after
		// the current resume work finishes.
		final Runnable updater = new Runnable() {
	        public void run()
	        {
	                if(listViewAdapter != null){
	                	listViewAdapter.notifyDataSetChanged();
	                }

	        	
	        }};

	        Handler handler = new Handler();
	        handler.post(updater);
	        

	}


	/**
	 * Each tab listener restarts this activity with the same artist and a new type, then finishes
	 * the current instance so the tabs do not pile up in the back stack.
	 */
	private View.OnClickListener topRatedListener = new View.OnClickListener() {
		
		public void onClick(View arg0) {
			Intent intent = new Intent(StoreArtistTopRatedUI.this, StoreArtistTopRatedUI.class);
			intent.putExtra("type", TOPRATE);
			intent.putExtra("artist", artist);
			
			startActivity(intent);	
			finish();

		}
	};
	
	private View.OnClickListener albumListener = new View.OnClickListener() {
		
		public void onClick(View arg0) {
			Intent intent = new Intent(StoreArtistTopRatedUI.this, StoreArtistTopRatedUI.class);
			intent.putExtra("type", ALBUM);
			intent.putExtra("artist", artist);
			
			startActivity(intent);	
			finish();
			
		}
	};
	
	private View.OnClickListener bioListener = new View.OnClickListener() {
		
		public void onClick(View arg0) {
			Intent intent = new Intent(StoreArtistTopRatedUI.this, StoreArtistTopRatedUI.class);
			intent.putExtra("type", BIO);
			intent.putExtra("artist", artist);
			
			startActivity(intent);	
			finish();
			
		}
	};
	
	/**
	 * Downloads and decodes an image from the URL on the calling thread. Any failure while
	 * connecting or decoding is logged and yields null, which callers treat as "keep the
	 * fallback".
	 */
	public  Bitmap loadBitmap(String url) {
	    Bitmap bitmap = null;
	    InputStream in = null;
	    BufferedInputStream bufferedIn = null;

	    try {
	        URLConnection conn = new URL(url).openConnection();
	        conn.connect();
	        in = conn.getInputStream();
	        // The stream is wrapped in an 8192-byte buffer before BitmapFactory reads it.
	        bufferedIn = new BufferedInputStream(in, 8192);

	        bitmap = BitmapFactory.decodeStream(bufferedIn);

	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // Both the buffered wrapper and the raw stream are closed separately, and each close
	        // failure is only logged, so the method still returns whatever bitmap was decoded.
	        if (bufferedIn != null) {
	            try {
					bufferedIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	        if (in != null) {
	            try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
	    }
	    return bitmap;
	}
	
}
