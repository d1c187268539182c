/*
 * Shows artist search results as rows holding only the artist name. replaceList accumulates
 * results: the first non-null collection is kept as is, later ones are appended while the list is
 * non-empty, and each call refreshes the view. getView inflates a new row every time instead of
 * reusing convertView.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.onemusic.R;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedArtist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SearchedArtistAdapter extends BaseAdapter implements AMPedListViewAdapter<SearchedArtist> {
	private LayoutInflater inflater;
	private List<SearchedArtist> artsitList;

	public SearchedArtistAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// Before the first replaceList the list is null, and the adapter reports zero rows.
		return artsitList != null ? artsitList.size() : 0;
	}

	public Object getItem(int position) {
		return artsitList != null ? artsitList.get(position) : null;
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ArtistViewHolder vHolder = new ArtistViewHolder();
		View v = inflater.inflate(R.layout.adapter_layout_artist_list_item, null);
		vHolder.artistName = (TextView) v.findViewById(R.id.title);

		SearchedArtist artist = artsitList.get(position);
		// A null entry shows as an empty row.
		String s = artist != null ? artist.getArtistName() : "";
		vHolder.artistName.setText(s);

		return v;
	}

	public void replaceList(Collection<SearchedArtist> list) {
		if (artsitList == null) {
			// The given collection is cast and kept rather than copied, so it must be a List and
			// stays shared with the caller.
			artsitList = list == null ? new ArrayList<SearchedArtist>() : (List<SearchedArtist>) list;
		} else {
			// When the current list is empty, the new collection replaces it outright instead of
			// being appended.
			if (artsitList.size() <= 0) {
				artsitList = (List<SearchedArtist>) list;
			} else if (list != null){
				artsitList.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	public Collection<SearchedArtist> getList() {
		return artsitList;
	}

	private class ArtistViewHolder {
		TextView artistName;
	}
}
