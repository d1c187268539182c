/*
 * Shows album search results as rows with the album name and a cover loaded by ImageLoader from a
 * server path. replaceList copies the first batch and appends later batches, so pages of results
 * accumulate. cleanUpAdapter turns covers off, refreshes the rows and then recycles the loader's
 * bitmaps.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedAlbum;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchedAlbumAdapter extends CustomBaseAdapter implements AMPedListViewAdapter<SearchedAlbum> {
	private LayoutInflater inflater;
	private List<SearchedAlbum> albumList;
	
	private Resources resources;
	private ImageLoader imageLoader;
	
	private int iconWidth = 50;
	/**
	 * When false, rows show only the placeholder cover.
	 */
	private boolean showCover = true;

	public SearchedAlbumAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
		
		if (mContext != null) {
			resources = mContext.getResources();
		}
		
		imageLoader = new ImageLoader(mContext, "com.gd.onemusic");
		
		// Converts 50 dp to pixels and rounds to the nearest pixel. With density 1.5, 50 × 1.5 +
		// 0.5 = 75.5, which becomes 75.
		iconWidth = (int) (iconWidth * AmpedApp.density + 0.5f);
	}

	public int getCount() {
		return albumList != null ? albumList.size() : 0 ;
	}

	public Object getItem(int position) {
		return albumList != null ? albumList.get(position) : null;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumViewHolder vHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.store_searched_album_item, null);
			vHolder = new AlbumViewHolder();
			vHolder.title = (TextView) convertView.findViewById(R.id.albumName);
			vHolder.albumImage = (ImageView) convertView.findViewById(R.id.albumIcon);
			
			convertView.setTag(vHolder); 

		} else {
			vHolder = (AlbumViewHolder) convertView.getTag();
		}
		
		SearchedAlbum album = albumList.get(position);
		
		vHolder.title.setText(album.getAlbumName());
		
		// A recycled row may still show the previous album's cover, so it is cleared to the
		// placeholder before a new load starts.
		vHolder.albumImage.setImageBitmap(null);
		vHolder.albumImage.setImageResource(R.drawable.empty_album);
		
		String albumArtPath = album.getImagePath128();
		
		// Covers load only when the item has a path, covers are enabled and isBusy is false, so a
		// busy list shows placeholders.
		if (FunctionUtil.isSet(albumArtPath) && showCover && !isBusy) {
			String url = "http://www.music-store.example/base/" + albumArtPath;
			imageLoader.displayImage(url, vHolder.albumImage, iconWidth);
		}
		
		return convertView;
	}

	public void replaceList(Collection<SearchedAlbum> list) {
		// The first call copies the collection, or starts empty on null. Later calls either take
		// the given list itself if the current one is empty, or append to it. Batches of 20 and
		// then 20 give 40 rows.
		if (albumList == null) {
			albumList = list != null ? new ArrayList<SearchedAlbum>(list) : new ArrayList<SearchedAlbum>();
		} else {
			if (albumList.size() <= 0) {
				albumList = (List<SearchedAlbum>) list;
			} else if (list != null){
				albumList.addAll(list);
			}
		}
		
		notifyDataSetChanged();
	}

	public Collection<SearchedAlbum> getList() {
		return albumList;
	}

	@Override
	public void cleanUpAdapter() {
		super.cleanUpAdapter();
		// Covers are turned off and the rows refreshed before the bitmaps are recycled, so getView
		// stops requesting covers.
		showCover = false;
		notifyDataSetChanged();
		if (imageLoader != null) {
			imageLoader.recycleBitmaps();
		}
	}
	
	public void setShowCover(boolean showCover) {
		this.showCover = showCover;
	}

	private class AlbumViewHolder {
		public TextView title;
		public ImageView albumImage;
	}
}
