/*
 * Turns a list of locally stored Track objects into rows of the home_item layout for a ListView.
 * The ListView drives it through getCount, getItem and getView. Each getView call inflates a fresh
 * row, fills the name and the artist/album text from the track at that position, and sets the
 * placeholder album image. The placeholder bitmap is static, so each new adapter re-decodes it and
 * replaces the one every instance shows. A Handler created in the constructor calls
 * notifyDataSetChanged whenever it receives a message.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.db.Track;
import com.gd.onemusic.R;
import com.gd.onemusic.util.FunctionUtil;

import java.util.List;

/**
 * used for library UI, to display offline playlist tracks
 */
public class LibraryOfflinePlaylistItemAdapter extends BaseAdapter{
	
	private Context context;
	private List<Track> tracklist;
	private LayoutInflater mInflater;
	/**
	 * Static, so one bitmap is shared by every instance of this adapter; each constructor call
	 * overwrites it.
	 */
	private static Bitmap  noAlbumIcon;
	private LocalDataHandler ldh 	= null;
	private Handler notificationHandler;
	
	public LibraryOfflinePlaylistItemAdapter(Context context,List<Track> tracklist){
		this.context		= context;
		mInflater			= LayoutInflater.from(context);
		noAlbumIcon  	=	BitmapFactory.decodeResource(context.getResources(), R.drawable.album);
		// The default Handler constructor binds it to the looper of the thread that builds the
		// adapter, so notifyDataSetChanged runs on that thread.
		notificationHandler = new Handler(){
			public void handleMessage(Message msg){
				notifyDataSetChanged();
			}
		};
		this.tracklist =tracklist;
		Log.i(getClass().getName(),"tracklist count  " +tracklist.size());
		ldh = new LocalDataHandler(context, "mobileclient.db");
	}
	
	public int getCount() {
		return tracklist.size();
	}

	public Object getItem(int index) {
		return tracklist.get(index);
	}

	/**
	 * The row position doubles as the id, so ids change when the list contents shift.
	 */
	public long getItemId(int index) {
		return index;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.i(getClass().getName(),"getView  " );
		final ViewHolder vHolder = new ViewHolder();
		Log.i(getClass().getName(),"getView  2");
			// A new row is inflated on every call and the passed convertView is replaced rather
			// than reused.
			convertView = mInflater.inflate(R.layout.home_item, null);
			Log.i(getClass().getName(),"getView  3");
			vHolder.trackName = (TextView) convertView.findViewById(R.id.trackName);
			Log.i(getClass().getName(),"getView  4");
			vHolder.trackInfo = (TextView) convertView.findViewById(R.id.trackInfo);
			Log.i(getClass().getName(),"getView  5");
			Log.i(getClass().getName(),"getView  6");
			vHolder.albumIcon = (ImageView) convertView.findViewById(R.id.albumIcon);
			Log.i(getClass().getName(),"getView  7");
			
	
				
			String trackName = tracklist.get(position).getName();
			
			
			if(FunctionUtil.isSet(trackName)){
				// Names longer than 30 characters are cut to 26 characters plus "...". For
				// example, a 35-character name is shown as 29 characters.
				if(trackName.length() > 30){
					trackName = trackName.substring(0, 26);
					trackName += "...";
				}
				vHolder.trackName.setText(trackName);
			}else{
				vHolder.trackName.setText("");
			}
			
			
		
			
		Log.i(getClass().getName(),"getView  8");
			String[] artistInfoList =tracklist.get(position).getArtistNames();
			StringBuffer sb = new StringBuffer();
			// Artist names are appended with no separator and the album name follows directly. For
			// example, artists "A" and "B" with album "X" give "ABX".
			for (String temp : artistInfoList) {
				sb.append(temp);
				
			}
			Log.i(getClass().getName(),"getView  9");
			String albumName =tracklist.get(position).getAlbumName();
			
			if(FunctionUtil.isSet(albumName))
			  sb.append(albumName);
			else
				sb.append("");
			
			String str = sb.toString();
			if(FunctionUtil.isSet(str))
				vHolder.trackInfo.setText(str);
			else
				vHolder.trackInfo.setText("");
		
			

				
         
			// Every row shows the placeholder image; no per-track cover is loaded here.
			vHolder.albumIcon.setImageBitmap(noAlbumIcon);
			
			
			 convertView.setTag(vHolder); 
			 
		return convertView;
	}


	
	/**
	 * Holds the views found in one inflated row and is attached to that row as its tag.
	 */
	private class ViewHolder {
		TextView trackName;
		TextView trackInfo;
		ImageView rating_icon;
		ImageView albumIcon;
	}

}
