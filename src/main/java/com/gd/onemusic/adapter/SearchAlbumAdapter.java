/*
 * Shows album search results as rows with the album name and album art from AlbumWS. replaceList
 * copies the given albums, or starts an empty list on null, and passes their IDs to AlbumWS to
 * fetch images. When the fetch completes, its listener sends an empty message to a Handler created
 * in the constructor. That Handler calls notifyDataSetChanged, so getView runs again and can show
 * the fetched art. The constructor creates the Handler before calling replaceList(null), because
 * the listener uses it.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchAlbumAdapter extends BaseAdapter implements AMPedListViewAdapter<AlbumInfo>{
	
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * A single AlbumWS serves both the bulk image request in replaceList and the per-row lookups
	 * in getView.
	 */
	private AlbumWS aws = new AlbumWS();
	
	public SearchAlbumAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		
		BitmapFactory.decodeResource(context.getResources(), R.drawable.album);
		
		notificationHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
			}
			
		};
		
		replaceList(null);
	}

	@Override
	public int getCount() {
		return albumInfolist.size();
	}

	@Override
	public Object getItem(int index) {
		return albumInfolist.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		// Rows are recycled, and the holder stored in the tag avoids repeated findViewById calls.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.store_searched_album_item, null);
			vHolder.albumName = (TextView) convertView
					.findViewById(R.id.albumName);
			vHolder.icon = (ImageView) convertView.findViewById(R.id.albumIcon);
		
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		String name = albumInfolist.get(position).getName();

		// Names longer than 28 characters are cut to 25 and get "...", so they still total 28. A
		// 30-character name becomes 25 + 3 = 28 characters, and one of exactly 28 stays unchanged.
		if (name.length() > 28) {
			name = name.substring(0, 25);
			name = name + "...";
		}
		
		vHolder.albumName.setText(name);
		
		try {
			// Failures and missing images both fall back to the default album drawable.
			Bitmap icon = aws.getAlbumImg(albumInfolist.get(position).getAlbumID(), 0);
			if(icon != null) {
				vHolder.icon.setImageBitmap(icon);
			} else {
				vHolder.icon.setImageBitmap(BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.album));
			}
			
		} catch (Exception e) {
			vHolder.icon.setImageBitmap(BitmapFactory
					.decodeResource(mContext.getResources(),
							R.drawable.album));
		}

		return convertView;
	}

	private class ViewHolder {

		TextView albumName;
		ImageView icon;

	}

	private List<AlbumInfo> albumInfolist;
	
	@Override
	public void replaceList(Collection<AlbumInfo> list) {
		if (list != null) {
			albumInfolist = new ArrayList<AlbumInfo>(list);
		} else {
			albumInfolist = new ArrayList<AlbumInfo>();
		}
		
		// IDs are collected in list order and sent to AlbumWS in one request.
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (AlbumInfo ai : albumInfolist) {
			ids.add(ai.getAlbumID());
		}
		
		AlbumWS.AlbumImgListener handler = new AlbumWS.AlbumImgListener() {
			
			@Override
			public void complete() {
				notificationHandler.sendEmptyMessage(0);
			}
		};
		
		aws.getAlbumImgWS(ids, handler);
		
	}

	@Override
	public Collection<AlbumInfo> getList() {
		return albumInfolist;
	}
	
	private Handler notificationHandler;
}
