package com.gd.mobileclient.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gd.mobileclient.R;

import java.util.Collection;

/**
 * Populates long lists page by page.
 * <p>
 * Usage: subclass it and implement getNewRecords and getNumRecords, then call
 * createListView. While more records remain, a "more" button is added as a
 * footer of the ListView.
 */
public abstract class AMPedListView<T> {

	/**
	 * Records loaded so far. The same collection is given to MoreListener, which appends later
	 * pages to it.
	 */
	protected Collection<T> myList;
	private int numRecords;
	private int pageSize;
	private View view;
	private MoreListener<T> moreListener;

	/**
	 * This constructor fixes the page size at 10.
	 */
	@Deprecated
	public AMPedListView(Collection<T> myList, int numRecords) {
		pageSize = 10;
		this.myList = myList;
		this.numRecords = numRecords;
	}

	/**
	 * abstract method to get the total number of records
	 * 
	 * @return
	 */
	public abstract int getNumRecords();

	/**
	 * abstract method to get new records
	 * 
	 * @param page
	 *            : number of the page to retrieve
	 * @return Collections of data items
	 */
	public abstract Collection<T> getNewRecords(int page);

	/**
	 * Records are retrieved by page number and page size. createListView(...)
	 * has to be called to create the list view and retrieve the number of
	 * records.
	 * 
	 * @param pageSize
	 */
	public AMPedListView(int pageSize) {
		// With this constructor myList starts null, so createListView loads page 1 in the
		// background.
		this.pageSize = pageSize;
	}

	/**
	 * The method to create the list view provided in ListView. takes in user
	 * defined context and adapter
	 * <p>
	 * If there are no records yet and the adapter is empty, the first page is
	 * retrieved in the background.
	 * 
	 * @param mListView
	 *            The view to provide
	 * @param context
	 *            The context to populate the list views objects
	 * @param listViewAdapter
	 *            the adapter for the list views
	 */
	public <S extends BaseAdapter & AMPedListViewAdapter<T>> void createListView(
			ListView mListView, Context context, S listViewAdapter) {
		Log.d("AMPedListView", "createListView()");

		// Records are already present: only the footer and adapter are set up, and nothing is
		// fetched.
		if (myList != null && !myList.isEmpty()) {
			setupMoreButton(context, this, mListView, listViewAdapter);
		} else {
			if (listViewAdapter instanceof AMPedListViewAdapter) {
				final S tmpAdapter = listViewAdapter;
				Collection<T> tmp = tmpAdapter.getList();
				if (tmp == null || tmp.isEmpty()) {
					// Loading is skipped when the context is not a live Activity, because the
					// progress dialog needs one.
					if (context instanceof Activity
							&& !((Activity) context).isFinishing()) {
						final ListView mListView_final = mListView;
						final S listViewAdapter_final = listViewAdapter;
						final AMPedListView<T> view = this;
						new AMPedListViewBackgroundRetriever<T>(context, this) {
							private ProgressDialog pd;

							@Override
							protected void onPreExecute() {
								Log.i(getClass().getSimpleName(),
										"onPreExecute");
								pd = ProgressDialog
										.show(context,
												null,
												context.getResources()
														.getText(
																R.string.global_loading_msg),
												true, false);
							}

							@Override
							protected void onPostExecute(Collection<T> result) {
								Log.i(getClass().getSimpleName(),
										"onPostExecute");
								// super shows the failure alert or the empty-result toast before
								// the list is replaced.
								super.onPostExecute(result);
								tmpAdapter.replaceList(result);
								myList = result;
								// The total is read after the first page has loaded, so
								// getNumRecords can rely on that fetch.
								numRecords = getNumRecords();
								setupMoreButton(context, view, mListView_final,
										listViewAdapter_final);
								pd.dismiss();
							}
						}.execute(1);
					}
				} else {
					// The adapter came filled: its records stand for the loaded pages.
					myList = tmp;
					numRecords = getNumRecords();
					setupMoreButton(context, this, mListView, listViewAdapter);
				}
			}
		}
	}

	protected Collection<T> getProcessedNew(int page) {
		return getNewRecords(page);
	}

	// Need to set up a MoreButton
	private <S extends BaseAdapter & AMPedListViewAdapter<T>> void setupMoreButton(
			Context context, AMPedListView<T> me, ListView mListView,
			S listViewAdapter) {
		Log.d(getClass().getSimpleName(), "numRecords=" + numRecords);
		// The footer is added only when the total is more than one page and not all records are
		// loaded. For example, with pageSize 10, numRecords 25 and 10 loaded, the button is shown.
		if (myList != null && !myList.isEmpty() && numRecords > pageSize
				&& myList.size() < numRecords) {
			Log.d("AMPedListView",
					"Need to add more button. myList="
							+ (myList != null ? myList.size() : "0 or null")
							+ " numRecords=" + numRecords);
			// The footer view and listener are created once and reused on later calls, so the
			// listener keeps its page counter.
			if (moreListener == null) {
				view = View.inflate(context, R.layout.more_button, null);
				moreListener = new MoreListener<T>(context, me, myList,
						numRecords, view, listViewAdapter, pageSize);
				view.setOnClickListener(moreListener);
			}
			moreListener.setListView(mListView);
			// The footer is added before setAdapter. This also makes ListView wrap the adapter in
			// a HeaderViewListAdapter, which MoreListener casts to.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(view);
			}
		}
		mListView.setAdapter(listViewAdapter);
	}

}
