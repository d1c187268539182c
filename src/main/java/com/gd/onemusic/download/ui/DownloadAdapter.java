/*
 * Shows the shared download queue as list rows and turns download events into on-screen feedback.
 * As a DownloadListener it receives events on whatever thread raises them, wraps each one in a
 * Message and posts it to a Handler, so the logging, toasts and notifyDataSetChanged calls run on
 * the thread that built the adapter. Every redraw rereads DownloadQueue's static list, so row text
 * and progress come from the Music objects that the queue updates, not from the message contents.
 */
package com.gd.onemusic.download.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.onemusic.R;

import java.util.List;

public class DownloadAdapter extends BaseAdapter implements DownloadListener {
	
	private static final String ERROR = "Error";
	private static final String DONE = "Done";
	/**
	 * Message.what codes shared by the four listener callbacks and the handler's switch; each
	 * callback posts exactly one of them.
	 */
	private static final int FILE_DOWNLOAD_CONNECT = 0;
	private static final int FILE_DOWNLOAD_UPDATE = 1;
	private static final int FILE_DOWNLOAD_COMPLETE = 2;
	private static final int FILE_DOWNLOAD_ERROR = -1;
	
	private Context mContext;
	/**
	 * Holds the holder of the row being bound right now; it is reassigned at the start of each
	 * getView call and means nothing outside one.
	 */
	private ViewHolder vHolder;
	private LayoutInflater mInflater;
	private Handler handler;
	
	private static class ViewHolder {
		ProgressBar musicProgress;
		TextView musicName;
	}
	
	public DownloadAdapter(Context mContext) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		
		// The no-argument Handler binds to the Looper of the constructing thread, so the adapter
		// must be created on a thread that has one, normally the UI thread, where toasts and list
		// refreshes are allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case FILE_DOWNLOAD_CONNECT:
					Log.i(getClass().getSimpleName(), "Connected to Download Gateway");
					break;
				// Only logged: the bar itself is redrawn from the Music percent string that
				// DownloadQueue sets before it raises this event.
				case FILE_DOWNLOAD_UPDATE:
					int percent = msg.arg1;
					Log.d(getClass().getSimpleName(), "Percent=" + percent);
					break;
				case FILE_DOWNLOAD_COMPLETE:
					Log.i(getClass().getSimpleName(), "Download Complete");
					Music music = (Music) msg.obj;
					Toast.makeText(DownloadAdapter.this.mContext, 
							"Completed " + music.getName() + " song download", 
							Toast.LENGTH_SHORT).show();
					break;
				case FILE_DOWNLOAD_ERROR:
					DownloadErrorData ded = (DownloadErrorData) msg.obj;
					Log.e(getClass().getSimpleName(), "Download Error: " + ded.getException());
					Toast.makeText(DownloadAdapter.this.mContext, 
							"Cannot find music: " + ded.getMusic().getName() + ", please try again later...", 
							Toast.LENGTH_LONG).show();
					break;
				}
				// Refresh the list on every download event, e.g. a progress update.
				notifyDataSetChanged();
			}
		};
	}
	
	/**
	 * Pairs the failed track with its exception because a Message has a single obj slot and the
	 * error case needs both.
	 */
	private class DownloadErrorData {
		private Exception exception;
		private Music music;
		
		public void setException(Exception exception) {
			this.exception = exception;
		}
		
		public Exception getException() {
			return exception;
		}
		
		public void setMusic(Music music) {
			this.music = music;
		}
		
		public Music getMusic() {
			return music;
		}
	}

	@Override
	public int getCount() {
		return DownloadQueue.getList().size();
	}

	@Override
	public Object getItem(int position) {
		return DownloadQueue.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a different track once an earlier one leaves the
		// queue.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.download_item, null);
			vHolder.musicName = (TextView) convertView.findViewById(R.id.DownloadMusicName);
			vHolder.musicProgress = (ProgressBar) convertView.findViewById(R.id.DownloadProgressBar);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		
		List<Music> list = DownloadQueue.getList();
		// The queue may have shrunk since the list was last drawn
		if (list.size() > position) {
			vHolder.musicName.setText(DownloadQueue.getList().get(position).getName());
			
			boolean indeterminate = false;
			int p = getPercent(DownloadQueue.getList().get(position).getPercent());
			// A value of 0, whether parsed from 0%, from Error or from an unparsable string,
			// switches the bar to indeterminate instead of showing it empty.
			if (p == 0) {
				indeterminate = true;
			}
			vHolder.musicProgress.setIndeterminate(indeterminate);
			vHolder.musicProgress.setProgress(p);
		}
		
		return convertView;
	}
	
	/**
	 * Done gives 100 and Error gives 0; otherwise every % sign is stripped and the rest parsed, so
	 * 45% gives 45. Anything that does not parse, such as 12.5%, or a null string (its
	 * NullPointerException is caught too) gives 0.
	 */
	private int getPercent(String percent) {
		int i = 0;
		if (DONE.equalsIgnoreCase(percent)) {
			i = 100;
		} else if (ERROR.equalsIgnoreCase(percent)) {
			i = 0;
		} else {
			try {
				i = new Integer(percent.replaceAll("%", ""));
			} catch (Exception e) {
				i = 0;
			}
		}
		
		return i;
	}

	@Override
	public void onDownloadComplete(Music music) {
		Message msg = handler.obtainMessage(FILE_DOWNLOAD_COMPLETE, music);
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadConnect() {
		Message msg = handler.obtainMessage(FILE_DOWNLOAD_CONNECT);
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadError(Music music, Exception e) {
		DownloadErrorData ded = new DownloadErrorData();
		ded.setException(e);
		ded.setMusic(music);
		
		Message msg = handler.obtainMessage(FILE_DOWNLOAD_ERROR, ded);
		handler.sendMessage(msg);
	}

	@Override
	public void onDownloadUpdate(int percent) {
		// The percent rides in arg1 with no track attached, which is why the handler can only log
		// it.
		Message msg = handler.obtainMessage(FILE_DOWNLOAD_UPDATE, percent, 0);
		handler.sendMessage(msg);
	}
}
