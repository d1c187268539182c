/*
 * Shows playlist items, which are web-service ItemInfo records, as track rows. Each row has the
 * track name, artists and album, a tappable rating icon, an album cover and status indicators. The
 * constructor collects album ids and starts AlbumWS.getAlbumImgWS for them. Its completion
 * callback posts to a Handler that calls notifyDataSetChanged, so rows redraw and getView can
 * fetch covers through aws.getAlbumImg. Tapping the rating icon opens a dialog whose OK button
 * sends the rating through GlobalWS on a background thread, copies it into the local database for
 * downloaded tracks, and reports the result with a Toast. Tapping a cover opens the album detail
 * screen.
 */
package com.gd.onemusic.adapter;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * used for library UI, to display playlist tracks
 */
public class LibraryPlaylistItemAdapter extends BaseAdapter{
	
	private Context context;
	private List<ItemInfo> itemInfolist;
	private LayoutInflater mInflater;
	private static Bitmap  noAlbumIcon;
	private LocalDataHandler ldh 	= null;
	/**
	 * The six rating bitmaps are static and shared across instances; every constructor call
	 * re-decodes and replaces them.
	 */
	private static Bitmap mRatingIcon0 = null;				
	private static Bitmap mRatingIcon1 = null;					
	private static Bitmap mRatingIcon2 = null;				
	private static Bitmap mRatingIcon3 = null;			
	private static Bitmap mRatingIcon4 = null;				
	private static Bitmap mRatingIcon5 = null;
	private Handler notificationHandler;
	private AlbumWS aws = new AlbumWS();
	private GlobalWS globalWS = new GlobalWS();
	HomeWS homeWS = new HomeWS();
	
	public LibraryPlaylistItemAdapter(Context context,List<ItemInfo> itemInfolist){
		mInflater			= LayoutInflater.from(context);
		this.context 		= context;
		
		mRatingIcon0 =	BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_0);
		mRatingIcon1 =	BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_1);
		mRatingIcon2 =	BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_2);
		mRatingIcon3 =	BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_3);
		mRatingIcon4 =	BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_4);
		mRatingIcon5 =	BitmapFactory.decodeResource(context.getResources(), R.drawable.rating_5);
		
		noAlbumIcon  	=	BitmapFactory.decodeResource(context.getResources(), R.drawable.album);
		this.itemInfolist =itemInfolist;
		
		List<Integer> albumids = new ArrayList<Integer>();
		
		// Only items with a non-null data collection and at least one album contribute an id. The
		// resulting list can therefore be shorter than itemInfolist and does not line up with its
		// positions.
		for(ItemInfo ii :itemInfolist)
		{
			if(ii.getDataInfoCol() != null)
			{
				if(ii.getAlbumInfoCol() != null && ii.getAlbumInfoCol().size() > 0)
				{
					albumids.add(ii.getAlbumInfoCol().get(0).getAlbumID());
				}
			}
		}
		
		// Created on the constructing thread, so the refresh always runs there whichever thread
		// sends the message.
		notificationHandler = new Handler(){
			public void handleMessage(Message msg){
				notifyDataSetChanged();
			}
		};
		
		// complete() does not touch the adapter itself; it sends an empty message so
		// notifyDataSetChanged runs on the handler's thread.
		AlbumWS.AlbumImgListener handler = new AlbumWS.AlbumImgListener(){
			public void complete(){
				notificationHandler.sendEmptyMessage(0);
			}
		};
		aws.getAlbumImgWS(albumids, handler);
		
		ldh = new LocalDataHandler(context, "mobileclient.db");
	}
	
	public int getCount() {
		return itemInfolist.size();
	}

	public Object getItem(int index) {
		return itemInfolist.get(index);
	}

	public long getItemId(int index) {
		return index;
	}
	
  /**
   * Maps 0 to 5 onto the preloaded rating bitmaps; any other value returns null.
   */
  private Bitmap matchRatingIcon(int value){
		
		Bitmap mRatingIcon = null;
		
		switch(value){
		
		case 0:
			mRatingIcon =	mRatingIcon0; 
			break;
		case 1:
			mRatingIcon =	mRatingIcon1; 
			break;
		case 2:
			mRatingIcon =	mRatingIcon2; 
			break;
		case 3:
			mRatingIcon =	mRatingIcon3; 
			break;
		case 4:
			mRatingIcon =	mRatingIcon4; 
			break;
		case 5:
			mRatingIcon =	mRatingIcon5; 
			break;
		}
		
		return mRatingIcon;
	}
  
  private void rateTrack(ItemInfo itemInfo){
	  int rating = 0;
		// 获取会员 id
	  int memberID = SharedPreferenceUtil.getMemberID();
	  				
		String str = itemInfo.getRating();
		// The stored rating string is floored to set the bar's starting value, so "3.6" starts at
		// 3. An unset value leaves it at 0.
		if(FunctionUtil.isSet(str))
			rating = new Integer((int)Math.floor(Double.parseDouble(str)));
		
		// Assumes the item has at least one data entry; element 0 supplies the track name.
		String track = itemInfo.getDataInfoCol().get(0).getName();
		StringBuffer sb = new StringBuffer();
		// Artists are joined with commas, then " - " and the album follow, e.g. "A,B - X".
		for(int i = 0; i < itemInfo.getArtistInfoCol().size() - 1 ; i++){
			sb.append(itemInfo.getArtistInfoCol().get(i).getName() + ",");
		}
		if (itemInfo.getArtistInfoCol().size() > 0) {
			sb.append(itemInfo.getArtistInfoCol().get(itemInfo.getArtistInfoCol().size() - 1).getName() + " - ");
		}
		
		String album;
		// The album name is read from element 0 only when the album collection is non-null
		// and holds at least one entry.
		if(itemInfo.getAlbumInfoCol() != null && itemInfo.getAlbumInfoCol().size() > 0){
			 album =  itemInfo.getAlbumInfoCol().get(0).getName();
			 
			 if(FunctionUtil.isSet(album))
			 	sb.append(album);
				else
					sb.append("");
		}
		String info = sb.toString();
		String title = context.getResources().getString(R.string.rate_track);
		
		LayoutInflater factory = LayoutInflater.from(context);
		View ratingView = factory.inflate(R.layout.custom_rating_dialog, null);
		final TextView rating_track = (TextView)ratingView.findViewById(R.id.rating_track);
		final TextView rating_info = (TextView)ratingView.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout)ratingView.findViewById(R.id.custom_rating_layout);
		// The rating bar is built in code and added into the inflated layout. Its value is read
		// only when OK is pressed.
		final AMPedRatingBar ratingBar = new AMPedRatingBar(context);
		ratingBar.setRating(rating);
		rating_track.setText(track);
		rating_info.setText(info);
		layout.addView(ratingBar);
		new AlertDialog.Builder(context)
					.setTitle(title)
					.setView(ratingView)
					.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface arg0, int arg1) {
							final Integer rating = ratingBar.getRating();
							// The progress dialog cannot be cancelled and stays up until the
							// handler receives the result message.
							final ProgressDialog pd = ProgressDialog.show(context, null, 
									context.getResources().getText(R.string.global_loading_msg), true, false);
							final Handler handler = new Handler() {
								public void handleMessage(Message msg) {
									Bundle data = msg.getData();
									boolean result = data.getBoolean("result");
									pd.dismiss();
									if(result){
										Toast.makeText(context, R.string.rating_succeed, Toast.LENGTH_SHORT).show();
									}else{
										Toast.makeText(context, R.string.rating_failed, Toast.LENGTH_SHORT).show();
									}
								}
							};
							
							// Network and database work runs off the UI thread. The outcome
							// returns to the handler as a "result" boolean in the message bundle.
							new Thread(new Runnable() {
								
								public void run() {
									boolean result = globalWS.rateTrack(rating.toString(), itemInfo.getItemID(), memberID);
									// The local rating is updated only for downloaded tracks, and
									// regardless of whether the remote rating succeeded.
									if(ldh.hasDownloaded(itemInfo.getItemID()))
									{
									ldh.rateTrack(itemInfo.getItemID(), new Integer(rating.toString()));
									}
									Message message = handler.obtainMessage();
									Bundle bundle = new Bundle();
									bundle.putBoolean("result", result);
									message.setData(bundle);
									handler.sendMessage(message);
								}
							}).start();
							
						}
						
					})
					.setNegativeButton(R.string.string_cancel, null).show();
  }
  
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder vHolder = new ViewHolder();
		
			// A new row is inflated on every call and convertView is replaced, so indicators added
			// below start from a clean layout each time.
			convertView = mInflater.inflate(R.layout.home_item, null);
			vHolder.trackName = (TextView) convertView.findViewById(R.id.trackName);
			vHolder.trackInfo = (TextView) convertView.findViewById(R.id.trackInfo);
			vHolder.rating_icon = (ImageView) convertView.findViewById(R.id.itemRating);
			vHolder.rating_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// position is final and captured, so the listener rates the item at this row's
					// position when tapped.
					rateTrack(itemInfolist.get(position));
				}
			});
			vHolder.albumIcon = (ImageView) convertView.findViewById(R.id.albumIcon);
			
	
				
			// Assumes a data entry exists. Names longer than 30 characters become 26 characters
			// plus "...".
			String trackName = itemInfolist.get(position).getDataInfoCol().get(0).getName();
			
			
			if(FunctionUtil.isSet(trackName)){
				if(trackName.length() > 30){
					trackName = trackName.substring(0, 26);
					trackName += "...";
				}
				vHolder.trackName.setText(trackName);
			}else{
				vHolder.trackName.setText("");
			}
			
			
		
			
		
			List<ArtistInfo> artistInfoList =itemInfolist.get(position).getArtistInfoCol();
			StringBuffer sb = new StringBuffer();
			// Same joining as in rateTrack, e.g. "A,B - X".
			for (int i = 0; i < artistInfoList.size() - 1; i++) {
				sb.append(artistInfoList.get(i).getName() + ",");
			}
			if (artistInfoList.size() > 0) {
				sb.append(artistInfoList.get(artistInfoList.size() - 1).getName() + " - ");
			}
			

				
			String albumName = "";
			if(itemInfolist.get(position) != null && itemInfolist.get(position).getAlbumInfoCol()!= null && itemInfolist.get(position).getAlbumInfoCol().size() > 0){
				  albumName = itemInfolist.get(position).getAlbumInfoCol().get(0).getName();
			}
			if(FunctionUtil.isSet(albumName))
			  sb.append(albumName);
			else
				sb.append("");

			
			String str = sb.toString();
			
			if(FunctionUtil.isSet(str))
				vHolder.trackInfo.setText(str);
			else
				vHolder.trackInfo.setText("");
		
			// Downloaded tracks are drawn with white text; other rows keep the layout's colours.
			if(ldh.hasDownloaded(itemInfolist.get(position).getItemID()))
			{
				vHolder.trackName.setTextColor(context.getResources().getColor(R.color.solid_white));
				vHolder.trackInfo.setTextColor(context.getResources().getColor(R.color.solid_white));
			}
			str = itemInfolist.get(position).getRating();
			// The rating is floored before lookup. A value outside 0–5 yields a null bitmap, which
			// leaves the icon empty.
			vHolder.rating_icon.setImageBitmap(matchRatingIcon(FunctionUtil.isSet(str) ? (int) Math.floor(Double.parseDouble(str)) : 0));

				
         
				try
				{
					// Reads the cover of the first album. An item with a null or empty album
					// collection throws here and is caught, falling back to the placeholder.
					Bitmap icon = 	aws.getAlbumImg(itemInfolist.get(position).getAlbumInfoCol().get(0).getAlbumID(), 0);
					if(icon != null)
					{
						// The cover is scaled to the placeholder's size and the original is
						// recycled, so only the scaled copy stays in use.
						Bitmap newIcon = Bitmap.createScaledBitmap(icon, noAlbumIcon.getWidth(), noAlbumIcon.getHeight(), true);
						icon.recycle();
						vHolder.albumIcon.setImageBitmap(newIcon);
					}
					else
					{
						vHolder.albumIcon.setImageBitmap(noAlbumIcon);	
					}
				}
				catch(Exception e)
				{
					vHolder.albumIcon.setImageBitmap(noAlbumIcon);
				}
			   
			// opens the album detail page when the album icon is clicked
			vHolder.albumIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The item is looked up again at click time, using the captured position.
						ItemInfo ii = itemInfolist.get(position);
						AlbumInfo ai = null;
						if(ii.getAlbumInfoCol()!= null && ii.getAlbumInfoCol().size() > 0 && ii.getAlbumInfoCol().get(0)!=null){
							  ai = ii.getAlbumInfoCol().get(0);
						}
						if(ai!=null){
							Intent intent = new Intent(context,StoreAlbumDetailUI.class);
							intent.putExtra("album", ai);
							context.startActivity(intent);
						}
					}
				});

			// A Music object is built only as a lookup key. DownloadQueue's List.contains compares
			// entries with Music.equals.
			ItemInfo tmpII = itemInfolist.get(position);
			Music music = new Music();
			music.setId(tmpII.getItemID());
			music.setItemInfo(tmpII);
			music.setName(tmpII.getDataInfoCol().get(0).getName());
			
			//判断是否预听音乐了
			LinearLayout linearLayout=(LinearLayout) convertView;
			// A small spinner is shown when this item is the one being pre-listen downloaded. A
			// second spinner is added if it is also queued, so both can appear.
			if(AmpedApp.prelistenDLManager!=null&&AmpedApp.prelistenDLManager.getItemId()==itemInfolist.get(position).getItemID()){
				ProgressBar progressBar = new ProgressBar(context,null, android.R.attr.progressBarStyleSmall);
				linearLayout.addView(progressBar);
			}
			//假如在下载队列里面的话
			if(DownloadQueue.getList().contains(music)){
				ProgressBar progressBar = new ProgressBar(context,null, android.R.attr.progressBarStyleSmall);
				linearLayout.addView(progressBar);
			}
			//显示预听的正在播放
			if(AmpedApp.prelistenPlayer!=null&&AmpedApp.prelistenPlayer.isPlaying()&&AmpedApp.prelistenPlayer.getItemId()==itemInfolist.get(position).getItemID()){
				ImageView img = new ImageView(context);
				img.setImageResource(R.drawable.prelisten);
				linearLayout.addView(img);
			}
			
			
			 convertView.setTag(vHolder); 
		return convertView;
	}


	
	private class ViewHolder {
		TextView trackName;
		TextView trackInfo;
		ImageView rating_icon;
		ImageView albumIcon;
	}

}
