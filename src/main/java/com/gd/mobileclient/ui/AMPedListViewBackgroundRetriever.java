package com.gd.mobileclient.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.gd.mobileclient.R;

import java.util.Collection;

/**
 * An Async Task class that passes the page number to a method inside
 * AMPedListView. In post execute, it displays a toast if records number is 0
 * and shows a warning if records is null.
 */
class AMPedListViewBackgroundRetriever<T> extends
		AsyncTask<Integer, Void, Collection<T>> {

	private AMPedListView<T> parent;
	private Context context;

	public AMPedListViewBackgroundRetriever(Context context,
			AMPedListView<T> parent) {
		this.parent = parent;
		this.context = context;
	}

	@Override
	protected Collection<T> doInBackground(Integer... params) {
		// Runs off the UI thread. Only the first parameter is used, as the page number.
		return parent.getProcessedNew(params[0]);
	}

	@Override
	protected void onPostExecute(Collection<T> result) {
		Log.d(getClass().getSimpleName(),
				"array.size=" + (result != null ? result.size() : "null"));

		// A null result is treated as a failed fetch and shows an alert. An empty result means no
		// records and shows a toast. Subclasses call super first.
		if (result == null) {
			// Present warning
			Log.w(getClass().getSimpleName(), "No record");
			new AlertDialog.Builder(context).setTitle("")
					.setMessage(R.string.msg_prompt_high_traffic)
					.setPositiveButton(R.string.string_ok, null).show();
		} else if (result.isEmpty()) {
			// No item
			Log.w(getClass().getSimpleName(), "Showing warning msg");
			Toast.makeText(context, R.string.no_record_found,
					Toast.LENGTH_SHORT).show();
		}
	}
}
