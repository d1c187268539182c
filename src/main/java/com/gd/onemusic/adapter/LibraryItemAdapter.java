/*
 * Shows library tracks, where entries with a negative album ID are disabled headers showing the
 * album text. Track rows show the title, "artist-album", a rating icon and an album cover. A
 * prelisten image is appended when the global track player is playing that row's item. Every row
 * is inflated fresh and convertView is ignored, so the appended image and click listeners never
 * carry over. Tapping the rating icon opens rateTrack, which saves the rating on a worker thread
 * and then refreshes the list through a Handler.
 */
package com.gd.onemusic.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.util.LibraryRecord;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.ArrayList;

public class LibraryItemAdapter extends BaseAdapter {
	/**
	 * Kept by reference; rateTrack writes the rated record back into this list from its worker
	 * thread.
	 */
	private ArrayList<LibraryRecord> mTrackList;
	private LayoutInflater mInflater;
	private LocalDataHandler ldh;
	private Context context;

	public LibraryItemAdapter(Context context, ArrayList<LibraryRecord> tracks) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mTrackList = tracks;
		// Local database handle used by rateTrack for tracks that are downloaded.
		ldh = new LocalDataHandler(this.context, "mobileclient.db");
	}

	public int getCount() {
		return mTrackList.size();
	}

	public Object getItem(int index) {
		return mTrackList.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	// 并非所有的item都能被单击
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// 指定的position位置的项能否被单击
	@Override
	public boolean isEnabled(int position) {
		// A negative album ID marks a header row, which cannot be clicked.
		if(mTrackList.get(position).getAlbumId() < 0)
			return false;
		else
			return super.isEnabled(position);
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		// convertView is never reused; each call inflates a new view.
		View view = null;
		if(mTrackList.get(index).getAlbumId() < 0) {//subtitle
			TextHolder tHolder = new TextHolder();
			view = mInflater.inflate(R.layout.amped_subtitle, null);
			tHolder.text = (TextView) view.findViewById(R.id.amped_subtitle_textView);
			
			String str = mTrackList.get(index).getAlbum();
			tHolder.text.setText(str);
			view.setTag(tHolder);
		} else {
			ViewHolder vHolder = new ViewHolder();
			view = mInflater.inflate(R.layout.library_item, null);
			vHolder.trackName = (TextView) view.findViewById(R.id.itemName);
			vHolder.trackInfo = (TextView) view.findViewById(R.id.itemInfo);
			vHolder.rating_icon = (ImageView) view.findViewById(R.id.itemRating);
			// The listener captures this call's index, which stays correct because views are never
			// recycled.
			vHolder.rating_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					rateTrack(mTrackList.get(index), index);
				}
			});
			vHolder.albumIcon = (ImageView) view.findViewById(R.id.icon);
			
			view.setTag(vHolder);
			
			String strname = mTrackList.get(index).getTrack();
			if (FunctionUtil.isSet(strname))
				vHolder.trackName.setText(strname);
			else
				vHolder.trackName.setText("");

			// The "-" is always present and StringBuffer appends nulls as "null": artist "A" and
			// album "B" give "A-B", a null artist gives "null-B".
			StringBuffer sb = new StringBuffer();
			sb.append(mTrackList.get(index).getArtist());
			sb.append("-");
			sb.append(mTrackList.get(index).getAlbum());
			String info = sb.toString();
			if (FunctionUtil.isSet(info))
				vHolder.trackInfo.setText(info);
			else {
				vHolder.trackInfo.setText("");
			}

			// Ratings outside 0 to 5 map to null, which clears the icon.
			vHolder.rating_icon.setImageBitmap(matchRatingIcon(mTrackList.get(index).getRating()));

			try {
				AlbumWS aws = new AlbumWS();
				int albumId = mTrackList.get(index).getAlbumId();
				
				// A negative ID is thrown into the catch so it shares the default-cover path.
				if(albumId<0){
					throw new Exception();
				}
				
				Bitmap icon = aws.getAlbumImg(albumId, 1);
				if(icon!=null)
					vHolder.albumIcon.setImageBitmap(icon); 
				else 
					vHolder.albumIcon.setImageBitmap(BitmapFactory.decodeResource(
							context.getResources(), R.drawable.album)); 
					
			}catch (Exception e){
				vHolder.albumIcon.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.album)); 
			}
			
			// Relies on the root of library_item being a LinearLayout, so the extra image lands
			// after the existing children.
			LinearLayout linearLayout = (LinearLayout)view;
			
			// mark the track that is currently playing
			if(AmpedApp.trackPlayer!=null&&AmpedApp.trackPlayer.isPlaying()
					&&AmpedApp.trackPlayer.getItemId() == mTrackList.get(index).getItemId()){
				
				// Added only when the player exists, is playing, and its item ID equals this
				// track's.
				ImageView preBtn = new ImageView(context);
				preBtn.setImageResource(R.drawable.prelisten);
				linearLayout.addView(preBtn);
			}
		}
		return view;
	}

	private class ViewHolder {
		TextView trackName;
		TextView trackInfo;
		ImageView rating_icon;
		ImageView albumIcon;
	}
	
	private class TextHolder {
		TextView text;
	}

	/**
	 * Each call decodes a new bitmap; any value other than 0 to 5 returns null.
	 */
	private Bitmap matchRatingIcon(int value) {
		Bitmap mRatingIcon = null;
		switch (value) {
		case 0:
			mRatingIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rating_0);
			break;
		case 1:
			mRatingIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rating_1);
			break;
		case 2:
			mRatingIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rating_2);
			break;
		case 3:
			mRatingIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rating_3);
			break;
		case 4:
			mRatingIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rating_4);
			break;
		case 5:
			mRatingIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.rating_5);
			break;
		default:
			break;
		}
		return mRatingIcon;
	}

	private void rateTrack(final LibraryRecord track, final int position) {
		String title = context.getResources().getString(R.string.rate_track);
		final int memberID = SharedPreferenceUtil.getMemberID();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View ratingView = inflater.inflate(R.layout.custom_rating_dialog, null);

		TextView rating_track = (TextView) ratingView.findViewById(R.id.rating_track);
		TextView rating_info = (TextView) ratingView.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout) ratingView.findViewById(R.id.custom_rating_layout);
		final AMPedRatingBar ratingBar = new AMPedRatingBar(context);
		
		// The dialog starts from the track's stored rating.
		ratingBar.setRating(track.getRating());
		
		rating_track.setText(track.getTrack());
		rating_info.setText(track.getAlbum());
		layout.addView(ratingBar);

		new AlertDialog.Builder(context).setTitle(title).setView(
				ratingView).setPositiveButton(R.string.string_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						final int rating = ratingBar.getRating();
						// Not cancelable; the worker thread dismisses it after posting the result.
						final ProgressDialog pd = ProgressDialog.show(context, null, context.getResources().getText(R.string.global_loading_msg), true, false);
						// Built on the UI thread in the click callback, so handleMessage can show
						// toasts and refresh the list.
						final Handler handler = new Handler(){
							public void handleMessage(Message msg){
								boolean result  = msg.getData().getBoolean("result");
								if(result){
									Toast.makeText(context, R.string.rating_succeed, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(context, R.string.rating_failed, Toast.LENGTH_SHORT).show();
								}
								
								// Redraws the rows so the rating icon reflects the value written
								// into mTrackList.
								notifyDataSetChanged();
							}
							
						};
						new Thread(new Runnable(){

							@Override
							public void run() {
								boolean result = false;
								// The local rating is written only for downloaded tracks, and only
								// then is the in-memory record updated.
								if(ldh.hasDownloaded(track.getItemId())){
									result = ldh.rateTrack(track.getItemId(), rating);
									track.setRating(rating);
									mTrackList.set(position, track);
								}
								// When online, the server's answer replaces the local result;
								// offline with no download, result stays false and the failure
								// toast shows.
								if(!Config.isOffline){
									GlobalWS globalWS = new GlobalWS();
									result = globalWS.rateTrack(String.valueOf(rating), track.getItemId(), memberID);
								}
								
								Message message = handler.obtainMessage();
								Bundle bundle = new Bundle();
								bundle.putBoolean("result", result); 
								message.setData(bundle);
								handler.sendMessage(message);
								pd.dismiss();
							}
						
						}).start();
					}
				}).setNegativeButton(R.string.string_cancel, null).show();

	}

}
