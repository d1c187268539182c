/*
 * Lists local artists, where entries with a negative ID are section headers in the subtitle layout
 * and disabled for clicks, and all others are plain single-text rows. Both kinds show only the
 * artist string; they differ in layout, and the holder class stored in the tag tells a recycled
 * view's kind.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.onemusic.R;
import com.gd.onemusic.library.ui.MyLibraryArtistUI;

import java.util.List;

public class LibraryArtistItemAdapter extends BaseAdapter {
	private List<MyLibraryArtistUI.LocalArtist> mArtistList;
	private LayoutInflater mInflater;
	
	public LibraryArtistItemAdapter(Context context, List<MyLibraryArtistUI.LocalArtist> artists) {
		mInflater = LayoutInflater.from(context);
		mArtistList = artists;
	}

	public int getCount() {
		return mArtistList.size();
	}

	public Object getItem(int index) {
		return mArtistList.get(index);
	}

	public long getItemId(int index) {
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
		// A negative artist ID marks a header, which cannot be clicked.
		if(mArtistList.get(position).getArtistId() < 0)
			return false;
		else
			return super.isEnabled(position);
	}

	public View getView(int index, View convertView, ViewGroup parent) {
		if(mArtistList.get(index).getArtistId() < 0) {//subtitle
			TextHolder tHolder = null;
			// A ViewHolder tag means a plain-text artist layout, so a header must be inflated; a
			// TextHolder tag can be reused.
			if (convertView == null || convertView.getTag() instanceof ViewHolder) {
				tHolder = new TextHolder();
				convertView = mInflater.inflate(R.layout.amped_subtitle, null);
				tHolder.text = (TextView) convertView
						.findViewById(R.id.amped_subtitle_textView);
			} else {
				tHolder = (TextHolder) convertView.getTag();
			}
			String str = mArtistList.get(index).getArtist();
			tHolder.text.setText(str);
			// Stored on both paths; on reuse it rewrites the same holder.
			convertView.setTag(tHolder);
		} else {
			ViewHolder vHolder = null;
			// Both holders wrap one TextView, but being distinct classes lets instanceof tell the
			// two layouts apart.
			if (convertView == null || convertView.getTag() instanceof TextHolder) {
				vHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.amped_simple_text, null);
				vHolder.text = (TextView) convertView.findViewById(R.id.amped_simple_textView);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			String str = mArtistList.get(index).getArtist();
			vHolder.text.setText(str);
		}
		return convertView;
	}
	
	private class ViewHolder {
		TextView text;
	}
	
	private class TextHolder {
		TextView text;
	}
}
