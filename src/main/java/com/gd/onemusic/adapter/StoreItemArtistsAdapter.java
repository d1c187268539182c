/*
 * A scrollable list of one artist's albums: each row shows the album name, the artist name passed
 * to the constructor, a rating icon and the album image, with a default image if no picture can be
 * had. replaceList swaps in new data and asks AlbumWS to load images for the album IDs; when
 * loading completes, a Handler refreshes the list. Tapping a row's rating icon opens a dialog with
 * a rating bar. On OK the rating is sent on a worker thread, and the outcome comes back as a Toast
 * through a Handler.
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

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoreItemArtistsAdapter extends BaseAdapter implements AMPedListViewAdapter<AlbumInfo>{
	
	/**
	 * Replaced wholesale by replaceList and never null after the constructor runs, so getCount,
	 * getItem and getView can index it directly.
	 */
	private List<AlbumInfo> albumInfolist;
	private LayoutInflater mInflater;
	private AlbumWS aws = new AlbumWS();
	private Context context;
	private String artistName;
	/**
	 * Bound to the thread that builds the adapter. notifyDataSetChanged therefore runs there,
	 * whichever thread the image listener calls back on.
	 */
	private Handler notificationHandler;
	public StoreItemArtistsAdapter(Context context, String artistName) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.artistName=artistName;
		notificationHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				StoreItemArtistsAdapter.this.notifyDataSetChanged();
			}
		};
		// Starts the adapter with an empty list, so getCount returns 0 before any data is
		// supplied. It also starts an image request for an empty ID list.
		replaceList(null);
	}

	public int getCount() {
		return albumInfolist.size();
	}

	public Object getItem(int index) {
		return albumInfolist.get(index);
	}

	public long getItemId(int index) {
		// The row id is just the position, so ids change whenever replaceList changes the
		// contents.
		return index;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = new ViewHolder();
		
		View view = mInflater.inflate(R.layout.store_item, null);
		vHolder.albumIcon = (ImageView)view.findViewById(R.id.albumIcon);
		vHolder.albumName = (TextView)view.findViewById(R.id.albumName);
		vHolder.artistInfo= (TextView)view.findViewById(R.id.artistInfo);
		vHolder.albumRate = (ImageView)view.findViewById(R.id.albumRate);
		vHolder.albumRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// position is captured when the row is built, so a click rates whatever album sits
				// at that index in albumInfolist at click time.
				rateAlbum(albumInfolist.get(position));
			}
		});
		
		view.setTag(vHolder);
		
		vHolder.albumName.setText(albumInfolist.get(position).getName());
		vHolder.artistInfo.setText(artistName);
		// The rating string is parsed as a double and floored: "3.7" becomes 3 and shows rating_3,
		// and a null rating shows rating_0. A non-numeric string throws here.
		vHolder.albumRate.setImageBitmap(matchRatingIcon(albumInfolist.get(position).getRating() == null ? 0 : (int) Math.floor(Double.parseDouble(albumInfolist.get(position).getRating()))));
		try{ 
            // Any exception from the image lookup, like a null result, falls back to the bundled
            // default album drawable.
            Bitmap icon = aws.getAlbumImg(albumInfolist.get(position).getAlbumID(), 0);
            if(icon != null){ 
            	vHolder.albumIcon.setImageBitmap(icon); 
            }else{
            	vHolder.albumIcon.setImageBitmap(BitmapFactory.decodeResource(
            			context.getResources(),
                        R.drawable.album));
            }
		}catch(Exception e){
			vHolder.albumIcon.setImageBitmap(BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.album));
		}
		return view;
	}
	
	/**
	 * Maps a whole rating from 0 to 5 to its bundled icon. Any other value returns null, which
	 * leaves the ImageView with no bitmap.
	 */
	private Bitmap matchRatingIcon(int value){
		Bitmap mRatingIcon=null;
		switch(value){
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
		}
		return mRatingIcon;
	}
	
	private void rateAlbum(AlbumInfo albumInfo){
		
		final AlbumWS albumWS = new AlbumWS();
		final AlbumInfo ai=albumInfo;
		// The dialog opens at the album's current rating, floored the same way as the row icon,
		// with null treated as 0.
		int rating = albumInfo.getRating() == null ? 0 : new Integer((int) Math.floor(Double.parseDouble(albumInfo.getRating())));
		// The member ID is read when the dialog is built, not when OK is pressed.
		final int memberID = SharedPreferenceUtil.getMemberID();
		String albumName = albumInfo.getName();
		String title = context.getResources().getString(R.string.rate_album);
		View ratingView = LayoutInflater.from(context).inflate(R.layout.custom_rating_dialog, null);
		
		TextView rating_track = (TextView) ratingView.findViewById(R.id.rating_track);
		TextView rating_info = (TextView) ratingView.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout) ratingView.findViewById(R.id.custom_rating_layout);
		
		final AMPedRatingBar ratingBar = new AMPedRatingBar(context);
		ratingBar.setRating(rating);
		rating_track.setText(albumName);
		rating_info.setText("");
		layout.addView(ratingBar);
		
		new AlertDialog.Builder(context).setTitle(title).setView(ratingView).setPositiveButton(R.string.string_ok,
			new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface arg0, int arg1) {
					// This is the rating the user chose, read when OK is pressed. It shadows the
					// initial value above.
					final Integer rating = ratingBar.getRating();
					// The progress dialog is indeterminate and cannot be cancelled. Only the
					// result handler below dismisses it.
					final ProgressDialog pd_cancel = ProgressDialog.show(
					context, null,
					context.getResources().getText(R.string.global_loading_msg), true, false);
					// Created inside the click callback on the UI thread, so dismissing the dialog
					// and showing the Toast happen on that thread.
					final Handler handler = new Handler(){
						public void handleMessage(Message msg){
							boolean result = msg.getData().getBoolean("result");
							pd_cancel.dismiss();
							if(result){
								Toast.makeText(context, R.string.rating_succeed, Toast.LENGTH_SHORT).show();
							}
							else{
								Toast.makeText(context, R.string.rating_failed, Toast.LENGTH_SHORT).show();
							}
						}
					};
					// The web-service call runs off the UI thread. Its boolean result goes back to
					// the handler in a Bundle under the key "result".
					new Thread(new Runnable(){
						public void run(){
							boolean result = albumWS.rateAlbum((String.valueOf(rating)), ai.getAlbumID(), memberID);
							Message message = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putBoolean("result", result);
							message.setData(bundle);
							handler.sendMessage(message);
						}
					}).start();
				}
			}).setNegativeButton(R.string.string_cancel, null).show();
	}
	
	private class ViewHolder {
		ImageView albumIcon;
		TextView albumName;
		TextView artistInfo;
		ImageView albumRate;
	}
	
	/**
	 * Copies the given collection into a new list, and null or empty input gives an empty list. It
	 * then gathers the album IDs in list order and asks aws to load their images, with a listener
	 * that triggers a refresh when loading completes.
	 */
	public void replaceList(Collection<AlbumInfo> list){
		albumInfolist = new ArrayList<AlbumInfo>();
		if(list!=null && !list.isEmpty()){
			albumInfolist.addAll(list);
		}
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for(AlbumInfo ai : albumInfolist){
			ids.add(ai.getAlbumID());
		}
		// refresh the list once the album images have been loaded
		AlbumWS.AlbumImgListener handler = new AlbumWS.AlbumImgListener(){
			@Override
			public void complete() {
				// The empty message carries no data; its only job is to make notificationHandler
				// call notifyDataSetChanged.
				notificationHandler.sendEmptyMessage(0);
			}
		};
		aws.getAlbumImgWS(ids, handler);
	}

	@Override
	public Collection<AlbumInfo> getList() {
		// Returns the internal list itself, so changes made through it show up in the adapter.
		return this.albumInfolist;
	}
}
