/*
 * Shows news items as rows of headline and creation date. replaceList copies the given items and
 * fills two lists, one of headlines and one of formatted dates, with one entry per item in the
 * same order. getView reads both lists by position, so no formatting happens while the list
 * scrolls.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.mobileclient.ws.NewsInfo;
import com.gd.onemusic.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends BaseAdapter implements AMPedListViewAdapter<NewsInfo> {

	private LayoutInflater mInflater;
	/**
	 * Copy of the caller's items: getCount, getItem and getList work from this list.
	 */
	private List<NewsInfo> newsList;
	/**
	 * Headline and date lists are index-aligned with newsList, and replaceList refills all three
	 * together.
	 */
	private List<String> mHeadlineList;
	private List<String> mDateStrList;

	public NewsAdapter(Context context, List<NewsInfo> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mHeadlineList = new ArrayList<String>();
		this.mDateStrList = new ArrayList<String>();
		
		this.replaceList(list);
	}

	@Override
	public int getCount() {
		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the holder is never
		// reused.
		ViewHolder holder = new ViewHolder();
		View v = mInflater.inflate(R.layout.newsitem, null);

		holder.title = (TextView) v.findViewById(R.id.Headline);
		holder.date = (TextView) v.findViewById(R.id.CreateDate);

		holder.title.setText(mHeadlineList.get(position));
		holder.date.setText(mDateStrList.get(position));
		return v;
	}

	private class ViewHolder {
		TextView title, date;
	}

	@Override
	public void replaceList(Collection<NewsInfo> list) {
		
		// Copies the collection, so later changes to the caller's collection do not reach the
		// adapter until replaceList is called again.
		newsList = new ArrayList<NewsInfo>(list);
		mHeadlineList.clear();
		mDateStrList.clear();
		for (NewsInfo news : newsList) {
			mHeadlineList.add(news.getHeadLine());
			
			// Dates are formatted once per item, in the medium style of the UK locale.
			String df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.UK).format(news.getCreateDate());
			
			mDateStrList.add(df);
		}
	}

	@Override
	public Collection<NewsInfo> getList() {
		return newsList;
	}
}
