/*
 * Feeds a list view with playlists, where entries with a negative ID act as section headers: -2 is
 * labelled "Shared playlist" and any other negative ID "Private playlist". Real playlists show
 * their name, a UK medium-format creation date and a rating bitmap. matchRatingIcon writes that
 * bitmap into the shared mRatingIcon field, and getView reads it right after the call. Rows are
 * recycled by checking which holder class sits in the view's tag, so header and playlist layouts
 * never get mixed. ratePlayList shows a rating dialog and, on OK, sends the rating to the web
 * service and the local database on a worker thread, then reports back through a Handler.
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
import com.gd.onemusic.R;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomePrivatePlayListAdapter extends BaseAdapter {
	/**
	 * Never null after the constructor: a null source is replaced by an empty list, so getCount
	 * then returns 0.
	 */
	private List<PlayList> mList;
	/**
	 * Scratch slot shared by all rows: getView resets it, matchRatingIcon fills it, and getView
	 * reads it immediately, before any other row can overwrite it.
	 */
	private Bitmap mRatingIcon;
	private LayoutInflater mInflater;
	private LocalDataHandler ldh;
	private Context mContext;

	public HomePrivatePlayListAdapter(Context context, List<PlayList> listSource) {
		mContext = context;
		// Local database handle; ratePlayList uses it to store the chosen rating next to the web
		// service call.
		ldh = new LocalDataHandler(mContext, "mobileclient.db");
		mList = listSource;
		if(mList==null){
			mList = new ArrayList<PlayList>();
		}
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return this.mList.size();
	}

	public Object getItem(int position) {
		return this.mList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the ID, so IDs follow list order rather than the playlist.
		return position;
	}

	// 并非所有的item都能被单击
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	// 指定的position位置的项能否被单击
	@Override
	public boolean isEnabled(int position) {
		// Only the two header IDs -1 and -2 are disabled; any other negative ID falls through to
		// super, even though getView still draws it as a header.
		int plid = mList.get(position).getPlayListID();
		if(plid == -1 || plid == -2)
			return false;
		else
			return super.isEnabled(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int plid = mList.get(position).getPlayListID();
		if(plid < 0) {//subtitle
			TextHolder tHolder = null;
			// A convert view can be reused only if it already carries a TextHolder; a ViewHolder
			// tag means a playlist layout, so a fresh header is inflated instead.
			if (convertView == null || convertView.getTag() instanceof ViewHolder) {
				tHolder = new TextHolder();
				convertView = mInflater.inflate(R.layout.amped_subtitle, null);
				tHolder.text01 = (TextView) convertView
						.findViewById(R.id.amped_subtitle_textView);
				convertView.setTag(tHolder);
			} else {
				tHolder = (TextHolder) convertView.getTag();
			}
			String str = "Private playlist";
			if(plid == -2){
				str = "Shared playlist";
			}
			tHolder.text01.setText(str);
			
		} else {
			ViewHolder holder = null;
			// Mirror of the header check: a TextHolder tag marks a header layout, which lacks the
			// playlist views, so a new row is inflated.
			if (convertView == null || convertView.getTag() instanceof TextHolder) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.playlist, null);
				holder = new ViewHolder();
				holder.plName = (TextView)convertView.findViewById(R.id.playlistTitle);
				holder.date = (TextView)convertView.findViewById(R.id.playlistCreateDate);
				holder.rating_icon = (ImageView)convertView.findViewById(R.id.playlistRating);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
		
			holder.plName.setText(mList.get(position).getName());
			// Starts empty so that a failed format (for example a missing date) clears the field
			// instead of leaving text from a recycled row.
			String df = "";
	        try { 
	        	 df = DateFormat.getDateInstance(DateFormat.MEDIUM,java.util.Locale.UK).format(mList.get(position).getCreateDate());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        holder.date.setText(df);
		
			String str = mList.get(position).getRating();
			// Cleared first, so a recycled row shows no icon when the rating is null, unparsable
			// or out of range.
			holder.rating_icon.setImageBitmap(null);
			if (str != null) {
				try {
					// Truncates toward zero: "3.7" becomes 3.7f, intValue 3, which picks rating_3.
					// Text that is not a number throws and is caught, leaving the icon empty.
					Float f_rating = Float.parseFloat(str);
					mRatingIcon = null;
					matchRatingIcon(f_rating.intValue());
					holder.rating_icon.setImageBitmap(mRatingIcon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView rating_icon;
		TextView plName;
		TextView date;
	}

	private class TextHolder {
		TextView text01;
	}


	/**
	 * Only values 0 to 5 decode a drawable, each call decoding a new bitmap; any other value
	 * leaves mRatingIcon as the caller set it (null).
	 */
	private void matchRatingIcon(int value) {
		switch (value) {
		case 0:
			mRatingIcon = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.rating_0);
			break;
		case 1:
			mRatingIcon = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.rating_1);
			break;
		case 2:
			mRatingIcon = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.rating_2);
			break;
		case 3:
			mRatingIcon = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.rating_3);
			break;
		case 4:
			mRatingIcon = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.rating_4);
			break;
		case 5:
			mRatingIcon = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.rating_5);
			break;
		default:
			break;
		}
	}
	private void ratePlayList(final PlayList playlist){
		// The dialog starts from the stored rating floored to an int, for example "4.6" gives 4; a
		// null rating starts at 0.
		Integer ratingValue = 0;
		if (playlist.getRating() == null)
			ratingValue = 0;
		else{
			ratingValue = new Integer((int)Math.floor(Double.parseDouble(playlist.getRating())));
		}
		
		// Captured as finals so the worker thread below can use them after this method returns.
		final int memberID = SharedPreferenceUtil.getMemberID();
		final GlobalWS globalWS = new GlobalWS();
		final int plId = playlist.getPlayListID();
		
		String title = mContext.getResources().getString(R.string.rate_playlist);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View ratingView = inflater.inflate(R.layout.custom_rating_dialog, null);

		TextView rating_track = (TextView) ratingView.findViewById(R.id.rating_track);
		TextView rating_info = (TextView) ratingView.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout) ratingView.findViewById(R.id.custom_rating_layout);
		// The rating bar is built in code and appended to the custom layout, not inflated from
		// XML.
		final AMPedRatingBar ratingBar = new AMPedRatingBar(mContext);
		
		ratingBar.setRating(ratingValue);
		
		rating_track.setText(playlist.getName());
		rating_info.setText("");
		layout.addView(ratingBar);

		new AlertDialog.Builder(mContext).setTitle(title).setView(
				ratingView).setPositiveButton(R.string.string_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						// Read when OK is pressed, so it holds the value the user picked, not the
						// initial one.
						final Integer rating = ratingBar.getRating();
						// Indeterminate and not cancelable; only the Handler's dismiss closes it.
						final ProgressDialog pd = ProgressDialog.show(mContext, null, mContext.getResources().getText(R.string.global_loading_msg), true, false);
						// Created inside the click callback on the UI thread, so handleMessage
						// runs there and may dismiss the dialog and show toasts.
						final Handler handler = new Handler(){
							public void handleMessage(Message msg){
								boolean result  = msg.getData().getBoolean("result");
								pd.dismiss();
								if(result){
									Toast.makeText(mContext, R.string.rating_succeed, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(mContext, R.string.rating_failed, Toast.LENGTH_SHORT).show();
								}
							}
						};
						new Thread(new Runnable(){
							public void run(){
								boolean result = false;
									// The reported result comes from the web service alone; the
									// local write on the next line runs whatever the server
									// returned.
									result = globalWS.ratePlayList(String.valueOf(rating), plId, memberID);
									ldh.ratePlayList(plId, new Integer(String.valueOf(rating)));
								// The outcome travels as a boolean under the "result" key, which
								// handleMessage reads back.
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
}
