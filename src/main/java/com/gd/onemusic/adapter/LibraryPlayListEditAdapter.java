/*
 * Lists playlists for editing, with entries whose id is negative acting as section headers.
 * isEnabled makes header rows unselectable, and getView draws id -1 as a "Private playlist"
 * subtitle and id -2 as a "Shared playlist" subtitle. Other rows show the name, the creation date
 * in UK medium format, a rating icon and a delete button. Deleting asks for confirmation and calls
 * the playlist web service. The local copy is removed only when the remote delete returns true.
 * MyLibraryPlayListUI_v2 is then restarted in all-playlists mode and the current activity
 * finished, which needs the context to be an Activity.
 */
package com.gd.onemusic.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.onemusic.R;
import com.gd.onemusic.entry.PlayList;
import com.gd.onemusic.library.ui.MyLibraryPlayListUI_v2;
import com.gd.onemusic.ws.service.impl.PlayListWS;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * PlayList编辑操作的adapter
 *
 */
public class LibraryPlayListEditAdapter extends BaseAdapter {

	private List<PlayList> listSource = null;
	private LayoutInflater	mInflater		= null;
	private Context 		mContext		= null;
	/**
	 * Scratch field: getView clears it and matchRatingIcon fills it just before it is read.
	 */
	private Bitmap			mRatingIcon		= null;
	private LocalDataHandler ldh 	= null;
	
	public LibraryPlayListEditAdapter(Context ctx,List<PlayList> listSrc) {
		this.mContext = ctx;
		this.listSource = listSrc;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return listSource.size();
	}

	@Override
	public Object getItem(int index) {
		return listSource.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Returns the playlist id itself, so header rows report their negative marker ids.
		return listSource.get(index).getPlayListID();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, which the header rows
		// rely on.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		
		int plid = listSource.get(position).getPlayListID();
		// Negative ids mark header rows and cannot be selected. For example, id -2 returns false
		// and id 7 returns the base class result.
		if (plid < 0)
		{
			return false;
		}
		else
		{
			return super.isEnabled(position);
		}
		
	}
	
	private class ViewHolder {
		TextView title;
		TextView date;
		ImageView rating_icon;
		ImageView delete_icon;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		//如果是PLID < 0
		int plid = listSource.get(position).getPlayListID();
		// Only -1 and -2 get a header; any other negative id falls through and is drawn as a
		// normal playlist row.
		if (plid == -1)
		{
			TextView txt = new TextView(mContext);
			convertView = mInflater.inflate(R.layout.amped_subtitle, null);
			TextView titleView = (TextView)convertView.findViewById(R.id.amped_subtitle_textView);
			titleView.setText("Private playlist");
			return convertView;
		}
		else if (plid == -2)
		{
			TextView txt = new TextView(mContext);
			convertView = mInflater.inflate(R.layout.amped_subtitle, null);
			TextView titleView = (TextView)convertView.findViewById(R.id.amped_subtitle_textView);
			titleView.setText("Shared playlist");
			return convertView;
		}
		
		
		ViewHolder vHolder = new ViewHolder();
		
			// A fresh row is inflated on each call instead of reusing convertView.
			convertView = mInflater.inflate(R.layout.library_editplaylist, null);
			
			vHolder.title		= (TextView) convertView.findViewById(R.id.playlistTitle);
			vHolder.date		= (TextView) convertView.findViewById(R.id.playlistCreateDate);
			vHolder.rating_icon = (ImageView) convertView.findViewById(R.id.playlistRating);
			vHolder.delete_icon	= (ImageView) convertView.findViewById(R.id.pl_deleteIcon);
			
			vHolder.title.setText(listSource.get(position).getName());
			
			String df = "";
			try
			{
				// Any exception while formatting the creation date leaves the date text empty
				// instead of failing the whole row.
				df = 	DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK)
								  .format(listSource.get(position).getCreateDate());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			vHolder.date.setText(df);
			
			String str = listSource.get(position).getRating();
			int rating = 0;
			if (str != null)
			{
				try{
					// The rating string is parsed as a float and truncated, so "3.7" becomes 3.
					// Text that cannot be parsed keeps the rating at 0.
					Float f_rating = Float.parseFloat(str);
					rating = f_rating.intValue();
				}
				catch(Exception e){}
			}
			// Reset first because matchRatingIcon ignores values outside 0–5. Such a rating then
			// shows no icon rather than the previous row's icon.
			mRatingIcon = null;
			matchRatingIcon(rating);
			vHolder.rating_icon.setImageBitmap(mRatingIcon);
			

			vHolder.delete_icon.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					new AlertDialog.Builder(mContext)
								.setMessage("Delete the playlist?")
								.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface arg0, int arg1) {
										PlayListWS plws = new PlayListWS();
										List<Integer> plids = new ArrayList<Integer>();
										String oper_res = "";
										// PLID = -1 ; ShareID =-2;
										plids.add(plid);
										// The remote delete runs first, and the local database row
										// is removed only when it reports success.
										boolean ret = plws.deletePlayList(plids);
										if(ret){
											//delete local database
											 ldh = new LocalDataHandler(mContext, "mobileclient.db");
											 ldh.deletePlayList(plid);
											 oper_res = "Your request is processed";
										}
										else
											oper_res = "operation failed";
										
										Toast.makeText(mContext, oper_res , Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(mContext, MyLibraryPlayListUI_v2.class);
										Bundle bundle = new Bundle();
										bundle.putInt("MISSIONTYPE", MyLibraryPlayListUI_v2.MISSION_ALL_PLAYLISTS);
										intent.putExtras(bundle);
										// Restarts the playlist screen in all-playlists mode and
										// finishes this one so the list reloads without the
										// deleted entry. The cast requires mContext to be an
										// Activity.
										mContext.startActivity(intent);
										((Activity) mContext).finish();
									}
								})
								.setNegativeButton(R.string.string_no, new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface arg0, int arg1) {
									}
								})
								.show();
				}
			});
			
			 
		return convertView;
	}

	/**
	 * Decodes the rating_N drawable into mRatingIcon for values 0 to 5, decoding anew on each
	 * call. Any other value leaves the field untouched.
	 */
	private void matchRatingIcon(int value){
		
		switch(value){
		
		case 0:
			mRatingIcon =	BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rating_0); 
			break;
		case 1:
			mRatingIcon =	BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rating_1); 
			break;
		case 2:
			mRatingIcon =	BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rating_2); 
			break;
		case 3:
			mRatingIcon =	BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rating_3); 
			break;
		case 4:
			mRatingIcon =	BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rating_4); 
			break;
		case 5:
			mRatingIcon =	BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rating_5); 
			break;
		}
	}
}
