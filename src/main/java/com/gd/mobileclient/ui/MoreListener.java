package com.gd.mobileclient.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.gd.mobileclient.R;

import java.util.Collection;

/**
 * Handles records that are more than the page size. Uses a handler to remove
 * the more view, add it back or remove the progress bar view.
 **/
public class MoreListener<T> implements View.OnClickListener {

	/**
	 * Last page requested. Page 1 comes from AMPedListView's first load.
	 */
	private int page = 1;
	private int maxPage;
	private Handler handler;
	private AMPedListView<T> parent;
	private int numRecords;
	private Collection<T> myList;
	private View moreView;
	private BaseAdapter adapter;
	private static final int MSG_END_REPLACEMENT = 1;
	private static final int MSG_REMOVE_MORE = 2;
	private static final int MSG_ADD_MORE = 3;
	private Context context;
	private ListView listView;
	private LinearLayout layout;
	private int pageSize;

	/*
	 * Keeps track of where the button is and how to retrieve more as well as
	 * where to put them
	 */
	public MoreListener(Context context, AMPedListView<T> parent,
			Collection<T> myList, int numRecords, View view,
			BaseAdapter adapter, int pageSize) {

		this.pageSize = pageSize;
		this.context = context;
		this.parent = parent;
		this.myList = myList;
		this.numRecords = numRecords;
		this.moreView = view;
		this.adapter = adapter;

		// Layout that holds the progress bar while loading
		layout = (LinearLayout) moreView.findViewById(R.id.moreButton_layout);

		// Handler() binds to the Looper of the constructing thread, so the footer changes below
		// run there. That thread must be the UI thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_END_REPLACEMENT) {
					// A progress bar sits in slot 0 while a page loads. Removing it lets clicks
					// through again.
					if (layout.getChildAt(0) instanceof ProgressBar) {
						layout.removeViewAt(0);
					}
				} else if (msg.what == MSG_REMOVE_MORE) {
					listView.removeFooterView(moreView);
				} else if (msg.what == MSG_ADD_MORE) {
					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(moreView);
					}
				}
				// Runs after every message so the list redraws.
				adapter.notifyDataSetChanged();
			}
		};
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		// For example, 25 records with page size 10 gives ceil(2.5) = 3 pages. The float cast
		// matters, since integer division would give 2.
		maxPage = (int) Math.ceil((float) this.numRecords / pageSize);

		// A progress bar in slot 0 means a load is still running, so repeated taps are ignored.
		if (!(layout.getChildAt(0) instanceof ProgressBar)
				&& maxPage > page) {
			page++;
			ProgressBar loading = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			layout.addView(loading, 0);
			adapter.notifyDataSetChanged();
			getMoreListItem();
		}
	}

	/**
	 * Runs a background task that adds the next page of records to the list
	 * view and removes the more button once the last page is reached.
	 */
	private void getMoreListItem() {
		new AMPedListViewBackgroundRetriever<T>(context, parent) {
			@Override
			protected void onPostExecute(Collection<T> result) {
				super.onPostExecute(result);
				if (result != null && !result.isEmpty()) {
					// myList is the same collection AMPedListView holds, so both see the appended
					// records.
					myList.addAll(result);
					// here we have an HeaderViewListAdapter if there is a
					// header
					// Regardless of the type of adapter
					// There's an AMPedListViewAdapter inside
					HeaderViewListAdapter tmpAdapter = (HeaderViewListAdapter) listView
							.getAdapter();
					ListAdapter listAdapter = tmpAdapter.getWrappedAdapter();

					if (listAdapter instanceof AMPedListViewAdapter<?>) {
						Log.d(this.getClass().getSimpleName(), "Replacing");
						@SuppressWarnings("unchecked")
						AMPedListViewAdapter<T> adapter = (AMPedListViewAdapter<T>) listAdapter;
						adapter.replaceList(myList);
					} else {
						Log.w(this.getClass().getSimpleName(),
								"Not AMPedListViewAdapter");
					}

					// if we have reached the end
					// we will delete this view
					if (maxPage > page) {
						handler.sendEmptyMessage(MSG_ADD_MORE);
					} else {
						handler.sendEmptyMessage(MSG_REMOVE_MORE);
					}
				} else {
					page--;
				}
				// Messages are handled in order, so the progress bar is removed after any footer
				// change.
				handler.sendEmptyMessage(MSG_END_REPLACEMENT);
			}
		}.execute(page);
	}
}
