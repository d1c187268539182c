/*
 * Shows artist names as plain text rows, one per ArtistInfo, from a list set through replaceList.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.onemusic.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StoreArtistAdapter extends BaseAdapter implements
		AMPedListViewAdapter<ArtistInfo> {

	private LayoutInflater mInflater;
	private List<ArtistInfo> artistInfolist;

	// The extra arguments are ignored; the list is filled via replaceList.
	@Deprecated
	public StoreArtistAdapter(Context context, int textViewResourceId,
			String[] objects, List<ArtistInfo> artistInfo) {
		this(context);
	}

	// The extra arguments are ignored; the list is filled via replaceList.
	public StoreArtistAdapter(Context context, String[] objects,
			List<ArtistInfo> artistInfo) {
		this(context);
	}

	/**
	 * Every constructor ends here, so the list is empty rather than null until replaceList is
	 * called.
	 */
	public StoreArtistAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		replaceList(null);
	}

	/**
	 * Copies newList, or installs an empty list for null, without notifying observers; call
	 * notifyDataSetChanged afterwards to redraw.
	 */
	public void replaceList(Collection<ArtistInfo> newList) {
		this.artistInfolist = newList != null ? new ArrayList<ArtistInfo>(
				newList) : new ArrayList<ArtistInfo>();
	}

	public int getCount() {
		return artistInfolist.size();
	}

	public Object getItem(int position) {
		return artistInfolist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row for every position, ignoring convertView.
		convertView = mInflater.inflate(R.layout.amped_simple_text, null);
		TextView simpleTextDisplay = (TextView) convertView
				.findViewById(R.id.amped_simple_textView);
		if (artistInfolist != null) {
			simpleTextDisplay.setText(artistInfolist.get(position).getName());
		}
		return convertView;
	}

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public Collection<ArtistInfo> getList() {
		return artistInfolist;
	}

}
