/*
 * Handles taps on playlist rows, reading items from the list passed in rather than from the
 * adapter. Tapping the row that is currently prelistening stops that playback. A downloaded item
 * opens PlayerUI with the downloaded subset of the list and the tapped item's place in it. An
 * undownloaded item opens an option dialog, or opens the download screen when the item is already
 * queued. Dialog choices go to a shared ItemClickListener.
 */
package com.gd.onemusic.listener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.adapter.DialogItemAdapter;
import com.gd.onemusic.album.ws.AlbumWS;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.DownloadUI;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.player.PlayerUI;

import java.util.ArrayList;
import java.util.List;

public class AMPedPlaylistItemListener implements AdapterView.OnItemClickListener {

	private int position;
	private BaseAdapter adapter;
	private ArrayList<ItemInfo> itemInfolist;
	LocalDataHandler ldh = null;
	AlbumWS aws = new AlbumWS();
	GlobalWS globalWS = new GlobalWS();

	private ItemClickListener icListener;
	private Context context;

	public AMPedPlaylistItemListener(Context context,
			ArrayList<ItemInfo> itemInfolist, BaseAdapter adapter) {
		this.context = context;
		this.itemInfolist = itemInfolist;
		ldh = new LocalDataHandler(context, "mobileclient.db");
		this.adapter = adapter;
		icListener = new ItemClickListener(this.context, this.adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;

		// Any exception from the prelisten check is printed and then ignored, so the tap falls
		// through to normal handling.
		if (AmpedApp.prelistenPlayer != null) {
			try {
				if (AmpedApp.prelistenPlayer.isPlaying()
						&& AmpedApp.prelistenPlayer.getItemId() == itemInfolist
								.get(this.position).getItemID()) {
					AmpedApp.prelistenPlayer.stop();
					adapter.notifyDataSetChanged();
					return;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ItemInfo tmpII = itemInfolist.get(position);
		Music music = new Music();
		music.setId(tmpII.getItemID());
		music.setItemInfo(tmpII);
		music.setName(tmpII.getDataInfoCol().size() != 0 ? tmpII.getDataInfoCol()
				.get(0).getName() : "");
		// Local download state decides between playing the item and downloading it. Prelistening
		// is stopped first so the full player does not play at the same time.
		if (ldh.hasDownloaded(itemInfolist.get(this.position).getItemID())) {
			if (AmpedApp.prelistenPlayer != null) {
				try {
					if (AmpedApp.prelistenPlayer.isPlaying()) {
						AmpedApp.prelistenPlayer.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(context, PlayerUI.class);
			Bundle bundle = new Bundle();
			ArrayList<Integer> list = new ArrayList<Integer>();
			// The player list keeps list order but drops items that are not downloaded. For
			// example, ids 10, 11 and 12 with only 10 and 12 downloaded, and 12 tapped, give LIST
			// [10, 12] and ITEMID 1. So "ITEMID" holds an index into LIST, not an item id.
			for (ItemInfo t : itemInfolist) {
				if (ldh.hasDownloaded(t.getItemID())) {
					list.add(t.getItemID());
				}
			}
			// The tapped item passed the same hasDownloaded check, so it is normally found; if
			// not, playback starts from index 0.
			int tmpid = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i) == itemInfolist.get(this.position).getItemID()) {
					tmpid = i;
					break;
				}
			}
			bundle.putIntegerArrayList("LIST", list);
			bundle.putInt("ITEMID", tmpid);
			bundle.putString("TYPE", "ALBUM");
			intent.putExtras(bundle);
			context.startActivity(intent);
		} else {
			// An item already in the download queue opens the download screen instead of showing
			// the option dialog.
			if (!DownloadQueue.getList().contains(music)) {
				List<DataInfo> dataInfo = itemInfolist.get(this.position)
						.getDataInfoCol();
				String track = dataInfo.size() != 0 ? dataInfo.get(0).getName()
						: "";
				List<ArtistInfo> artistInfoList = itemInfolist.get(this.position)
						.getArtistInfoCol();
				StringBuffer sb = new StringBuffer();
				if (artistInfoList.size() != 0) {
					for (int i = 0; i < artistInfoList.size(); i++) {
						sb.append(artistInfoList.get(i).getName() + ",");
					}
				}
				String sinfo = sb.toString();
				// Same joining as elsewhere: "A,B," becomes "A,B", and an empty artist list leaves
				// an empty string.
				int rear = sinfo.lastIndexOf(",");
				if (rear > 0)
					sinfo = sinfo.substring(0, rear);

				final String info = sinfo;

				// This always uses the full item menu; browse mode is not consulted here.
				final String[] dialogItems = context.getResources()
						.getStringArray(R.array.item_dialog_menu);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < dialogItems.length; i++) {
					list.add(dialogItems[i]);
				}

				new AlertDialog.Builder(context)
						.setTitle(track + " - " + info)
						.setAdapter(new DialogItemAdapter(context, list),
								icListener.createListener(dialogItems, tmpII))
						.show();
			} else {
				Intent intent = new Intent(context, DownloadUI.class);
				context.startActivity(intent);
			}
		}

	}

}
