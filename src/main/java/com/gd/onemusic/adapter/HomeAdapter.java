/*
 * Lists track items, each row showing a trimmed name, an artists-and-album line, a mini rating
 * icon, an album thumbnail and markers for a pending prelisten download, a queued download or a
 * playing prelisten. Thumbnails come from AlbumWS, are scaled to the placeholder icon's size and
 * are cached in a static map. The scroll state decides when thumbnails are loaded: during a fling
 * or touch scroll, getView only reuses results stored in lastItemBuffer. When scrolling goes idle,
 * each visible row is recomputed on a small background pool, and the result is applied through a
 * Handler on the thread that created it. Tapping a rating icon opens a dialog that submits the
 * rating on a worker thread.
 */
package com.gd.onemusic.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ui.StoreAlbumDetailUI;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.MiniRatingBar;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HomeAdapter extends BaseAdapter implements AMPedListViewAdapter<ItemInfo>, AbsListView.OnScrollListener {

	/**
	 * Static and reassigned by every setup call. Its width and height set the size that every
	 * cached thumbnail is scaled to.
	 */
	private static Bitmap noAlbumIcon;
	/**
	 * This cache is static, so every instance shares it. Insertion order in iconBuffer sets
	 * which album icons are evicted first.
	 */
	private static Map<Integer, Bitmap> iconBuffer = new LinkedHashMap<Integer,Bitmap>();
	/**
	 * Last computed icon and colours per item id, written from pool threads and read in getView,
	 * hence the synchronized wrapper. getView reuses these entries while the list is scrolling.
	 */
	private Map<Integer, UpdatedViewHolder> lastItemBuffer = Collections.synchronizedMap(new LinkedHashMap<Integer, UpdatedViewHolder>());

	private LocalDataHandler ldh = null;

	List<ItemInfo> itemInfolist;
	AlbumWS aws = new AlbumWS();
	private MiniRatingBar miniRatingBar;
	private Context context;
	private LayoutInflater mInflater;
	private GlobalWS globalWS = new GlobalWS();
	private Handler notificationHandler;
	/**
	 * True while the list is flinging or touch-scrolling. It stops getView from loading
	 * thumbnails.
	 */
	private boolean mBusy = false;
	/**
	 * Shared by every instance: at most three minimum-priority threads fetch thumbnails after
	 * scrolling stops.
	 */
	private static ExecutorService updateThreads = Executors.newFixedThreadPool(3, new ThreadFactory() {

		public Thread newThread(Runnable r) {
			Thread result = new Thread(r);
			result.setPriority(Thread.MIN_PRIORITY);
			return result;
		}

	});

	/**
	 * Only affects later uses of context (dialogs, intents, progress bars). The inflater and local
	 * data handler stay bound to the context given at construction.
	 */
	public void setContext(Context context){
		this.context = context;
	}

	public HomeAdapter(Context context) {
		setup(context, null, null);
	}

	public HomeAdapter(Context context, BaseAdapter notifyAdapter) {
		setup(context, null, notifyAdapter);
	}

	HomeAdapter(Context context, List<ItemInfo> itemInfolist, BaseAdapter notifyAdapter) {
		setup(context, itemInfolist, notifyAdapter);
	}
	
	@Deprecated
	public HomeAdapter(Context context, List<ItemInfo> itemInfolist) {
		this(context, itemInfolist, null);
	}

	/**
	 * The no-argument Handler binds to the calling thread's Looper, so construction must happen on
	 * a thread that has one, normally the UI thread. When notifyAdapter is given, it is refreshed
	 * in place of this adapter.
	 */
	private void setup(Context context, List<ItemInfo> itemInfolist, final BaseAdapter notifyAdapter) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		ldh = new LocalDataHandler(context, "mobileclient.db");
		miniRatingBar = new MiniRatingBar(context);
		noAlbumIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.album);
		notificationHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (notifyAdapter != null) {
					notifyAdapter.notifyDataSetChanged();
				} else {
					notifyDataSetChanged();
				}
			}
		};
		// Runs last because it needs notificationHandler and aws to exist.
		replaceList(itemInfolist);	
	}
	public int getCount() {
		return itemInfolist.size();
	}

	public Object getItem(int index) {
		return itemInfolist.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so markers appended below never
	 * leak onto another position. The parent must be a ListView, and this adapter re-registers
	 * itself as its scroll listener on each call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListView lv = (ListView) parent;
		lv.setOnScrollListener(this);

		final ViewHolder vHolder = new ViewHolder();

		final View ve = mInflater.inflate(R.layout.home_item, null);
		
		vHolder.trackName = (TextView) ve.findViewById(R.id.trackName);
		vHolder.trackInfo = (TextView) ve.findViewById(R.id.trackInfo);
		vHolder.rating_icon = (ImageView) ve.findViewById(R.id.itemRating);
		String rate = itemInfolist.get(position).getRating();
		// The rating is parsed as a float and truncated, so "3.7" shows the icon for 3. An unset
		// rating shows 0.
		vHolder.rating_icon.setImageBitmap(miniRatingBar.matchRatingIcon(FunctionUtil.isSet(rate) ? (int) Float.parseFloat(rate) : 0));
		vHolder.rating_icon.setOnClickListener(new RatingListener(position));
		vHolder.albumIcon = (ImageView) ve.findViewById(R.id.albumIcon);
		// Set trackName
		String trackName = itemInfolist.get(position).getDataInfoCol().get(0).getName();
		if (FunctionUtil.isSet(trackName)) {
			// Names over 30 characters become the first 26 plus "...", so a 40-character name
			// shows as 29 characters.
			if (trackName.length() > 30) {
				trackName = trackName.substring(0,26) + "...";
			}
			vHolder.trackName.setText(trackName);
		} else {

			vHolder.trackName.setText("");
		}

		// Set trackInfo
		List<ArtistInfo> artistInfoList = itemInfolist.get(position).getArtistInfoCol();
		StringBuffer sb = new StringBuffer();
		// Artists are comma-joined, with " - " after the last one. For example, artists A and B on
		// album X give "A,B - X", and with no artists only the album name remains.
		for (int i = 0; i < artistInfoList.size()-1; i++) {
			sb.append(artistInfoList.get(i).getName()+",");
		}
		if (artistInfoList.size() > 0) {
			sb.append(artistInfoList.get(artistInfoList.size()-1).getName() + " - ");
		}
		String albumName = "";
		if (itemInfolist.get(position) != null &&
				itemInfolist.get(position).getAlbumInfoCol() != null &&
				itemInfolist.get(position).getAlbumInfoCol().size()>0) {
			albumName = itemInfolist.get(position).getAlbumInfoCol().get(0).getName();
		}
		if (FunctionUtil.isSet(albumName)) {
			sb.append(albumName);
		} else {
			sb.append("");
		}
		String info = sb.toString();
		// Lines over 35 characters become the first 32 plus "...", keeping the total at 35.
		if (info.length() > 35) {
			info = info.substring(0,32) + "...";
		}
		if (FunctionUtil.isSet(info)) {
			vHolder.trackInfo.setText(info);
		} else {
			vHolder.trackInfo.setText("");
		}
		// Placeholder colour and icon, kept until updateViewHolder applies computed values.
		vHolder.trackInfo.setTextColor(0x7F000000);
		vHolder.albumIcon.setImageBitmap(noAlbumIcon);
		// While busy, nothing is fetched: a stored result for the same item id is re-pointed at
		// this new holder and applied. Otherwise the row keeps the placeholder until scrolling
		// stops. When idle, updateInfo runs right here on the calling thread.
		if (mBusy) {
			int itemID = itemInfolist.get(position).getItemID();
			if (lastItemBuffer.containsKey(itemID)) {
				UpdatedViewHolder uvh = lastItemBuffer.get(itemID);
				uvh.viewHolder = vHolder;
				updateViewHolder(uvh);
			}
		} else {
			final UpdatedViewHolder uvh = updateInfo(vHolder, position);
			updateViewHolder(uvh);
		}
		
	 // The row root must be a LinearLayout, because the markers below are appended to it.
	 LinearLayout linearLayout = (LinearLayout) ve;
	 	
	 	// the item in current position
		ItemInfo tmpII = itemInfolist.get(position);
		//create music object of item to check if exist in the loading list
		final Music music = new Music();
		music.setId(tmpII.getItemID());
		music.setItemInfo(tmpII);
		music.setName(tmpII.getDataInfoCol().get(0).getName());
		
		
		//check if the pre-listen download is for this item
		if(AmpedApp.prelistenDLManager!=null)	{
			Log.i(this.getClass().getName(),"song.getItemId()"+itemInfolist.get(position).getItemID());
			Log.i(this.getClass().getName()	,"prelistenDLManager.getItemId()"+AmpedApp.prelistenDLManager.getItemId());
			Log.i(this.getClass().getName(),"context "+context);
			Log.i(this.getClass().getName(),"android.R.attr.progressBarStyleSmall "+android.R.attr.progressBarStyleSmall);
			// Adds a small spinner when the prelisten download manager is working on this item.
			if(AmpedApp.prelistenDLManager.getItemId()==itemInfolist.get(position).getItemID()){
				ProgressBar loading=	new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
				linearLayout.addView(loading);				} 
		}

		//check if in download queue
		if(DownloadQueue.getList().contains(music)){
			ProgressBar loading=	new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			linearLayout.addView(loading);						
		} 
	
		//check if this item is being pre-listened
		if  (AmpedApp.prelistenPlayer!=null){
			// Adds the prelisten icon only while the player is actually playing this item.
			if	(AmpedApp.prelistenPlayer.isPlaying()&&AmpedApp.prelistenPlayer.getItemId()==itemInfolist.get(position).getItemID()){
				ImageView preBtn = new ImageView(context);
				preBtn.setImageResource(R.drawable.prelisten);
				linearLayout.addView(preBtn);
			}
		}
		
		// open the album when its icon is clicked
		vHolder.albumIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					ItemInfo ii = itemInfolist.get(position);
					AlbumInfo ai = null;
					// An empty album collection makes get(0) throw, and the catch below swallows
					// it, so the tap opens nothing.
					if (ii.getAlbumInfoCol()!=null && ii.getAlbumInfoCol().get(0)!=null) {
						ai = ii.getAlbumInfoCol().get(0);
					}
					if (ai!=null) {
						//show this album
						Intent intent = new Intent(context, StoreAlbumDetailUI.class);
						intent.putExtra("album", ai);
						context.startActivity(intent);
					}		
					
				} catch(Exception e) {
					e.printStackTrace();
				}
					
				
			}
		});
		
	
		// The tag lets onScrollStateChanged recover this holder from a visible child.
		ve.setTag(vHolder);
		return ve;
	}

	/**
	 * Builds a dialog showing the track name, the untrimmed artists-and-album line and a rating
	 * bar preset to the current rating. Pressing OK submits the rating on a worker thread, and a
	 * Handler then dismisses the progress dialog and shows a toast with the result.
	 */
	private void rateTrack(final ItemInfo itemInfo) {
		String rate = itemInfo.getRating();
		final int memberID = SharedPreferenceUtil.getMemberID();

		int rating = 0;
		if (FunctionUtil.isSet(rate)) {
			try {
				// An unparseable rating falls back to 0 instead of failing the dialog.
				rating = new Float(Float.parseFloat(rate)).intValue();
			} catch (Exception e) {
				rating = 0;
				e.printStackTrace();
			}
		}
		String track = itemInfo.getDataInfoCol().get(0).getName();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < itemInfo.getArtistInfoCol().size()-1; i++) {
			sb.append(itemInfo.getArtistInfoCol().get(i).getName()+",");
		}
		if (itemInfo.getArtistInfoCol().size() > 0) {
			sb.append(itemInfo.getArtistInfoCol().get(itemInfo.getArtistInfoCol().size()-1).getName() + " - ");
		}
		
		if (itemInfo.getAlbumInfoCol()!=null && itemInfo.getAlbumInfoCol().size()>0){
			
			String albumName = (itemInfo.getAlbumInfoCol().get(0)).getName();
			if (FunctionUtil.isSet(albumName)) {
				sb.append(albumName);
			} else {
				sb.append("");
			}
		
		}
		String info = sb.toString();

		String title = context.getResources().getString(R.string.rate_track);

		LayoutInflater factory = LayoutInflater.from(context);
		View ratingView = factory.inflate(R.layout.custom_rating_dialog, null);

		TextView rating_track = (TextView) ratingView.findViewById(R.id.rating_track);
		TextView rating_info = (TextView) ratingView.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout) ratingView.findViewById(R.id.custom_rating_layout);
		final AMPedRatingBar ratingBar = new AMPedRatingBar(context);
		ratingBar.setRating(rating);
		rating_track.setText(track);
		rating_info.setText(info);
		layout.addView(ratingBar);

		new AlertDialog.Builder(context).setTitle(title).setView(ratingView).setPositiveButton(R.string.string_ok, 
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// The rating is read when OK is pressed, so it reflects the user's final choice.
				final Integer rating = ratingBar.getRating();

				// Indeterminate and not cancelable, so it stays up until the handler below
				// dismisses it.
				final ProgressDialog pd = 
					ProgressDialog.show(context, null,
							context.getResources().getText(R.string.global_loading_msg), 
							true, 
							false);
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						boolean result = msg.getData().getBoolean("result");
						pd.dismiss();
						if (result) {
							Toast.makeText(context, R.string.rating_succeed, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, R.string.rating_failed, Toast.LENGTH_SHORT).show();
						}
					}

				};

				new Thread(new Runnable() {
					public void run() {

						boolean result = globalWS.rateTrack(rating.toString(), itemInfo.getItemID(), memberID);

						// For downloaded tracks the local rating is written whatever the server
						// returned.
						if (ldh.hasDownloaded(itemInfo.getItemID())) {
							ldh.rateTrack(itemInfo.getItemID(), new Integer(rating.toString())); 
						}

						Message message = handler.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("result", result);
						message.setData(bundle);
						handler.sendMessage(message);
					}
				}).start();
			}
		}).setNegativeButton(R.string.string_cancel, null).show();

	}

	/**
	 * Copies the collection, so later changes to the caller's collection do not affect the rows;
	 * null becomes an empty list. It then gathers the first album id of every item that has data
	 * and albums, and asks AlbumWS for their images. When AlbumWS reports completion, the adapter
	 * is refreshed through notificationHandler on that handler's thread.
	 */
	public void replaceList(Collection<ItemInfo> list) {
		if (list != null) {
			this.itemInfolist = new ArrayList<ItemInfo>(list);
		} else {
			this.itemInfolist = new ArrayList<ItemInfo>();
		}
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (ItemInfo ii : itemInfolist) {
			if (ii.getDataInfoCol() != null && ii.getAlbumInfoCol() != null && ii.getAlbumInfoCol().size()>0) {
				ids.add(ii.getAlbumInfoCol().get(0).getAlbumID());
			}
		}

		AlbumWS.AlbumImgListener listener = new AlbumWS.AlbumImgListener() {
			public void complete() {
				notificationHandler.sendEmptyMessage(0);
			}	
		};

		aws.getAlbumImgWS(ids,listener);

	}
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * A fling or touch scroll only sets mBusy. Idle clears it and recomputes every visible child
	 * whose tag holds a holder, using position = first visible + child index. For example, first
	 * 10 with 5 children covers positions 10 to 14.
	 */
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		int first;
		int count;
		switch (scrollState) {
		case SCROLL_STATE_FLING:
			mBusy = true;
			break;
		case SCROLL_STATE_IDLE:
			mBusy = false;
			first = view.getFirstVisiblePosition();
			count = view.getChildCount();
			if (count > 0) {
				for (int i=0; i<count; i++) {
					View t = view.getChildAt(i);
					if (t.getTag()!=null) {
						final ViewHolder vHolder = (ViewHolder) t.getTag();
						final int position = first + i;
						// Created on the calling UI thread, so the computed result is applied
						// there, since views can only be touched on that thread.
						final Handler viewUpdateHandler = new Handler() {
							public void handleMessage(Message msg) {
								UpdatedViewHolder uvh = (UpdatedViewHolder) msg.obj;
								updateViewHolder(uvh);
								view.setTag(uvh.viewHolder);
							}
						};
						// updateInfo may fetch a thumbnail from the network, so it runs on the
						// shared pool instead of the UI thread.
						updateThreads.submit(new Runnable() {
							public void run() {
								UpdatedViewHolder uvh = updateInfo(vHolder, position);
								Message msg = viewUpdateHandler.obtainMessage(0, uvh);
								viewUpdateHandler.sendMessage(msg);								
							}
						});
					}
				}
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		}
	}

	/**
	 * Applies the loaded icon, or the placeholder when none was found, together with both text
	 * colours. It must run on the UI thread.
	 */
	private void updateViewHolder(UpdatedViewHolder uvh) {
		Bitmap icon = noAlbumIcon;
		if (uvh.icon!=null) {
			icon = uvh.icon;
		}
		uvh.viewHolder.albumIcon.setImageBitmap(icon);
		uvh.viewHolder.trackName.setTextColor(uvh.nameColor);
		uvh.viewHolder.trackInfo.setTextColor(uvh.infoColor);
	}

	/**
	 * Reads the cache under its lock and fetches on a miss. A fetched image is scaled to the
	 * placeholder's size, its original is recycled, and the copy is cached. Any exception, such as
	 * an item without albums, leaves icon null, so the placeholder is shown.
	 */
	private UpdatedViewHolder updateInfo(ViewHolder vHolder, int position) {
		UpdatedViewHolder result = new UpdatedViewHolder();
		result.viewHolder = vHolder;
		int albumID = 0;
		Bitmap icon = null;

		try {
			albumID = itemInfolist.get(position).getAlbumInfoCol().get(0).getAlbumID();
			synchronized (iconBuffer) {
				icon = iconBuffer.get(albumID);
			}
			if (icon==null) {
				Bitmap tmpIcon = aws.getAlbumImg(albumID, 0);
				if (tmpIcon!=null) {
					icon = Bitmap.createScaledBitmap(tmpIcon, noAlbumIcon.getWidth(), noAlbumIcon.getHeight(), true);
					tmpIcon.recycle();
					synchronized (iconBuffer) {
						iconBuffer.put(albumID, icon);
						// With a cap of 20, the 21st distinct album inserted evicts one entry, the
						// earliest inserted.
						int bufSize = 20;
						int exceed = iconBuffer.size() - bufSize;
						if (exceed > 0) {
							// evict the oldest cached icons
							for (int i=0; i<exceed; i++) {
								iconBuffer.remove(iconBuffer.keySet().iterator().next());
							}
						}
					}
				}
			}
			result.icon = icon;
		} catch(Exception e) {
			// keep the default icon
		}
		int itemID = itemInfolist.get(position).getItemID();
		// Downloaded items get a dimmed name; all others get a black name. The info line is dimmed
		// either way.
		if (ldh.hasDownloaded(itemID)) {
			result.nameColor = 0x7F000000;
			result.infoColor = 0x7F000000;
		} else {
			result.nameColor = Color.BLACK;
			result.infoColor = 0x7F000000;

		}
		// Stored under the item id so that getView can reuse it while the list is busy.
		lastItemBuffer.put(itemID, result);
		return result;
	}

	private class ViewHolder {
		TextView trackName;
		TextView trackInfo;
		ImageView rating_icon;
		ImageView albumIcon;
	}
	/**
	 * Values computed, possibly off the UI thread, and applied later by updateViewHolder to the
	 * attached holder.
	 */
	class UpdatedViewHolder {
		public Bitmap icon;
		public int nameColor;
		public int infoColor;
		public ViewHolder viewHolder;
	}
	/**
	 * Keeps only the index and looks the item up at click time, so after replaceList it refers to
	 * the new list.
	 */
	private class RatingListener implements View.OnClickListener {
		private int position;
		public RatingListener(int pos) {
			position = pos;
		}

		public void onClick(View arg0) {
			rateTrack(itemInfolist.get(position));
		}
	}

	/**
	 * Returns the internal list itself, not a copy, so changes made through it reach the rows
	 * without a refresh call.
	 */
	public Collection<ItemInfo> getList() {
		return itemInfolist;
	}
}
