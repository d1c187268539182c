/*
 * Turns a list of searched songs into list rows, each showing a shortened track name, an "artist -
 * album" line and an album cover. The cover is fetched through ImageLoader when covers are enabled
 * and the superclass is not busy. Songs being prelistened or queued for download also get a
 * spinner or play icon. setup builds the local download database, the image loader and the
 * handler. getView asks updateInfo, which reads the download database, to pick text colours, and
 * updateViewHolder then applies them. replaceList appends to a non-empty list rather than
 * replacing it, and cleanUpAdapter turns covers off and frees the loader's bitmaps.
 */
package com.gd.onemusic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ui.AMPedListViewAdapter;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedSong;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchedSongAdapter extends CustomBaseAdapter implements AMPedListViewAdapter<SearchedSong> {

	/**
	 * iconBuffer is static and shared by all instances; lastItemBuffer belongs to this instance.
	 * Keys are item IDs, and insertion order is kept.
	 */
	private static Map<Integer, Bitmap> iconBuffer = new LinkedHashMap<Integer, Bitmap>();
	/**
	 * Maps item ID to the row data from the latest updateInfo call; an ID shown again overwrites
	 * its entry, so there is at most one entry per distinct song.
	 */
	private Map<Integer, UpdatedViewHolder> lastItemBuffer = new LinkedHashMap<Integer, UpdatedViewHolder>();
	/**
	 * Static, so every setup call decodes it again and the last call's bitmap is seen by all
	 * instances.
	 */
	private static Bitmap noAlbumIcon;

	/**
	 * Null only until setup's replaceList runs, or when the list-taking constructor is given null.
	 */
	private List<SearchedSong> songList;
	private Handler notificationHandler;
	private Context context;

	private LayoutInflater inflater;
	private Resources resources;
	private LocalDataHandler ldh = null;
	/**
	 * Checked on each getView; cleanUpAdapter clears it so no more covers are requested.
	 */
	private boolean showCover = true;
	/**
	 * Cover size in pixels passed to ImageLoader.
	 */
	private int iconWidth;
	// album cover image loader
	private ImageLoader imageLoader;
	AlbumWS aws = new AlbumWS();

	public SearchedSongAdapter(Context context) {
		super();
		setup(context, null, null);
	}

	public SearchedSongAdapter(Context context, BaseAdapter notifyAdapter) {
		super();
		setup(context, null, notifyAdapter);
	}

	/**
	 * Keeps the caller's list itself rather than a copy and skips setup, so no download database
	 * or image loader exists: covers are never fetched and updateInfo picks a black name for every
	 * song.
	 */
	public SearchedSongAdapter(Context context, List<SearchedSong> songList) {
		super();
		this.context = context;
		this.songList = songList;
		inflater = LayoutInflater.from(context);
		if (context != null) {
			resources = context.getResources();
		}
	}

	private void setup(Context context, List<SearchedSong> songList,
			final BaseAdapter notifyAdapter) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (context != null) {
			resources = context.getResources();
		}
		ldh = new LocalDataHandler(context, "mobileclient.db");
		imageLoader = new ImageLoader(context, "com.gd.onemusic");

		// Converts 50 density-independent units to pixels and rounds; e.g. density 1.5 gives 75.5,
		// truncated to 75.
		iconWidth = (int) (50 * AmpedApp.density + 0.5f);

		noAlbumIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.album);

		// Created without a Looper argument, so it binds to the calling thread's looper and setup
		// must run on a thread that has one. On any message it refreshes the adapter given to the
		// constructor, or this one when none was given.
		notificationHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (notifyAdapter != null) {
							notifyAdapter.notifyDataSetChanged();
						} else {
							SearchedSongAdapter.this.notifyDataSetChanged();
						}
					}
				};
		// songList is still null here, so replaceList makes a fresh list, empty for a null
		// argument.
		replaceList(songList);
	}

	public int getCount() {
		return songList != null ? songList.size() : 0;
	}

	public Object getItem(int position) {
		// Unlike getView, tolerates a null list; position must still be in range.
		return songList != null ? songList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one row's views; a new one is made per getView call and stored as the row's tag.
	 */
	private class ViewHolder {
		TextView trackName;
		TextView trackInfo;
		ImageView albumImage;
		ImageView preListen;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		// A new row is inflated on every call and convertView is discarded, so the spinners added
		// below only land on fresh rows and never pile up on reused ones.
		convertView = inflater.inflate(R.layout.store_searched_song_item, null);
		final ViewHolder vHolder = new ViewHolder();
		vHolder.trackName = (TextView) convertView.findViewById(R.id.searchTrackName);
		vHolder.trackInfo = (TextView) convertView.findViewById(R.id.searchTrackInfo);
		vHolder.albumImage = (ImageView) convertView.findViewById(R.id.albumIcon);
		vHolder.preListen = (ImageView) convertView.findViewById(R.id.searchPreListen);

		SearchedSong tmpSong = songList.get(position);
		String trackName = tmpSong.getItemName();
		if (FunctionUtil.isSet( trackName ))
	    {
			// Names over 30 characters become their first 26 plus "...", e.g. a 40-character name
			// shows as 29 characters.
			if (trackName.length() > 30)
				{
					trackName = trackName.substring(0, 26);
					trackName = trackName + "...";
				}
	        vHolder.trackName.setText(trackName);
	    }
	    else
	    {
	    	vHolder.trackName.setText("");
	    }

		// Get Album Name and Artist Name; an encoded space counts as empty
		String albumName = tmpSong.getAlbumName();

		// Album and artist names must be non-null here, since equalsIgnoreCase is called on them.
		if ( albumName.equalsIgnoreCase("#x20;") ) {
			albumName = "";
		}

		String artistName = tmpSong.getArtistName();
		if ( artistName.equalsIgnoreCase("#x20;") ) {
			artistName = "";
		}
		// artistInfo details
		String info = artistName + " - " + albumName;
    	// Always contains " - ", so with both names empty the line reads " - "; over 50 characters
    	// it is cut to 47 plus "...", exactly 50.
    	if (info.length() > 50)
		{
			info = info.substring(0, 47);
			info = info + "...";
		}
		if (FunctionUtil.isSet(info))
	    {
			vHolder.trackInfo.setText(info);
	    } else {
	    	vHolder.trackInfo.setText("");
	    }

		// Replace broken icon with blank icon
		vHolder.albumImage.setImageBitmap(null);
		// Shows a placeholder first, so no earlier image stays in place when no cover is
		// requested.
		vHolder.albumImage.setImageResource(R.drawable.empty_album);

		// load the cover by url
		String albumArtPath = tmpSong.getImagePath128();
		// Covers are requested only when FunctionUtil.isSet accepts the path, covers are on, the
		// superclass's isBusy flag is clear and a loader exists; the relative path is prefixed
		// with the store's base address.
		if (FunctionUtil.isSet(albumArtPath) && showCover && !isBusy && imageLoader != null) {
			albumArtPath = "http://www.music-store.example/base/" + albumArtPath;
			imageLoader.displayImage(albumArtPath, vHolder.albumImage, iconWidth);
		}

		// Filling Views with its corresponding data
		vHolder.trackInfo.setTextColor(0x7F000000);

		tmpSong.getItemId();

		// updateInfo chooses the colours and records them in lastItemBuffer; updateViewHolder then
		// applies them, overriding the info colour set just above.
		UpdatedViewHolder uvh = updateInfo(vHolder, position);
		updateViewHolder(uvh);

		final LinearLayout linearLayout =  (LinearLayout) convertView;
		Log.i("getView", AmpedApp.prelistenDLManager+"");
		// While this song's prelisten download runs, a spinner is appended and the prelisten icon
		// cleared; the same happens below when the download queue contains a Music with this
		// song's ID and name.
		if(AmpedApp.prelistenDLManager!=null && AmpedApp.prelistenDLManager.getItemId()==tmpSong.getItemId()) {
			ProgressBar loading =  new ProgressBar(this.context,null,android.R.attr.progressBarStyleSmall);
			linearLayout.addView(loading);
			vHolder.preListen.setImageDrawable(null);
		}

		Music music = new Music();
		music.setId(tmpSong.getItemId());
		music.setName(tmpSong.getItemName());
		if(DownloadQueue.getList().contains(music)) {
			ProgressBar loading =  new ProgressBar(this.context,null,android.R.attr.progressBarStyleSmall);
			linearLayout.addView(loading);
			vHolder.preListen.setImageDrawable(null);
		}

		Log.i("getView prelistenPlayer", AmpedApp.prelistenPlayer+"");
		// Checked after the two clears above, so a song that is playing shows the prelisten icon
		// even if a spinner was added.
		if(AmpedApp.prelistenPlayer!=null && AmpedApp.prelistenPlayer.isPlaying() && AmpedApp.prelistenPlayer.getItemId()==tmpSong.getItemId()) {
			vHolder.preListen.setImageResource(R.drawable.prelisten);
		}
		convertView.setTag(vHolder);
		return convertView;
	}

	/**
	 * Starting from a null list it copies newList, or makes an empty list. A non-empty list gets
	 * newList appended, e.g. 20 songs plus 10 new ones gives 30. An empty list is swapped for
	 * newList itself, which must then be a List and may be null. The adapter is notified in every
	 * case.
	 */
	public void replaceList(Collection<SearchedSong> newList) {
		if (songList == null) {
			songList = newList != null ? new ArrayList<SearchedSong>(newList)
					: new ArrayList<SearchedSong>();
		} else {
			if ( songList.size() > 0 ) {
				if ( newList != null ) {
					songList.addAll(newList);
				}
			} else {
				songList = (List<SearchedSong>) newList;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public Collection<SearchedSong> getList() {
		return songList;
	}

	public void cleanUpAdapter() {
		super.cleanUpAdapter();
		// Cleared before notifying, so rows redrawn by this refresh request no covers while the
		// loader's bitmaps are recycled.
		showCover = false;
		notifyDataSetChanged();

		if (imageLoader != null) {
			imageLoader.recycleBitmaps();
		}
	}

	// ---------------------------------------------------------------------------------------------------------------------------

	// cover display switch
	public void setShowCover(boolean showCover) {
		// Takes effect from the next getView; it does not refresh the list itself.
		this.showCover = showCover;
	}

	/**
	 * A downloaded song gets a half-transparent name; the info line is always half-transparent.
	 * Each call replaces the earlier entry for the same item ID in this adapter's lastItemBuffer.
	 */
	private UpdatedViewHolder updateInfo(ViewHolder vHolder, int position) {
		int itemID;

		UpdatedViewHolder result = new UpdatedViewHolder();
		result.viewHolder = vHolder;

		// position must be within songList; the item ID keys both the download check and
		// lastItemBuffer.
		itemID = songList.get(position).getItemId();
		// downloaded songs (local list) get a dimmed name color
		if (ldh != null && ldh.hasDownloaded(itemID)) {
			Log.i(getClass().getName(), "ldh.hasDownloaded(itemID) true");
			result.nameColor = 0x7F000000;
			result.infoColor = 0x7F000000;
		} else {
			Log.i(getClass().getName(), "ldh.hasDownloaded(itemID) false");
			result.nameColor = Color.BLACK;
			result.infoColor = 0x7F000000;

		}

		lastItemBuffer.put(itemID, result);
		return result;
	}


	/**
	 * Applies the colours chosen by updateInfo to the row's two text views.
	 */
	private void updateViewHolder(UpdatedViewHolder uvh) {
		// set color & icon
		Bitmap corver = noAlbumIcon;
		if (uvh.icon != null) {
			corver = uvh.icon;
		}

		uvh.viewHolder.trackName.setTextColor( uvh.nameColor );
		uvh.viewHolder.trackInfo.setTextColor( uvh.infoColor );
	}


	/**
	 * Pairs one row's views with the text colours picked for its song.
	 */
	class UpdatedViewHolder {
		public ViewHolder viewHolder;
		public Bitmap icon;
		public int nameColor;
		public int infoColor;
	}

}
