/*
 * Handles taps on a list of ItemInfo rows. Tapping the row whose item is currently being
 * prelistened stops that playback. Any other row opens a dialog titled "track - artists". The
 * dialog's option list depends on browse mode and on whether the item is already downloaded. An
 * item already in the download queue opens the download screen instead of a dialog. Choices made
 * in the dialog are handled by the shared ItemClickListener, built once per instance.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AMPedItemClickListener implements AdapterView.OnItemClickListener {

	private int position;
	private Context context;
	private BaseAdapter adapter;
	private LocalDataHandler ldh = null;
	private ItemClickListener icListener;

	/**
	 * Opens a LocalDataHandler on "mobileclient.db" for download lookups and builds the
	 * ItemClickListener that handles dialog choices.
	 */
	public AMPedItemClickListener(Context context, BaseAdapter adapter,
			int actionType) {
		this.context = context;
		ldh = new LocalDataHandler(context, "mobileclient.db");
		this.adapter = adapter;
		icListener = new ItemClickListener(this.context, this.adapter);
	}

	/**
	 * Kept for old callers; the collection is ignored and rows are read from the adapter instead.
	 */
	@Deprecated
	public AMPedItemClickListener(Context context, Collection<ItemInfo> ls,
			BaseAdapter adapter, int actionType) {
		this(context, adapter, actionType);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		// A position equal to the adapter's count is one past its last item; with 5 items that is
		// position 5, such as a footer row. That tap is passed to the row view itself rather than
		// treated as an item.
		if (position == adapter.getCount()) {
			view.performClick();
			parent.setSelection(position);
			return;
		}
		ItemInfo currentItemInfo = (ItemInfo) adapter.getItem(position);

		// The ids must match, so tapping a different row while something plays still opens the
		// dialog. notifyDataSetChanged lets the rows redraw their playback state.
		if (AmpedApp.prelistenPlayer != null
				&& AmpedApp.prelistenPlayer.isPlaying()
				&& AmpedApp.prelistenPlayer.getItemId() == currentItemInfo
						.getItemID()) {
			AmpedApp.prelistenPlayer.stop();
			adapter.notifyDataSetChanged();
		} else {
			showDialog(currentItemInfo);
		}
	}

	public void showDialog(ItemInfo ii) {
		List<DataInfo> dataInfo = ii.getDataInfoCol();
		// The track name comes from the first DataInfo, or is empty when there is none.
		String track = dataInfo.size() != 0 ? dataInfo.get(0).getName() : "";
		List<ArtistInfo> artistInfoList = ii.getArtistInfoCol();
		StringBuffer sb = new StringBuffer();
		if (artistInfoList.size() != 0) {
			for (int i = 0; i < artistInfoList.size(); i++) {
				sb.append(artistInfoList.get(i).getName() + ",");
			}
		}
		String sinfo = sb.toString();
		// This strips the trailing comma, so artists "A" and "B" give "A,B," and then "A,B". With
		// no artists the text stays empty, since lastIndexOf returns -1.
		int rear = sinfo.lastIndexOf(",");
		if (rear > 0)
			sinfo = sinfo.substring(0, rear);
		final String info = sinfo;

		Music music = new Music();
		music.setId(ii.getItemID());
		music.setItemInfo(ii);
		music.setName(track);

		String[] dialogItems;

		// Browse mode takes priority over download state. Otherwise a downloaded item gets the
		// downloaded menu, a queued one opens DownloadUI and returns without a dialog, and the
		// rest get the full menu.
		if (Config.isBrowseMode) {
			dialogItems = context.getResources().getStringArray(
					R.array.item_dialog_browseMode_menu);
		} else {
			if (ldh.hasDownloaded(ii.getItemID())) {
				dialogItems = context.getResources().getStringArray(
						R.array.item_dialog_downloaded_menu);
			} else {
				if (DownloadQueue.getList().contains(music)) {
					Intent intent = new Intent(context, DownloadUI.class);
					context.startActivity(intent);
					return;
				} else
					dialogItems = context.getResources().getStringArray(
							R.array.item_dialog_menu);
			}
		}

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < dialogItems.length; i++) {
			list.add(dialogItems[i]);
		}

		// The same labels go to both the adapter and createListener, which receives them along
		// with the item.
		new AlertDialog.Builder(context)
				.setTitle(track + " - " + info)
				.setAdapter(new DialogItemAdapter(context, list),
						icListener.createListener(dialogItems, ii)).show();

	}

}
