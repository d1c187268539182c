/*
 * Shows library tracks as rows with the track name, an artist-album line, a rating icon, album art
 * and a marker on the track that is playing. Tapping a rating icon opens a star dialog. On OK, a
 * background thread saves the rating to the local database if the track was downloaded, and to the
 * web service unless the app is offline. The thread then posts the outcome to a Handler created on
 * the UI thread, which shows a toast and redraws the list. The list passed to the constructor is
 * kept as is, not copied, and the rating thread updates its entries in place.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.util.LibraryRecord;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.List;

public class PlayerInfoItemAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<LibraryRecord> mList;
	private Context context;
	private LocalDataHandler ldh;


	public PlayerInfoItemAdapter(Context context, List<LibraryRecord> mList) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.mList = mList;
		ldh = new LocalDataHandler(this.context, "mobileclient.db");
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = new ViewHolder();
		// Each call inflates a fresh row, so the playing marker added below never carries over to
		// another track's row.
		View v = mInflater.inflate(R.layout.library_play_item, null);
		vHolder.trackName = (TextView) v.findViewById(R.id.itemName);// 音轨名
		vHolder.trackInfo = (TextView) v.findViewById(R.id.itemInfo);// 专辑
		vHolder.rating_icon = (ImageView) v.findViewById(R.id.itemRating);// 评分
		vHolder.rating_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Uses the position captured when the row was built to find the track to rate.
				rateTrack(mList.get(position), position);
			}
		});
		vHolder.albumIcon = (ImageView) v.findViewById(R.id.albumIcon);// 专辑图片

		v.setTag(vHolder);

		String strname = mList.get(position).getTrack();// 音轨名
		if (FunctionUtil.isSet(strname)) {
			vHolder.trackName.setText(strname);
		} else {
			vHolder.trackName.setText("");
		}

		// The text always contains at least the hyphen.
		StringBuffer sb = new StringBuffer();
		sb.append(mList.get(position).getArtist());// 艺人名
		sb.append("-");
		sb.append(mList.get(position).getAlbum());// 专辑名
		String info = sb.toString();
		if (FunctionUtil.isSet(info)) {
			vHolder.trackInfo.setText(info);
		} else {
			vHolder.trackInfo.setText("");
		}

		vHolder.rating_icon.setImageBitmap(matchRatingIcon(mList.get(position).getRating()));
		try {
			AlbumWS aws = new AlbumWS();
			int albumId = mList.get(position).getAlbumId();
			// A negative album ID jumps to the catch block, which shows the default album image.
			if(albumId < 0) {
				throw new Exception();
			}
			Bitmap icon = aws.getAlbumImg(albumId, 1);
			if (icon != null) {
				vHolder.albumIcon.setImageBitmap(icon);
			} else {
				vHolder.albumIcon.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.album));
			}

		} catch (Exception e) {
			e.printStackTrace();
			vHolder.albumIcon.setImageBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.album));
		}

		// The cast requires the root of library_play_item to be a LinearLayout, because the marker
		// is appended to it as an extra child.
		LinearLayout linearLayout = (LinearLayout) v;
		// Mark the track that is currently playing
		if (AmpedApp.trackPlayer != null
				&& AmpedApp.trackPlayer.isPlaying()
				&& AmpedApp.trackPlayer.getItemId() == mList.get(position)
						.getItemId()) {
			ImageView preBtn = new ImageView(context);
			preBtn.setImageResource(R.drawable.prelisten);
			linearLayout.addView(preBtn);
		}

		return v;
	}

	private class ViewHolder {
		TextView trackName, trackInfo;
		ImageView rating_icon;
		ImageView albumIcon;
	}

	/**
	 * Maps ratings 0 to 5 to their icons. Any other value returns null, so the row shows no rating
	 * image.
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
		}

		return mRatingIcon;
	}

	private void rateTrack(final LibraryRecord track, final int position) {
		final RatingBar ratingBar = new RatingBar(context);
		// With a step of 1.0 the bar has 5 / 1.0 = 5 stars and accepts only whole ratings.
		final float STEP_SIZE = 1.0f;
		ratingBar.setStepSize(STEP_SIZE);
		ratingBar.setNumStars((int) (5 / STEP_SIZE));
		ratingBar.setRating(track.getRating());
		String title = context.getResources().getString(R.string.rate_track);
		// The member ID is read on the UI thread before the background thread starts, and the
		// thread uses that value.
		final int memberID = SharedPreferenceUtil.getMemberID();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(track.getTrack() + "\n" + track.getAlbum())
				.setView(ratingBar)
				.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, final int arg1) {
						// The bar only allows whole steps, so the cast to int loses nothing.
						final int rating = (int) ratingBar.getRating();
						final ProgressDialog pd = ProgressDialog
								.show(context,
										null,
										context.getResources()
												.getText(
														R.string.global_loading_msg),
										true, false);
						// The Handler is created inside onClick on the UI thread, so handleMessage
						// runs there and can show toasts and refresh the list.
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								Bundle data = msg.getData();
								boolean result = data.getBoolean("result");
								if (result) {
									Toast.makeText(context,
											R.string.rating_succeed,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context,
											R.string.rating_failed,
											Toast.LENGTH_SHORT).show();
								}

								// Redraws the rows so the rating icon matches the record updated
								// in the thread.
								notifyDataSetChanged();
							}
						};

						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {
								
								boolean result = false;
								
								// Only downloaded tracks are rated locally. That branch also
								// updates the in-memory record so the refreshed row shows the new
								// rating.
								if (ldh.hasDownloaded(track.getItemId())) {
									result = ldh.rateTrack(track.getItemId(),
										rating);
									track.setRating(rating);
									mList.set(position, track);
								} 
								
								// When online, the web service result replaces the local one, so
								// the toast reports the server outcome. When offline, only the
								// local result counts, and it stays false for tracks that were
								// never downloaded.
								if(!Config.isOffline) {
									GlobalWS globalWS = new GlobalWS();
									result = globalWS.rateTrack(
											String.valueOf(rating),
											track.getItemId(), memberID);
								}
								// The outcome goes back in a Bundle under the key "result", which
								// handleMessage reads.
								Message message = handler.obtainMessage();
								
								Bundle bundle = new Bundle();
								bundle.putBoolean("result", result);
								message.setData(bundle);
								handler.sendMessage(message);
								pd.dismiss();
							}
						});
						t.start();
					}
				}).setNegativeButton(R.string.string_cancel, null);
		builder.show();
	}

}
