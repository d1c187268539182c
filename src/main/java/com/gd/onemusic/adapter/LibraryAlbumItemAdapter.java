/*
 * Shows local albums, where an album with a negative ID is a section header drawn with the
 * subtitle layout and disabled for clicks. Other rows show the album name and a cover fetched
 * through AlbumWS.getAlbumImg(albumId, 1) inside getView, falling back to the default album
 * drawable. Recycled views are reused only when their tag holder class matches the kind of row
 * being drawn.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.library.ui.MyLibraryAlbumUI;

import java.util.List;

public class LibraryAlbumItemAdapter extends BaseAdapter {
	private List<MyLibraryAlbumUI.LocalAlbum> mAlbumList;
	private LayoutInflater mInflater;
	
	public LibraryAlbumItemAdapter(Context context, List<MyLibraryAlbumUI.LocalAlbum> albums) {
		mInflater = LayoutInflater.from(context);
		// The caller's list is kept by reference and not copied.
		mAlbumList = albums;
	}

	public int getCount() {
		return mAlbumList.size();
	}

	public Object getItem(int index) {
		return mAlbumList.get(index);
	}

	public long getItemId(int index) {
		// The position doubles as the ID.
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
		// Negative album IDs mark headers, so they cannot be clicked.
		if(mAlbumList.get(position).getAlbumId() < 0)
			return false;
		else
			return super.isEnabled(position);
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		if(mAlbumList.get(index).getAlbumId() < 0) {//subtitle
			TextHolder tHolder = null;
			// A ViewHolder tag means an album layout without the subtitle view, so a header needs
			// a new inflation.
			if (convertView == null || convertView.getTag() instanceof ViewHolder) {
				tHolder = new TextHolder();
				convertView = mInflater.inflate(R.layout.amped_subtitle, null);
				tHolder.text = (TextView) convertView
						.findViewById(R.id.amped_subtitle_textView);
			} else {
				tHolder = (TextHolder) convertView.getTag();
			}
			String str = mAlbumList.get(index).getAlbum();
			tHolder.text.setText(str);
			// Set on both paths; on reuse it just stores the same holder again.
			convertView.setTag(tHolder);
		} else {
			ViewHolder vHolder = null;
			// A TextHolder tag marks a header layout, which lacks the icon and name views.
			if (convertView == null || convertView.getTag() instanceof TextHolder) {
				vHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.library_album_item, null);
				vHolder.albumIcon = (ImageView) convertView.findViewById(R.id.icon);
				vHolder.albumName = (TextView) convertView.findViewById(R.id.albumItemName);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			String str = mAlbumList.get(index).getAlbum();
			vHolder.albumName.setText(str);
			try {
				AlbumWS aws = new AlbumWS();
				int albumId = mAlbumList.get(index).getAlbumId();
				// Fetched synchronously while the row is drawn; a null result or any exception
				// shows the default album drawable, so a recycled row never keeps another album's
				// cover.
				Bitmap icon = aws.getAlbumImg(albumId, 1);
				if(icon!=null)
					vHolder.albumIcon.setImageBitmap(icon);
				else
					vHolder.albumIcon.setImageResource(R.drawable.album);
					
			}catch (Exception e){
				vHolder.albumIcon.setImageResource(R.drawable.album);
			}
		}
		return convertView;
	}
	
	private class ViewHolder {
		ImageView albumIcon;
		TextView albumName;
	}
	
	private class TextHolder {
		TextView text;
	}
}
