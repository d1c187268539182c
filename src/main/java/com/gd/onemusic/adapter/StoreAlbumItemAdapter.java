/*
 * Lists an album's tracks as numbered rows showing name, duration and a rating icon. Rows for
 * tracks being prelistened, downloaded or queued also get a spinner or play icon. Tapping a row's
 * rating icon opens rateTrack's dialog. Confirming it sends the rating to the web service on a
 * background thread and copies it into the local download database for downloaded tracks. The
 * outcome reaches a Handler that shows a toast on the UI thread. Each item's first DataInfo entry
 * supplies the name and duration, so every ItemInfo needs at least one.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.home.ws.HomeWS;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoreAlbumItemAdapter extends BaseAdapter implements
		AMPedListViewAdapter<ItemInfo> {
	/**
	 * Never null: replaceList always installs a list, and the constructor calls it first.
	 */
	private List<ItemInfo> itemInfolist;
	private LayoutInflater mInflater;
	/**
	 * Replaced on every getView call, so it refers only to the row built last.
	 */
	private ViewHolder vHolder;
	HomeWS homeWS = new HomeWS();
	LocalDataHandler ldh = null;
	AlbumWS aws = new AlbumWS();
	GlobalWS globalWS = new GlobalWS();
	private Context context;

	public StoreAlbumItemAdapter(Context context) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = LayoutInflater.from(context);
		this.context = context;
		// Runs before the database handler is created, so getCount works on an empty list from the
		// start.
		replaceList(null);
		ldh = new LocalDataHandler(context, "mobileclient.db");
	}

	public int getCount() {
		return itemInfolist.size();
	}

	public Object getItem(int v) {
		return itemInfolist.get(v);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView trackName;
		TextView trackDuration;
		ImageView rating_icon;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		vHolder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.store_album_item, null);
		vHolder.trackName = (TextView) convertView.findViewById(R.id.trackName);
		vHolder.trackDuration = (TextView) convertView
				.findViewById(R.id.duration);
		vHolder.rating_icon = (ImageView) convertView
				.findViewById(R.id.itemRating);
		// The listener captures position and reads the item at click time, so it rates whatever
		// the list holds at that index then.
		vHolder.rating_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rateTrack(itemInfolist.get(position));
			}
		});

		String trackName = itemInfolist.get(position).getDataInfoCol().get(0)
				.getName();
		String info = itemInfolist.get(position).getDataInfoCol().get(0)
				.getDuration();

		// Numbers rows from 1, e.g. position 0 with track "Intro" shows "1 Intro".
		String sequenceNum = String.valueOf(position + 1);
		sequenceNum += " ";
		trackName = sequenceNum + trackName;

		if (FunctionUtil.isSet(trackName)) {
			vHolder.trackName.setText(trackName);
		} else {
			vHolder.trackName.setText("");
		}
		if (FunctionUtil.isSet(info)) {
			vHolder.trackDuration.setText(info);
		} else {
			vHolder.trackDuration.setText("");
		}
		vHolder.trackDuration.setTextColor(context.getResources().getColor(R.color.solid_grey));

		// check if this track is downloaded
		if (ldh.hasDownloaded(this.itemInfolist.get(position).getItemID())) {
			// Only downloaded tracks get a grey name; because each row is freshly inflated, no
			// grey carries over to other tracks.
			vHolder.trackName.setTextColor(context.getResources().getColor(R.color.solid_grey));
		}

		// A null rating counts as 0; otherwise the string is parsed and floored, e.g. "3.7" gives
		// 3 and the rating_3 icon, while a value outside 0 to 5 gets no bitmap.
		vHolder.rating_icon.setImageBitmap(matchRatingIcon(this.itemInfolist.get(position).getRating() == null ? 0 : (int) Math.floor(Double.parseDouble(this.itemInfolist.get(position).getRating()))));

		final LinearLayout linearLayout =  (LinearLayout) convertView;
		final ItemInfo tmpII = this.itemInfolist.get(position);

		// Built only for the queue lookup, which matches by Music's equals.
		Music music = new Music();
		music.setId(tmpII.getItemID());
		music.setItemInfo(tmpII);
		music.setName( tmpII.getDataInfoCol().get(0).getName());



		// Appends a spinner while this track's prelisten download runs.
		if(AmpedApp.prelistenDLManager!=null && AmpedApp.prelistenDLManager.getItemId()==this.itemInfolist.get(position).getItemID()) {
			ProgressBar loading =  new ProgressBar(this.context,null,android.R.attr.progressBarStyleSmall);
			linearLayout.addView(loading);
		}


		if(DownloadQueue.getList().contains(music)) {
			ProgressBar loading =  new ProgressBar(this.context,null,android.R.attr.progressBarStyleSmall);

			linearLayout.addView(loading);
		}

		// A playing prelisten of this track adds a separate play icon to the row.
		if(AmpedApp.prelistenPlayer!=null && AmpedApp.prelistenPlayer.isPlaying() && AmpedApp.prelistenPlayer.getItemId()==this.itemInfolist.get(position).getItemID()) {


			ImageView preBtn =  new ImageView(this.context);

			preBtn.setImageResource(R.drawable.prelisten);
			linearLayout.addView(preBtn);

		}


		convertView.setTag(vHolder);
		return convertView;
	}

	/**
	 * Decodes a fresh bitmap on each call and returns null for any rating outside 0 to 5.
	 */
	private Bitmap matchRatingIcon(int rating) {
		Bitmap mRatingIcon = null;
		switch (rating) {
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

	/**
	 * Builds and shows the rating dialog for one track, starting from its current floored rating.
	 */
	private void rateTrack(final ItemInfo itemInfo) {
		Integer rating = 0;

		if (itemInfo.getRating() == null) {
			rating = 0;
		} else {
			rating = new Integer((int) Math.floor(Double.parseDouble(itemInfo
					.getRating())));

		}
		// Read when the dialog opens, so the rating is sent for the member logged in at that
		// moment.
		final int iTopMemberId = SharedPreferenceUtil.getMemberID();
		String track = itemInfo.getDataInfoCol().get(0).getName();
		StringBuffer sb = new StringBuffer();

		// Joins artist names with commas and ends the last with " - ", then adds the album name;
		// e.g. artists A and B on album X give "A,B - X", and with no artists only the album name
		// remains.
		for (int i = 0; i < itemInfo.getArtistInfoCol().size() - 1; i++)
			sb.append(itemInfo.getArtistInfoCol().get(i).getName() + ",");

		if (itemInfo.getArtistInfoCol().size() > 0)
			sb.append(itemInfo.getArtistInfoCol()
					.get(itemInfo.getArtistInfoCol().size() - 1).getName()
					+ " - ");
		// An empty album list counts as no album name.
		String albumName = itemInfo.getAlbumInfoCol().isEmpty() ? null : itemInfo.getAlbumInfoCol().get(0).getName();

		if (FunctionUtil.isSet(albumName)) {
			sb.append(albumName);
		} else {
			sb.append("");
		}

		String info = sb.toString();
		String title = context.getResources().getString(R.string.rate_track);
		LayoutInflater factory = LayoutInflater.from(context);

		// Build view from custom layout
		View ratingView = factory.inflate(R.layout.custom_rating_dialog, null);
		TextView rating_track = (TextView) ratingView
				.findViewById(R.id.rating_track);
		TextView rating_info = (TextView) ratingView
				.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout) ratingView
				.findViewById(R.id.custom_rating_layout);
		final AMPedRatingBar ratingBar = new AMPedRatingBar(context);
		ratingBar.setRating(rating);

		rating_track.setText(track);
		rating_info.setText(info);
		layout.addView(ratingBar);

		AlertDialog.Builder ratingDialog = new AlertDialog.Builder(context).setTitle(
				title).setView(ratingView).setPositiveButton(
				R.string.string_ok, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface arg0, int arg1) {
						final Integer rating = ratingBar.getRating();
						// Indeterminate and not cancelable, so it stays until the handler
						// dismisses it.
						final ProgressDialog pd = ProgressDialog
								.show(
										context,
										null,
										context.getResources().getText(
												R.string.global_loading_msg),
										true, false);
						// Created inside the click callback on the UI thread, so handleMessage
						// runs there and may touch dialogs and toasts.
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								Bundle b = msg.getData();
								final boolean result = b.getBoolean("result");
								pd.dismiss();
								if (result) {
									Toast.makeText(context,
											R.string.rating_succeed,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context,
											R.string.rating_failed,
											Toast.LENGTH_SHORT).show();
								}
							}
						};
						new Thread(new Runnable() {
							public void run() {
								boolean result = globalWS.rateTrack(String
										.valueOf(rating),
										itemInfo.getItemID(), iTopMemberId);
								// save to local db
								if (ldh.hasDownloaded(itemInfo.getItemID())) {
									ldh.rateTrack(itemInfo.getItemID(), new Integer(
											String.valueOf(rating)));
								}
								Message message = handler.obtainMessage();
								Bundle b = new Bundle();
								b.putBoolean("result", result);

								message.setData(b);
								handler.sendMessage(message);
							}
						}).start();
					}
				}).setNegativeButton(R.string.string_cancel, null);
		ratingDialog.show();
	}

	/**
	 * Replaces the current list with a copy of the given one.
	 */
	public void replaceList(Collection<ItemInfo> newList) {
		// Copies the given collection, so later changes to it do not reach the adapter; it does
		// not notify, so callers must refresh the view.
		this.itemInfolist = newList != null ? new ArrayList<ItemInfo>(
				newList) : new ArrayList<ItemInfo>();
	}
	
	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public Collection<ItemInfo> getList() {
	  		return itemInfolist;
	 	}
}
