/*
 * Runs the actions of an item menu in a music list. createListener matches the chosen dialog
 * entry, by its text, against the item_dialog_menu array, and starts a preview, a queued download,
 * a CRT purchase, a playlist add or a favorite update for one ItemInfo. Network work runs on
 * worker threads or an AsyncTask. Results come back through Handlers made in the constructor,
 * which show toasts or call notifyDataSetChanged on the shared adapter. Preview state lives in
 * AmpedApp statics (trackPlayer, prelistenPlayer, prelistenDLManager), so a main track paused for
 * a preview is resumed when the preview ends, fails to load or cannot be fetched. As a
 * DownloadListener, it also refreshes the adapter when a download connects, completes or fails.
 */
package com.gd.onemusic.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.AlbumInfo;
import com.gd.mobileclient.ws.ArtistInfo;
import com.gd.mobileclient.ws.DataInfo;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.TrialInfoWS;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.download.ui.DownloadListener;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.global.ui.AMPedRatingBar;
import com.gd.onemusic.global.ws.CRTNotFoundException;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.library.ui.MyLibraryPlayListUI_v2;
import com.gd.onemusic.profile.ui.ProfileUI;
import com.gd.onemusic.util.DownloadUtil;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.PlayerUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileInputStream;

public class ItemClickListener implements DownloadListener{

	private Context context;
	private Handler refreshAdapterHandler;
	private Handler showToastHandler;
	/**
	 * One web-service client is shared by every instance and by all the worker threads started
	 * here.
	 */
	private static GlobalWS globalWS = new GlobalWS();
	protected BaseAdapter adapter;
	/**
	 * Local database used for the storage count and the already-downloaded checks, and to store a
	 * rating locally when the track is on the device.
	 */
	private LocalDataHandler ldh = null;
	
	public ItemClickListener(Context mContext, BaseAdapter adapter)
	{
		context = mContext;
		this.adapter = adapter;
		ldh = new LocalDataHandler(mContext, "mobileclient.db");
        // Every instance adds itself to the app-wide download queue, so download events refresh
        // this adapter; the queue holds it weakly, so it goes with the screen that holds it.
        AmpedApp.downloadQueue.addListener(this);
        final BaseAdapter myAdapter = this.adapter;
        // Both Handlers use the no-argument constructor, so they bind to the Looper of the thread
        // that runs this constructor. It must be built on the UI thread so that worker threads can
        // post adapter refreshes and toasts to it.
        refreshAdapterHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				myAdapter.notifyDataSetChanged();
			}
		};
		
		// Worker threads pass the toast text as the message's obj field.
		showToastHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_LONG).show();
			}
		};
	}
	
	/**
	 * Matching is by text, ignoring case, not by position. dialogItems may therefore hold any
	 * subset of the menu in any order. Only the first five entries of item_dialog_menu are
	 * checked, and a choice that matches none of them does nothing.
	 */
	public DialogInterface.OnClickListener createListener(final String[] dialogItems, final ItemInfo itemInfo)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String menuItems[] = context.getResources().getStringArray(R.array.item_dialog_menu);
				if(dialogItems[which].equalsIgnoreCase(menuItems[0]))
				{
					preListen(itemInfo);
				}
				else if(dialogItems[which].equalsIgnoreCase(menuItems[1]))
				{
					download(itemInfo);
				}		
				else if(dialogItems[which].equalsIgnoreCase(menuItems[2]))
				{
					buyCRT(itemInfo);
				}		
				else if(dialogItems[which].equalsIgnoreCase(menuItems[3]))
				{
					addToPlayList(itemInfo);
				}
				else if(dialogItems[which].equalsIgnoreCase(menuItems[4]))
				{
					setAsFavorite(itemInfo);
				}
			}
		};
		return listener;
	}

	private void rateTrack(final ItemInfo itemInfo) 
	{
		int rating;
		// The rating arrives as a decimal string and is floored to a whole number, so "3.7" gives
		// 3. A null rating starts the bar at 0.
		if (itemInfo.getRating() == null) 
		{
			rating = 0;
		}
		else
		{
			rating = new Integer((int) Math.floor(Double.parseDouble(itemInfo.getRating())));
		}
		String track = itemInfo.getDataInfoCol().get(0).getName();
		String info = "";
		// info line: comma-separated artists, then " - " and the album name
		StringBuffer sb = new StringBuffer();
		// Builds "artist,artist,... - album". Artists A, B and album X give "A,B - X". With no
		// artists, only the album name is shown. With artists but no album, the text ends in " -
		// ".
		for(int i=0; i<itemInfo.getArtistInfoCol().size()-1; i++)
		{
			sb.append(itemInfo.getArtistInfoCol().get(i).getName()).append(",");
		}
		if(itemInfo.getArtistInfoCol().size()>0)
			sb.append(itemInfo.getArtistInfoCol().get(itemInfo.getArtistInfoCol().size()-1).getName()).append(" - ");
		if(itemInfo.getAlbumInfoCol()!=null && itemInfo.getAlbumInfoCol().size()>0)
		{
			String albumName = itemInfo.getAlbumInfoCol().get(0).getName();
			if(FunctionUtil.isSet(albumName))
				sb.append(albumName);
			else
				sb.append("");
		}
		info = sb.toString();
		String title = context.getResources().getString(R.string.rate_track);
		LayoutInflater factory = LayoutInflater.from(context);
		View ratingView = factory.inflate(R.layout.custom_rating_dialog, null);
		TextView rating_track = (TextView)ratingView.findViewById(R.id.rating_track);
		TextView rating_info = (TextView)ratingView.findViewById(R.id.rating_info);
		LinearLayout layout = (LinearLayout)ratingView.findViewById(R.id.custom_rating_layout);
		final AMPedRatingBar ratingBar = new AMPedRatingBar(context);
		ratingBar.setRating(rating);
		rating_track.setText(track);
		rating_info.setText(info);
		layout.addView(ratingBar);
		new AlertDialog.Builder(context)
		.setTitle(title)
		.setView(ratingView)
		.setPositiveButton(R.string.string_ok, 
				new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface arg0, int arg1) {
			// Runs on the UI thread when OK is pressed. The progress dialog blocks further input
			// until the handler below gets the worker's result and dismisses it.
			final Integer rating = ratingBar.getRating();
			final int memberID = SharedPreferenceUtil.getMemberID();
			Log.e("ItemClickListener", "get rating:" + rating);
    		final ProgressDialog pd_cancel = ProgressDialog
    		.show(context, context.getResources().getText(
    				R.string.global_loading_title), context
    				.getResources()
    				.getText(
    						R.string.global_loading_msg), true,
    				false);
    		final Handler handler = new Handler() {
    			@Override
    			public void handleMessage(Message msg) {
    				super.handleMessage(msg);
    				boolean result = msg
    						.getData()
    						.getBoolean("result");
    				pd_cancel.dismiss();
    				if (result) {
    					Toast.makeText(
    							context,
    							R.string.rating_succeed,
    							Toast.LENGTH_SHORT)
    							.show();
    				
    				} else {
    					Toast.makeText(
    							context,
    							R.string.rating_failed,
    							Toast.LENGTH_SHORT)
    							.show();
    				}
    			}
    		};
			 new Thread(new Runnable()
			 {
				 public void run()
				 {
					 boolean result = globalWS.rateTrack((String.valueOf(rating)), itemInfo.getDataInfoCol().get(0).getDataID(), memberID);
					 // The local copy is keyed by data ID and is updated only for a downloaded
					 // track. It is updated whatever the server returned.
					 if(ldh.hasDownloaded(itemInfo.getDataInfoCol().get(0).getDataID()))
					 {
						 ldh.rateTrack(itemInfo.getDataInfoCol().get(0).getDataID(), new Integer(String.valueOf(rating)));
					 }
					 
					 Message message = handler.obtainMessage();
					 Bundle bundle = new Bundle();
					 bundle.putBoolean("result", result);
					 message.setData(bundle);
					 handler.sendMessage(message);
				 }
			}).start();
		}
		
		
	}).setNegativeButton(R.string.string_cancel, null).create().show();
		
	}

	private void preListen(final ItemInfo itemInfo)
	{
		// The whole preview flow runs off the UI thread, so the steps below are blocking network
		// calls. UI work goes only through the two Handlers.
		new Thread(new Runnable() {
			public void run() {
				// In browse mode, each preview deducts one from the subscriber's streaming
				// allowance. A refusal shows the PreviewLimit toast and returns before the main
				// track is paused, so there is nothing to resume.
				if(Config.isBrowseMode)
				{
					TrialInfoWS ws = new TrialInfoWS(Config.getConnectString_Membership(), "http://ws.membership.gd.com/");
					Log.d("ItemClickListener", "MSISD="+Config.msisdn+" Telco="+Config.telco.toString());
					if(!ws.deductStreamingLimitCount(Config.msisdn, Config.telco.name()))
					{
						Log.w("ItemClickListener", "Exceed preview limit");
						Message msg = showToastHandler.obtainMessage(0, context.getResources().getText(R.string.PreviewLimit));
						showToastHandler.sendMessage(msg);
						return;
					}
					Log.d("ItemClickListener", "Allow preview");
				}
				if(AmpedApp.trackPlayer!=null)
				{
					try
					{
						// The main track is paused only if it is playing, and the flag records
						// that the preview paused it. Each later path checks the flag before
						// resuming it. Player exceptions here are only logged, and the preview
						// goes on.
						if(AmpedApp.trackPlayer.isPlaying())
						{
							AmpedApp.trackPlayer.pause();
							AmpedApp.trackPlayer.setPauseByPrelisten(true);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					
				}
				String path = globalWS.getPreListen(itemInfo.getItemID());
				// A null or empty path sends control to the else branch, which resumes the main
				// track and reports the failure.
				if(path!=null && !path.equals(""))
				{
					Log.i(this.getClass().getSimpleName(), "id:"+itemInfo.getItemID()+", Prelisten path: "+path);
					final String track = itemInfo.getDataInfoCol().get(0).getName();
					final String itemId = ""+itemInfo.getItemID();
				
					// Each preview replaces the global manager. The item ID marks which row is
					// loading, and the refresh lets the adapter show it. Both the completion and
					// the error listeners reset it to -1 and refresh again.
					AmpedApp.prelistenDLManager = new DownloadUtil();
					AmpedApp.prelistenDLManager.setDownloadItemId(itemInfo.getItemID());
					refreshAdapterHandler.sendEmptyMessage(0);
					AmpedApp.prelistenDLManager.setOnDownloadCompleteListener(new DownloadUtil.OnDownloadCompleteListener(){

						public void onDownloadComplete() {
							AmpedApp.prelistenDLManager.setDownloadItemId(-1);
							refreshAdapterHandler.sendEmptyMessage(0);
							// A previous preview is stopped only if it is still playing. It is
							// released and replaced by a new player either way.
							if (AmpedApp.prelistenPlayer != null)
							{
								if (AmpedApp.prelistenPlayer.isPlaying())
									AmpedApp.prelistenPlayer.stop();
								AmpedApp.prelistenPlayer.release();
								AmpedApp.prelistenPlayer = null;
						    }
						
							AmpedApp.prelistenPlayer = new PlayerUtil();
							// This path must match the target passed to downloadThreaded below:
							// cache folder + item ID + ".mp3".
							File file = new File(Config.getCacheFolderPrelisten() + itemId + ".mp3");
							try
							{
								// MediaPlayer keeps its own duplicate of the file descriptor, so
								// the stream can be closed as soon as setDataSource returns,
								// before prepare.
								FileInputStream fis = new FileInputStream(file);
								try
								{
									AmpedApp.prelistenPlayer.setDataSource(fis.getFD());
								}
								finally
								{
									fis.close();
								}

								AmpedApp.prelistenPlayer.prepare();
								AmpedApp.prelistenPlayer.setPlayedItemID(itemInfo.getItemID());
								AmpedApp.prelistenPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
								{
									// When the preview finishes naturally, the main track is
									// resumed only if this preview had paused it. The refresh
									// clears the playing state in the list.
									public void onCompletion(MediaPlayer mp)
									{
										mp.stop();
										if ((AmpedApp.trackPlayer != null) && (AmpedApp.trackPlayer.isPauseByPrelisten()))
										{
											AmpedApp.trackPlayer.setPauseByPrelisten(false);
											AmpedApp.trackPlayer.start();
										}
										refreshAdapterHandler.sendEmptyMessage(0);
									}
								});
								// Refresh before start so the adapter can show this item as the
								// current preview.
								refreshAdapterHandler.sendEmptyMessage(0);
								AmpedApp.prelistenPlayer.start();
							}
							catch (Exception e)
							{
								e.printStackTrace();
								if ((AmpedApp.trackPlayer != null) && (AmpedApp.trackPlayer.isPauseByPrelisten()))
								{
									AmpedApp.trackPlayer.setPauseByPrelisten(false);
									AmpedApp.trackPlayer.start();
								}
								String text = context.getResources().getText(R.string.prelisten_fail_msg01) + " " + track + " " + context.getResources().getText(R.string.prelisten_fail_msg02);
								showToastHandler.sendMessage(showToastHandler.obtainMessage(0, text));
							}
					    }
					});
					AmpedApp.prelistenDLManager.setOnDownloadErrorListener(new DownloadUtil.OnDownloadErrorListener(){

						public void onDownloadError(Exception e) {
							AmpedApp.prelistenDLManager.setDownloadItemId(-1);
				            refreshAdapterHandler.sendEmptyMessage(0);
				            String text = context.getResources().getText(R.string.prelisten_fail_msg01) + " " + track + " " + context.getResources().getText(R.string.prelisten_fail_msg02);
				            Message msg = showToastHandler.obtainMessage(0, text);
				            if ((AmpedApp.trackPlayer != null) && (AmpedApp.trackPlayer.isPauseByPrelisten()))
				            {
				              AmpedApp.trackPlayer.setPauseByPrelisten(false);
				              AmpedApp.trackPlayer.start();
				            }
				            showToastHandler.sendMessage(msg);
					    }
					});
					// The download runs on the manager's own thread. The completion or error
					// listener set above then takes over.
					AmpedApp.prelistenDLManager.downloadThreaded(path, Config.getCacheFolderPrelisten() + itemId + ".mp3");
				}
				else
				{
					if ((AmpedApp.trackPlayer != null) && (AmpedApp.trackPlayer.isPauseByPrelisten()))
					{
						AmpedApp.trackPlayer.setPauseByPrelisten(false);
						AmpedApp.trackPlayer.start();
					}
					Message msg = showToastHandler.obtainMessage(0, "Failed getting data from Server, please try again later");
					showToastHandler.sendMessage(msg);
				}
			}
		}
		).start();
    }
	
	private void download(final ItemInfo itemInfo)
	{
		// The checks run in order: free memory, then storage quota, then whether the item is
		// already downloaded. Only the first check that fails shows its message.
		int downloadedNum = ldh.getDownloadSum();
		int storage = SharedPreferenceUtil.getStorage();
		
		int queueSize = DownloadQueue.getQueueSize();
		long freeSpace = FunctionUtil.getFreeExternalMemorySpace();
		// Each queued download reserves Config.MEMORY_THRESHOLD bytes. With 3 items queued, free
		// space at or below three thresholds shows the insufficient-memory dialog.
		long downloadingSpace = queueSize * Config.MEMORY_THRESHOLD;
		if (freeSpace <= downloadingSpace)
		{
			new AlertDialog.Builder(context)
			.setMessage(R.string.limit_memory_insufficient)
			.setNeutralButton(R.string.string_ok,null).show();
		}
		else if (storage <= (downloadedNum + queueSize))
		{
			new AlertDialog.Builder(context)
			.setMessage(R.string.limit_storage_exceed)
			.setNeutralButton(R.string.string_ok, null).show();
		}
		else
		{
			final String track = itemInfo.getDataInfoCol().get(0).getName();
			// This check uses the item ID, while rateTrack checks downloads by data ID.
			if(ldh.hasDownloaded(itemInfo.getItemID()))
			{ 
				Toast.makeText(context, R.string.global_exist_song, Toast.LENGTH_SHORT).show();
			} 
			else 
			{
				String msg = context.getResources().getText(R.string.download_confirm_msg01) + " \"" + track + "\" ?\n" + context.getResources().getText(R.string.download_confirm_msg02);
				
				new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(R.string.download_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) 
					{
						// The confirmed item is wrapped in a Music and handed to the app-wide
						// queue. Its progress reaches this listener through the DownloadListener
						// callbacks at the end of this class.
						Music itemMsc = new Music();
						itemMsc.setId(itemInfo.getItemID());
						itemMsc.setItemInfo(itemInfo);
						itemMsc.setName(itemInfo.getDataInfoCol().get(0).getName());
						AmpedApp.downloadQueue.addItem(itemMsc);
			            refreshAdapterHandler.sendEmptyMessage(0);
					}
				} )
				.setNegativeButton(R.string.download_abort,null).show();
			}
		}
	}

	private void buyCRT(final ItemInfo itemInfo) 
	{
		String msg = context.getResources().getText(R.string.msg_prompt_buy_crt).toString();
						
		// The prompt text carries a {song_title} placeholder, which is replaced with the track
		// name.
		msg = msg.replaceAll("\\{song_title\\}", itemInfo.getDataInfoCol().get(0).getName());
		
		new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				// doInBackground returns a string resource ID for the outcome, and onPostExecute
				// shows it on the UI thread. A CRTNotFoundException gives the product-not-found
				// message. Other exceptions are not caught here.
				new AsyncTask<Void, Void, Integer>()
				{
					@Override
					protected Integer doInBackground(Void... arg0)
					{
						Integer id = null;
						try
						{
							if (globalWS.buyCRT(itemInfo))
							{
								id = R.string.buy_crt_success;
							}
							else
							{
								id = R.string.buy_crt_failed;
							}
						}
						catch (CRTNotFoundException e)
						{
							id = R.string.buy_crt_product_not_found;
						}
						return id;

					}

					@Override
					protected void onPostExecute(Integer id)
					{
						Toast.makeText(context, id, Toast.LENGTH_LONG).show();
					}
				}.execute();
			}
		}).setNegativeButton(R.string.string_cancel, null).show();
	}

	private void addToPlayList(ItemInfo itemInfo)
	{
		// Opens the playlist screen in add-to-playlist mode. The item is passed whole as a
		// serialized extra.
		Intent intent = new Intent(context, MyLibraryPlayListUI_v2.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("itemInfo", itemInfo);
		bundle.putInt("MISSIONTYPE", MyLibraryPlayListUI_v2.MISSION_ADD_TO_PLAYLIST);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * help user set his/her favorite song, then this info will be uploaded to server
	 * @param itemInfo
	 */
	private void setAsFavorite(final ItemInfo itemInfo)
	{	
		// Reads the first entry of both the data and the artist collections, so the item needs at
		// least one of each.
		final String track = itemInfo.getDataInfoCol().get(0).getName();
		final String artist = itemInfo.getArtistInfoCol().get(0).getName();
		String msg = "\"" + track + "\" " + context.getResources().getText(R.string.set_as_fav);
		new AlertDialog.Builder(context)
		.setMessage(msg)
		.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener()
		{
			
			public void onClick(DialogInterface arg0, int arg1) 
			{
				Config.memberInfo.setFavouriteSong(itemInfo.getDataInfoCol().get(0).getDataID());
				// The profile's favorite text is set to "track - artist" as soon as OK is pressed,
				// before the server answers, and is not reverted if the update fails.
				ProfileUI.FAV_TRACK = track+" - "+artist;
				// show loading and send data to server
				final ProgressDialog pd_cancel = ProgressDialog.show(context, context.getResources().getText(R.string.global_loading_title), context.getResources().getText(R.string.global_loading_msg), true, false);
				final Handler handler = new Handler()
				{
					@Override
					public void handleMessage(Message msg)
					{
						super.handleMessage(msg);
						boolean result = msg.getData().getBoolean("result");
						if ( result == true )
						{
							pd_cancel.dismiss();
							Toast.makeText(context, R.string.profile_update_succeed, Toast.LENGTH_SHORT).show();
						}
						else
						{
							pd_cancel.dismiss();
							Toast.makeText(context, R.string.profile_update_failed, Toast.LENGTH_SHORT).show();
						}
					}
				};
				new Thread(new Runnable()
				{
					public void run()
					{
						// The value uploaded is the item ID, set just before the call. It replaces
						// the data ID stored when OK was pressed.
						Config.memberInfo.setFavouriteSong(itemInfo.getItemID());
						boolean result = globalWS.updateMemberInfo(Config.memberInfo);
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
	 * Download callbacks may run on any thread. Posting through the handler makes
	 * notifyDataSetChanged run on the handler's thread.
	 */
	@Override
	public void onDownloadComplete(Music music)
	{
		Message msg = refreshAdapterHandler.obtainMessage();
		refreshAdapterHandler.sendMessage(msg);
	}

	@Override
	public void onDownloadError(Music music, Exception ex)
	{
		Message msg = refreshAdapterHandler.obtainMessage();
		refreshAdapterHandler.sendMessage(msg);
	}

	/**
	 * Percentage updates do not trigger a refresh. Only connect, complete and error do.
	 */
	@Override
	public void onDownloadUpdate(int percentage)
	{	

	}

	@Override
	public void onDownloadConnect() {
		Message msg = refreshAdapterHandler.obtainMessage();
		refreshAdapterHandler.sendMessage(msg);
	}
	
}
