/*
 * Loads pages of search results into a ListView or ExpandableListView as the user scrolls.
 * createListView or renewListView stores the list and adapter, registers the factory as the list's
 * scroll listener and loads the first page. The subclass's obtainNewContent runs on a background
 * thread, and its result replaces the adapter's list on the UI thread. onScroll watches for the
 * end of the list, reads paging data from the last loaded item, and either requests the next page
 * or drops the loading footer.
 */
package com.gd.onemusic.component;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.onemusic.R;
import com.gd.onemusic.json.search.jobject.Wrapper.Wrapper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 填充JSearchContent的一个工具类，可以动态分页加载大量数据，适用于listview获取大量item使用
 * @param <T> 列表项类型
 */
public abstract class JSearchListViewFactory<T> implements AbsListView.OnScrollListener {
	
	private Context context;
	protected ListView listView;
	private AMPedListViewAdapter<T> adapter;
	protected int pageSize = 10;
	/**
	 * Set before a load starts and cleared after its result is applied. While it is set, load
	 * requests are dropped rather than queued, which stops the repeated onScroll calls at the list
	 * end from starting duplicate loads.
	 */
	private boolean busy = false;
	
	//为true时，加载完成后重新为listview设置adapter
	private boolean renew = false;

	/**
	 * Inflated for each instance, with the context of that instance; a list keeps the first footer
	 * added to it.
	 */
	protected View footerView;

	public JSearchListViewFactory(Context conetext) {
		this.context = conetext;
		footerView = View.inflate(conetext, R.layout.view_layout_list_footer, null);
	}
	
	@SuppressWarnings("unchecked")
	public <S extends BaseAdapter & AMPedListViewAdapter<T>> void createListView(ListView listView, S adapter) {
		this.adapter = adapter;
		this.listView = listView;
		if (listView != null) {
			listView.setOnScrollListener(this);
		}
		obtainContentByAsyncTask(0);
	}
	
	@SuppressWarnings("unchecked")
	public <S extends BaseExpandableListAdapter & AMPedListViewAdapter<T>> void createListView(ListView listView, S adapter) {
		this.adapter = adapter;
		this.listView = listView;
		if (listView != null) {
			listView.setOnScrollListener(this);
		}
		obtainContentByAsyncTask(0);
	}

	@SuppressWarnings("unchecked")
	public <S extends BaseAdapter & AMPedListViewAdapter<T>> void renewListView(ListView listView, S adapter) {
		// Makes the next result reinstall the adapter, so a list that still holds an earlier
		// query's adapter switches to this one.
		this.renew = true;
		this.adapter = adapter;
		Log.i("renewListView", "renewListView");
		addFooter(listView);
		this.listView = listView;
		if (listView != null) {
			listView.setOnScrollListener(this);
		}
		obtainContentByAsyncTask(0);
	}	
	
	@SuppressWarnings("unchecked")
	public <S extends BaseExpandableListAdapter & AMPedListViewAdapter<T>> void renewListView(ListView listView, S adapter) {
		this.renew = true;
		this.adapter = adapter;
		addFooter(listView);
		this.listView = listView;
		if (listView != null) {
			listView.setOnScrollListener(this);
		}
		obtainContentByAsyncTask(0);
	}	
	
	/**
	 * One footer per list, kept across the factories that its screen builds for each query.
	 */
	private void addFooter(ListView listView) {
		if (listView != null) {
			if (listView.getTag(R.layout.view_layout_list_footer) != null) {
				footerView = (View) listView.getTag(R.layout.view_layout_list_footer);
			}
			listView.setTag(R.layout.view_layout_list_footer, footerView);
			if (listView.getFooterViewsCount() <= 0 && footerView != null) {
				listView.addFooterView(footerView, null, false);
			}
		}
	}
	
	/**
	 * Loads nothing itself; the next page that arrives reinstalls the adapter.
	 */
	public void clearListView() {
		this.renew = true;
	}
	
	/**
	 * 使用异步执行obtainNewContent方法，获取查询结果，并添加到listView并且刷新。避免因为网络问题，堵塞ui线程。
	 * @param nextKey 	查询使用的nextKey
	 */
	@SuppressWarnings("unchecked")
	private void obtainContentByAsyncTask(final int nextKey) {
		if (!busy)
		 new AsyncTask<Void, Void, Collection<T>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// onPreExecute runs inside execute() on the calling thread, so the flag is already
				// set when the next scroll event reaches the busy check.
				busy = true;
				onPrepareObtainNewContent();
			}
			@Override
			protected Collection<T> doInBackground(Void... paramArrayOfParams) {
				Log.d("JSearchListViewFactory", "To obtainNewContent");
				return obtainNewContent(nextKey);
			}
			@Override
			protected void onPostExecute(Collection<T> result) {
				super.onPostExecute(result);
				if (adapter != null && listView != null && result != null) {
					adapter.replaceList(new ArrayList<T>(result));
					// A full page, for example 10 or more items with pageSize 10, means more may
					// follow, so the footer stays; fewer removes it. The footer is not selectable, so a
					// tap on it reaches no item listener.
					if (result != null && result.size() > 0 && result.size() >= pageSize) {
					    if (listView.getFooterViewsCount() <= 0) {
					    	listView.addFooterView(footerView, null, false);
					    }
					} else {
						if (listView.getFooterViewsCount() > 0) {
							listView.removeFooterView(footerView);
						}
				    }
					// A list without an adapter, or a pending renew, gets the adapter set;
					// otherwise the attached adapter shows the replaced list. The
					// ExpandableListView branch needs the adapter to be a
					// BaseExpandableListAdapter, which the matching overload ensures.
					if (listView.getAdapter() == null | renew) {
						if (listView instanceof ExpandableListView) {
							((ExpandableListView) listView).setAdapter((BaseExpandableListAdapter)adapter);
						} else {
							listView.setAdapter((ListAdapter)adapter);
						}
						renew = false;
					}
				}
				// Runs even when the result is null or the list or adapter is missing, so
				// subclasses can always end their loading UI.
				onFinishObtainNewContent(result);
				busy = false;
			}
		}.execute();
	}

	/**
	 * ajax finish call back ,override for you need
	 * @param result
	 */
	protected void onFinishObtainNewContent(Collection<T> result) {
	}
	/**
	 * call before obtain new content.for ui interact
	 */
	protected void onPrepareObtainNewContent() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastVisibleItemPosition = view.getLastVisiblePosition();
		// With the footer attached, the last position is the footer, so the item before it is the
		// last loaded row; its Wrapper carries the page start and the total hit count.
		if (lastVisibleItemPosition == totalItemCount - 1) {
			Object obj = view.getItemAtPosition(lastVisibleItemPosition - 1);
			if (obj != null && obj instanceof Wrapper) {
				int pageStart = ((Wrapper) obj).getStart();
				int numFound = ((Wrapper) obj).getNumFound();
				//还有未加载的数据时继续加载下一页，否则移除footer
				if (pageSize + pageStart < numFound) {
					obtainContentByAsyncTask(pageSize + pageStart);
				} else {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
	}

	/**
	 * 抽象的查询方法，需要继承本类来实现；
	 * 继承此类，实现获取新的collection数据列表，传入指定的nextKey
	 * @param nextKey	请求下一页数据的起始位置
	 * @return Collection<T>	返回的集合
	 */
	public abstract Collection<T> obtainNewContent(int nextKey);

}
