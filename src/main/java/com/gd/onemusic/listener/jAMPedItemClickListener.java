/*
 * Handles taps on a list of searched songs. A tap on a row either stops the app-wide prelisten
 * player, when it is playing that row's song, or opens an options dialog. For the dialog, the
 * song's full item info is fetched from the store web service, and the menu is chosen by browse
 * mode, local download history and the download queue. The chosen option is handed to an
 * ItemClickListener built once per instance from the same context and adapter.
 */
package com.gd.onemusic.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.DialogItemAdapter;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.DownloadUI;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedSong;
import com.gd.onemusic.store.ws.StoreWS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class jAMPedItemClickListener implements AdapterView.OnItemClickListener
{
	private BaseAdapter adapter;
	private int position;
	private Context context;
	private LocalDataHandler ldh = null;
	private ItemClickListener icListener;
	private StoreWS sws = null;



	/**
	 * Delegates to the three-argument constructor, dropping the collection argument.
	 */
	@Deprecated public jAMPedItemClickListener(Context context, Collection<ItemInfo> lvHelper, BaseAdapter adapter, int fragPage)
	{
		this(context,adapter, fragPage);
	}
	public jAMPedItemClickListener(Context context, BaseAdapter adapter, int fragPage)
	{
		sws = new StoreWS();
		this.context = context;
		this.ldh = new LocalDataHandler( context, "mobileclient.db");
		this.adapter = adapter;
		
		// One ItemClickListener serves every dialog this instance opens, and each dialog gets a
		// fresh click listener from createListener.
		icListener = new ItemClickListener(this.context, adapter);
	}

	public void onItemClick(AdapterView<?> view, View v, int pos, long id)
	{

		this.position = pos;
		// A position equal to getCount lies past the last adapter item, so there is no
		// SearchedSong to cast. The click is passed to the row view and the list selection moved
		// to it instead.
		if (this.position==this.adapter.getCount()) {
			v.performClick();
			view.setSelection(position);
			return;
		}
		// The adapter's items must be SearchedSong instances or this cast throws
		// ClassCastException.
		SearchedSong currentItemInfo = (SearchedSong) this.adapter.getItem(this.position);
		
		// The item info is fetched synchronously on the calling thread, and this happens on both
		// branches below, even when the tap only stops playback.
		ItemInfo itemInfo = sws.getItemInfo(currentItemInfo.getLanguageType(), currentItemInfo.getItemId());
		
		
		// Tapping the song whose preview is playing acts as a stop toggle, and the adapter is
		// notified so the rows redraw.
		if(null != AmpedApp.prelistenPlayer && AmpedApp.prelistenPlayer.isPlaying()
				&& AmpedApp.prelistenPlayer.getItemId() == currentItemInfo.getItemId())
		{
			AmpedApp.prelistenPlayer.stop();
			this.adapter.notifyDataSetChanged();
		}
		else
		{
			showDialog(itemInfo);
		}
	}
	
	public void showDialog(ItemInfo itemInfo)
	{
		String track = "";
		List<DataInfo> dataInfo = itemInfo.getDataInfoCol();
		// The title falls back to an empty track name when the item carries no data info.
		if(dataInfo.size() != 0){
			track = dataInfo.get(0).getName();
		}
		
		String info;
		List<ArtistInfo> artistInfoList = itemInfo.getArtistInfoCol();
		StringBuffer sb = new StringBuffer();
		if(artistInfoList.size() != 0){
			for(int i=0;i<artistInfoList.size();i++)
				sb.append(artistInfoList.get(i).getName()+",");
		}
		info = sb.toString();
		// Strips the trailing separator. For example, artists "A" and "B" build "A,B," and rear is
		// 3, giving "A,B". An empty artist list leaves info empty, with rear at -1.
		int rear = info.lastIndexOf(",");
		if(rear > 0){
			info = info.substring(0, rear);
		}
		
		String[] dialogItems;
		
		// This Music object is only used to test queue membership with contains, so the result
		// depends on how Music defines equality.
		Music music = new Music();
		music.setId(itemInfo.getItemID());
		music.setItemInfo(itemInfo);
		music.setName(track);
		
		// Browse mode always gets the browse menu. Otherwise a downloaded song gets the downloaded
		// menu, a queued song opens the download screen, and any other song gets the full menu.
		if (Config.isBrowseMode)
		{
			dialogItems = context.getResources().getStringArray(R.array.item_dialog_browseMode_menu);
		}
		else
		{
			if (ldh.hasDownloaded(itemInfo.getItemID()))
			{
				dialogItems = context.getResources().getStringArray(R.array.item_dialog_downloaded_menu);
			}
			else
			{
				// already queued: show the download screen instead of the menu
				if (DownloadQueue.getList().contains(music))
				{
					Intent intent = new Intent(context, DownloadUI.class);
					context.startActivity(intent);
					return;
				}

				dialogItems = context.getResources().getStringArray(R.array.item_dialog_menu);
			}
		}
		
		AlertDialog.Builder builder;
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < dialogItems.length; i++) 
		{
			list.add(dialogItems[i]);
		}
		
		// The dialog title is "track - artists", for example "Song - A,B".
		builder = new AlertDialog.Builder(context);
		builder
			.setTitle(track + " - " + info)
			.setAdapter(new DialogItemAdapter(context, list), icListener.createListener(dialogItems, itemInfo))
			.show();
	}
}
