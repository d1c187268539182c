/*
 * An album detail screen inside the store tab. It shows a header with the album image, name and
 * artists above a paged list of the album's items. It needs an "album" AlbumInfo extra (plus a
 * "page" int); without extras it finishes and opens HomeUI instead. initData adds the header and
 * wires an AMPedListView helper whose page loader fills the artists list from the first non-empty
 * page. A Handler then writes those names into the header, and tapping them opens the artist's
 * top-rated screen. onResume posts a list refresh.
 */
package com.gd.onemusic.album.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.ui.AMPedListView;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.StoreAlbumItemAdapter;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.artists.ui.StoreArtistTopRatedUI;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.home.ui.HomeUI;
import com.gd.onemusic.listener.AMPedItemClickListener;
import com.gd.onemusic.player.PlayerUI;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoreAlbumDetailUI extends TabMenuUI {
	/**
	 * The header view is inflated in onCreate and only inserted into the layout by initData.
	 */
	private View mAlbumInfo;
	private ListView itemList;
	private LinearLayout layout;
	private ImageButton itemBackBtn;
	private TextView itemTitle;
	private TextView itemInfo;
	private AlbumWS albumWS = new AlbumWS();
	/**
	 * This comes from the launching Intent and is passed unchanged to the item click listener.
	 */
	private int page;
	private StoreAlbumItemAdapter listViewAdapter;
	private AlbumInfo album;

	/**
	 * Stays null until the first non-empty page is loaded. It is filled once, from that page only,
	 * with duplicates removed by artist ID.
	 */
	private List<ArtistInfo> artists; // get from track info
	/**
	 * Rebuilt by the handler in the same order as artists, so index pos in the chooser maps to
	 * artists.get(pos).
	 */
	private ArrayList<String> artistArray = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);
		setContentView(R.layout.store_item_album_detail);
		
		// The player button is only given its icon and click handler while the player is running.
		if(PlayerUI.isPlayerStarted()){
			ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(StoreAlbumDetailUI.this, PlayerUI.class);
					StoreAlbumDetailUI.this.startActivity(intent);
				}
			});
		}
		
		Bundle bundle = getIntent().getExtras();
		// Without extras, the rest of setup is skipped, so album, layout and listViewAdapter stay
		// null. onResume's null check depends on this.
		if (bundle == null) {
			Intent intent = new Intent(this, HomeUI.class);
			finish();
			startActivity(intent);
		} else {
			 album = (AlbumInfo)bundle.getSerializable("album");
			page = bundle.getInt("page");
			layout = (LinearLayout) findViewById(R.id.StoreItemDetail);
			itemTitle = (TextView) findViewById(R.id.StoreItemTitle);
			itemBackBtn = (ImageButton) findViewById(R.id.StoreItemBack);
			itemInfo = (TextView) findViewById(R.id.StoreItemInfo);
			itemList = (ListView) findViewById(R.id.StoreItemList);

			this.tab_id = TAB_STORE;
			setUpTabMenu(this, layout);

			mAlbumInfo = View.inflate(this, R.layout.custom_albuminfo, null);
			ImageView mCustomImg = (ImageView) mAlbumInfo.findViewById(R.id.custom_albumImage);
			TextView mCustomName = (TextView) mAlbumInfo.findViewById(R.id.custom_albumName);
			TextView mCustomArtistName = (TextView) mAlbumInfo.findViewById(R.id.custom_album_artistName);

			itemTitle.setText(R.string.amped_nav_album_detail);
			itemBackBtn.setOnClickListener(this.backListener);
			itemInfo.setText(R.string.albumDetail_subtitle);
			mCustomImg.setImageDrawable(getResources().getDrawable(R.drawable.empty_album));
			mCustomName.setText(album.getName());
			// Left empty here; artistUpdateHandler fills it once item pages have supplied artist
			// data.
			mCustomArtistName.setText("");// artist name 
			
			 try{ 
		            Log.i("getAlbumImg", "Config.isDebug" + Config.isDebug); 
		            if (Config.isDebug) { 
		                Log.i("getAlbumImg", "album.getAlbumID()" + album.getAlbumID());
		            } 
		            AlbumWS aws = new AlbumWS(); 
		            // A null image or any exception falls back to the empty_album drawable, the
		            // same one set as the placeholder above.
		            Bitmap icon = aws.getAlbumImg(album.getAlbumID(),1); 
		            if(icon != null){ 
		                mCustomImg.setImageBitmap(icon); 
		            }else{
		            	mCustomImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),
			                                        R.drawable.empty_album));
		            }
		        }catch(Exception e){
		            mCustomImg.setImageBitmap(BitmapFactory.decodeResource(getResources(),
		                                        R.drawable.empty_album));
		        } 
			
			// Must run after layout, mAlbumInfo and album are set, because initData uses all
			// three.
			initData();
		}
	}

	/**
	 * Shows a loading dialog, builds the artist-name handler, inserts the header, and connects the
	 * adapter and paged loader to the ListView. It dismisses the dialog as soon as createListView
	 * returns.
	 */
	private void initData() {
		
		final ProgressDialog pd=ProgressDialog.show(this, getResources().getText(R.string.global_loading_title),
				getResources().getText(R.string.global_loading_msg), true, false);
		pd.setCancelable(true);
		pd.setOnCancelListener(cancelListener);
		
		// Made on the UI thread so it can update the header. It joins names with commas and
		// removes the last one, so artists A and B give "A,B," and then "A,B". It also rebuilds
		// artistArray to match.
		final Handler artistUpdateHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				if(artists!=null){
					String str_artists="";
					artistArray.clear();
					for(ArtistInfo ai : artists){
						str_artists+=ai.getName();
						str_artists+=",";
						artistArray.add( ai.getName());
					}
					int rear=str_artists.lastIndexOf(",");
					// With no artists the string stays "" and lastIndexOf returns -1, so nothing
					// is cut.
					if(rear>0){
						str_artists=str_artists.substring(0, rear);
					}
					((TextView) mAlbumInfo.findViewById(R.id.custom_album_artistName)).setText(str_artists);
				}
			}
		};
		((TextView) mAlbumInfo.findViewById(R.id.custom_album_artistName)).setOnClickListener(albumInfoListener);
		// Index 1 puts the album header right after the layout's first child.
		layout.addView(mAlbumInfo, 1);
		listViewAdapter = new StoreAlbumItemAdapter(this);
		AMPedListView<ItemInfo> lvHelper = new AMPedListView<ItemInfo>(10){
			@Override
			public Collection<ItemInfo> getNewRecords(int page) {
				List<ItemInfo> result = StoreAlbumDetailUI.this.albumWS.getAlbumItemBySubItemTypePaged(StoreAlbumDetailUI.this.album.getAlbumID(), page);
				// Only the first non-empty page gives artist data. Once artists is set, later
				// pages never add to it.
				if(artists==null && result!=null && !result.isEmpty()){
					artists=new ArrayList<ArtistInfo>();
					for (ItemInfo ii :  result){
						List<ArtistInfo> artistList = ii.getArtistInfoCol();
						if(artistList!=null){
							for(ArtistInfo ai: artistList){
								Log.d(this.getClass().getSimpleName(), "Checking artist "+ai);
								if(!isContains(StoreAlbumDetailUI.this.artists, ai)){
									StoreAlbumDetailUI.this.artists.add(ai);
								}
							}
						}
					}
				}
				if(artists!=null){
					// Sent after every page once artists exists, so the header is redrawn on each
					// load.
					artistUpdateHandler.sendEmptyMessage(0);
				}
				return result;
			}
			@Override
			public int getNumRecords() {
				// The total record count is read from the pagination of the first loaded item. It
				// is 0 when nothing has loaded yet.
				return myList != null && !myList.isEmpty() ? myList
						.iterator().next().getPagination().getTotalRecord().intValue() : 0;
			}
		};
		lvHelper.createListView(itemList, this, listViewAdapter);
		itemList.setOnItemClickListener(new AMPedItemClickListener(this, listViewAdapter, page));
		pd.dismiss();
	}

	/**
	 * Maps a whole rating from 0 to 5 to its icon. Values outside that range give null.
	 */
	private Bitmap matchRatingIcon(int value) {
		Bitmap mRatingIcon = null;
		switch (value) {
		case 0:
			mRatingIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.rating_0);
			break;
		case 1:
			mRatingIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.rating_1);
			break;
		case 2:
			mRatingIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.rating_2);
			break;
		case 3:
			mRatingIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.rating_3);
			break;
		case 4:
			mRatingIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.rating_4);
			break;
		case 5:
			mRatingIcon = BitmapFactory.decodeResource(getResources(),
					R.drawable.rating_5);
			break;
		}
		return mRatingIcon;
	}

	/**
	 * Opens a rating dialog set to the album's floored current rating (null gives 0). On OK it
	 * sends the chosen rating and the member ID, read at that moment, through albumWS on a worker
	 * thread, then reports success or failure with a Toast.
	 */
	private void rateAlbum(AlbumInfo albumInfo) {
		final AlbumInfo ai = albumInfo;
		int rating = albumInfo.getRating() == null ? 0 : new Integer(
				(int) Math.floor(Double
						.parseDouble(albumInfo.getRating())));
		String albumName = albumInfo.getName();
		String title = getResources().getString(R.string.rate_album);
		View ratingView = LayoutInflater.from(this).inflate(
				R.layout.custom_rating_dialog, null);
		TextView rating_track = (TextView) ratingView
				.findViewById(R.id.rating_track);
		TextView rating_info = (TextView) ratingView
				.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout) ratingView
				.findViewById(R.id.custom_rating_layout);
		final AMPedRatingBar ratingBar = new AMPedRatingBar(this);
		ratingBar.setRating(rating);
		rating_track.setText(albumName);
		rating_info.setText("");
		layout.addView(ratingBar);
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(ratingView)
				.setPositiveButton(R.string.string_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								final Integer rating = ratingBar.getRating();
								final int memberID = SharedPreferenceUtil
										.getMemberID();
								final ProgressDialog pd_cancel = ProgressDialog
										.show(StoreAlbumDetailUI.this,
												getResources()
														.getText(
																R.string.global_loading_title),
												getResources()
														.getText(
																R.string.global_loading_msg),
												true, false);
								// Created in the click callback on the UI thread. It dismisses the
								// progress dialog and picks the Toast from the "result" boolean.
								final Handler handler = new Handler() {
									public void handleMessage(Message msg) {
										boolean result = msg.getData()
												.getBoolean("result");
										pd_cancel.dismiss();
										if (result) {
											Toast.makeText(
													StoreAlbumDetailUI.this,
													R.string.rating_succeed,
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													StoreAlbumDetailUI.this,
													R.string.rating_failed,
													Toast.LENGTH_SHORT).show();
										}
									}
								};
								// The network call stays off the UI thread, and its outcome
								// reaches the UI only through the handler's message.
								new Thread(new Runnable() {
									public void run() {
										boolean result = albumWS
												.rateAlbum((String
														.valueOf(rating)), ai
														.getAlbumID(), memberID);
										Message message = handler
												.obtainMessage();
										Bundle bundle = new Bundle();
										bundle.putBoolean("result", result);
										message.setData(bundle);
										handler.sendMessage(message);
									}
								}).start();
							}
						}).setNegativeButton(R.string.string_cancel, null)
				.show();
	}

	/**
	 * With more than one artist, a chooser opens and the chosen position indexes artists. With
	 * exactly one artist, its top-rated screen opens directly. With none, a tap does nothing.
	 */
	private View.OnClickListener albumInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(artistArray.size()>1){
				new AlertDialog.Builder(StoreAlbumDetailUI.this)
				.setTitle("Choose Artist:")
				.setAdapter(new ArrayAdapter<String>(StoreAlbumDetailUI.this,
			            android.R.layout.simple_list_item_1,
			            artistArray),
			            new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface arg0, int pos) {
			        	Intent intent = new Intent(StoreAlbumDetailUI.this,
								StoreArtistTopRatedUI.class);
						intent.putExtra("artist", (Serializable)artists.get(pos));
						StoreAlbumDetailUI.this.startActivity(intent);
			        }
			    }).show();
			}else if(artistArray.size()==1){
				Intent intent = new Intent(StoreAlbumDetailUI.this,
						StoreArtistTopRatedUI.class);
				intent.putExtra("artist", (Serializable)artists.get(0));
				StoreAlbumDetailUI.this.startActivity(intent);
			}
		}
	};
	
	/**
	 * A linear scan comparing getArtistID values. It returns true on the first match and false for
	 * an empty list.
	 */
	private boolean isContains(List<ArtistInfo> ais, ArtistInfo ai){
		boolean ret = false;
		for(int i=0;i<ais.size();i++){
			if(ais.get(i).getArtistID() == ai.getArtistID()){
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Runnable updater = new Runnable(){
			@Override
			public void run() {
				if(listViewAdapter!=null){
					listViewAdapter.notifyDataSetChanged();
				}
			}
		};
		Handler handler = new Handler();
		handler.post(updater);
	}
}
