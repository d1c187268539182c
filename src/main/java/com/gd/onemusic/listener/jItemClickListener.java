/*
 * Acts on menu choices for a searched song and refreshes a list adapter when downloads change.
 * createListener maps the chosen menu text to one action by comparing it, ignoring case, with the
 * first five entries of item_dialog_menu. Prelisten downloads a preview on a background thread
 * into the prelisten cache and plays it through the app-wide prelisten player, pausing the shared
 * track player and resuming it afterwards. Download checks free space and a storage limit before
 * queueing, while buyCRT and setAsFavorite ask for confirmation and then call the global web
 * service off the UI thread. Two Handlers made in the constructor carry adapter refreshes and
 * toasts back to the constructing thread, and download-queue callbacks only trigger refreshes.
 */
package com.gd.onemusic.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.TrialInfoWS;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.download.ui.DownloadListener;
import com.gd.onemusic.download.ui.DownloadQueue;
import com.gd.onemusic.download.ui.Music;
import com.gd.onemusic.global.ws.CRTNotFoundException;
import com.gd.onemusic.global.ws.GlobalWS;
import com.gd.onemusic.json.search.jobject.Wrapper.SearchedSong;
import com.gd.onemusic.profile.ui.ProfileUI;
import com.gd.onemusic.util.DownloadUtil;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.PlayerUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.io.File;
import java.io.FileInputStream;

public class jItemClickListener implements DownloadListener
{
	private LocalDataHandler ldh = null;
	protected BaseAdapter adapter;
	private Context context;
	private Handler refreshAdapterHandler;
	private Handler showToastHandler;
	/**
	 * Static, so one GlobalWS instance is shared by every listener.
	 */
	private static GlobalWS globalWS = new GlobalWS();

	public jItemClickListener(Context mContext, BaseAdapter adapter)
	{
		this.context = mContext;
		this.adapter = adapter;
		this.ldh = new LocalDataHandler( mContext, "mobileclient.db");
		// Registering in the constructor means every instance gets download-queue callbacks from
		// creation on, for as long as something else holds it (the queue holds it weakly).
		AmpedApp.downloadQueue.addListener(this);
		
		final BaseAdapter myAdapter = this.adapter;
		// A Handler created with no Looper binds to the constructing thread's Looper. The
		// constructor must therefore run on a thread that has one, normally the UI thread, and the
		// background work below posts here to touch the adapter or show toasts.
		refreshAdapterHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				myAdapter.notifyDataSetChanged();
			}
		};//end refreshAdapterHandler

		showToastHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
			}
		};//end showToastHandler
	}

	/**
	 * Dispatch uses the text of the chosen entry, not its index, so any shown array works as long
	 * as its entries equal item_dialog_menu texts. An entry matching none of the five does
	 * nothing, but the chain reads menuItems[0] through [4] until a match, so that array needs at
	 * least five entries.
	 */
	public DialogInterface.OnClickListener createListener(final String[] dialogItems, final SearchedSong itemInfo) 
	{
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) 
			{
				String[] menuItems = context.getResources().getStringArray(R.array.item_dialog_menu);
				if (dialogItems[which].equalsIgnoreCase(menuItems[0]))
				{
					preListen(itemInfo);
				}
				else if (dialogItems[which].equalsIgnoreCase(menuItems[1]))
				{
					download(itemInfo);
				}
				else if (dialogItems[which].equalsIgnoreCase(menuItems[2]))
				{
					buyCRT(itemInfo);
				}
				else if (dialogItems[which].equalsIgnoreCase(menuItems[3]))
				{
					addToPlayList(itemInfo);
				}
				else if (dialogItems[which].equalsIgnoreCase(menuItems[4]))
				{
					setAsFavorite(itemInfo);
				}
			}//end onClick
		};//end listener
		
		return listener;
	}//end createListener

	private void rateTrack(SearchedSong itemInfo) {
		
	}

	private void preListen(final SearchedSong itemInfo)
	{
		// All of prelisten runs on a new thread because it makes blocking web-service calls.
		new Thread(new Runnable()
		{
			public void run()
			{
				if (Config.isBrowseMode)
				{
					Log.i(this.getClass().getSimpleName(), "enter browser mode");
					TrialInfoWS ws = new TrialInfoWS(Config.getConnectString_Membership(), "http://ws.membership.vendor.example/");
					Log.d("ItemClickListener", "MSISD=" + Config.msisdn + " Telco=" + Config.telco.toString());
					// In browse mode a streaming allowance is deducted first. When it is refused,
					// a toast is shown and the method returns before the track player is paused.
					if (!ws.deductStreamingLimitCount(Config.msisdn, Config.telco.name()))
					{
						Log.w("ItemClickListener","Exceed preview limit");
						Message msg = showToastHandler.obtainMessage(0, context.getResources().getText(R.string.PreviewLimit));
						showToastHandler.sendMessage(msg);
						return;
					}
					Log.d("ItemClickListener","Allow preview");
				}

				if (null != AmpedApp.trackPlayer)
				{
					Log.i(this.getClass().getSimpleName(), "track playing not null");
					try 
					{
						// The pause is flagged with setPauseByPrelisten. Every later exit (empty
						// path, download error, playback exception, playback completion) restarts
						// the track player only when this flag is set, and clears it.
						if (AmpedApp.trackPlayer.isPlaying())
						{
							AmpedApp.trackPlayer.pause();
							AmpedApp.trackPlayer.setPauseByPrelisten(true);
						}
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}//end if (null != AmpedApp.trackPlayer)

				// A null or empty path is treated as a server failure and handled by the else
				// branch.
				String path = globalWS.getPreListen(itemInfo.getItemId());
				if (path != null && !path.equals(""))
				{
					Log.i(getClass().getSimpleName(), "id:"+itemInfo.getItemId() +", Prelisten path: " + path);

					final String track = itemInfo.getItemName();
					final String itemId = ""+itemInfo.getItemId();
					
					Log.i(getClass().getSimpleName(), "track -" + track + " - itemId -  " + itemId);

					// Downloading now
					AmpedApp.prelistenDLManager = new DownloadUtil();
					AmpedApp.prelistenDLManager.setDownloadItemId(itemInfo.getItemId());
					Log.i(getClass().getSimpleName(), "1");
					refreshAdapterHandler.sendEmptyMessage(0);
					Log.i(getClass().getSimpleName(), "2");
					AmpedApp.prelistenDLManager.setOnDownloadCompleteListener(new DownloadUtil.OnDownloadCompleteListener()
					{
						public void onDownloadComplete()
						{
							Log.i(getClass().getSimpleName(), "3");
							AmpedApp.prelistenDLManager.setDownloadItemId(-1);
							refreshAdapterHandler.sendEmptyMessage(0);
							
							// Any previous prelisten player is stopped and released before a new
							// one is made, so only one is held.
							if (null != AmpedApp.prelistenPlayer)
							{
								if (AmpedApp.prelistenPlayer.isPlaying())
								{
									AmpedApp.prelistenPlayer.stop();
								}
								AmpedApp.prelistenPlayer.release();
								AmpedApp.prelistenPlayer = null;
							}
							Log.i(getClass().getSimpleName(), "4");
							AmpedApp.prelistenPlayer = new PlayerUtil();

							// This path must match the download target passed to downloadThreaded
							// below: cache folder + itemId + ".mp3", so item 42 gives "<prelisten
							// cache>42.mp3".
							final File file = new File(Config.getCacheFolderPrelisten()+itemId+".mp3");							
							Log.i(getClass().getSimpleName(), "5"+file);

							FileInputStream fis = null;
							try
							{
								fis = new FileInputStream(file);
								AmpedApp.prelistenPlayer.setDataSource(fis.getFD());
								AmpedApp.prelistenPlayer.prepare();
								AmpedApp.prelistenPlayer.setPlayedItemID(itemInfo.getItemId());
								AmpedApp.prelistenPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
								{
									// When the preview ends, the track player resumes only if this
									// prelisten paused it.
									public void onCompletion(MediaPlayer mp)
									{
										mp.stop();
										if (null != AmpedApp.trackPlayer && AmpedApp.trackPlayer.isPauseByPrelisten())
										{
											AmpedApp.trackPlayer.setPauseByPrelisten(false);
											AmpedApp.trackPlayer.start();
										}//end if
										refreshAdapterHandler.sendEmptyMessage(0);
									}//end onCompletion
								});//end setOnCompletionListener

								refreshAdapterHandler.sendEmptyMessage(0);
								AmpedApp.prelistenPlayer.start();
								Log.i(getClass().getSimpleName(),"6");
							}
							catch (Exception e)
							{
								e.printStackTrace();
								if (null != AmpedApp.trackPlayer && AmpedApp.trackPlayer.isPauseByPrelisten())
								{
									AmpedApp.trackPlayer.setPauseByPrelisten(false);
									AmpedApp.trackPlayer.start();
								}
								String msg = context.getResources().getText(R.string.prelisten_fail_msg01) + " " + track + " "
									+ context.getResources().getText(R.string.prelisten_fail_msg02);
								showToastHandler.sendMessage(showToastHandler.obtainMessage(0, msg));
							}
							finally
							{
								// The input stream is closed whether or not playback started, and
								// close errors are ignored.
								if (fis != null)
								{
									try
									{
										fis.close();
									}
									catch (Exception ignored)
									{
									}
								}
							}
						}//end onDownloadComplete
					});//end setOnDownloadCompleteListener

					AmpedApp.prelistenDLManager.setOnDownloadErrorListener(new DownloadUtil.OnDownloadErrorListener()
					{
						public void onDownloadError(Exception e)
						{
							AmpedApp.prelistenDLManager.setDownloadItemId(-1);
							refreshAdapterHandler.sendEmptyMessage(0);
							String msg = context.getResources().getText(R.string.prelisten_fail_msg01) + " " + track + " "
								+ context.getResources().getText(R.string.prelisten_fail_msg02);
							Message msg_toast = showToastHandler.obtainMessage(0, msg);
							
							//try to play previous
							if (null != AmpedApp.trackPlayer && AmpedApp.trackPlayer.isPauseByPrelisten()) 
							{
								AmpedApp.trackPlayer.setPauseByPrelisten(false);
								AmpedApp.trackPlayer.start();
							}
							
							showToastHandler.sendMessage(msg_toast);
						}//end onDownloadError
					});//end setOnDownloadErrorListener

					// The download runs through downloadThreaded, and its outcome arrives only
					// through the two listeners set above.
					AmpedApp.prelistenDLManager.downloadThreaded(path,
						 Config.getCacheFolderPrelisten()+itemId+".mp3");
				}
				else
				{
					// With no preview path, the paused track player is resumed before the fixed
					// failure toast.
					if (null != AmpedApp.trackPlayer && AmpedApp.trackPlayer.isPauseByPrelisten())
					{
						AmpedApp.trackPlayer.setPauseByPrelisten(false);
						AmpedApp.trackPlayer.start();
					}
					Message msg = showToastHandler.obtainMessage(0, "Failed getting data from Server, please try again later");
					showToastHandler.sendMessage(msg);
				}
				
			}//end run
		 }).start();
	}//end preListen

	private void download(SearchedSong itemInfo) 
	{
		int downloaded_num = ldh.getDownloadSum();
		int limit_num = SharedPreferenceUtil.getStorage();
		int queue_size = DownloadQueue.getQueueSize();
		
		long free_size = FunctionUtil.getFreeExternalMemorySpace();
		// Space needed is estimated as queue size times Config.MEMORY_THRESHOLD. With 3 queued,
		// free space must exceed 3 thresholds. With an empty queue the estimate is 0, so only
		// non-positive free space blocks.
		long download_size = queue_size * Config.MEMORY_THRESHOLD;
		
		if (free_size <= download_size)
		{
			new AlertDialog.Builder(context)
    		.setMessage(R.string.limit_memory_insufficient)
    		.setNeutralButton(R.string.string_ok, null)
    		.show();
		}
		else if (limit_num <= downloaded_num + queue_size)
		{
			new AlertDialog.Builder(context)
    		.setMessage(R.string.limit_storage_exceed)
    		.setNeutralButton(R.string.string_ok, null)
    		.show();
		}
		else
		{
			String track = itemInfo.getItemName();
			// The already-downloaded check runs only after both limit checks pass.
			if (ldh.hasDownloaded(itemInfo.getItemId()))
			{
				Toast.makeText(context, R.string.global_exist_song, Toast.LENGTH_SHORT).show();
			}
			else
			{
				String msg = context.getResources().getText(R.string.download_confirm_msg01) + " \"" + track + "\" ?\n" +
				context.getResources().getText(R.string.download_confirm_msg02);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder
					.setMessage(msg)
					.setPositiveButton(R.string.download_confirm, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							// The queued Music carries only the id and name.
							Music music = new Music();
							
							music.setId(itemInfo.getItemId());
							music.setName(itemInfo.getItemName());
					
							AmpedApp.downloadQueue.addItem(music);

							refreshAdapterHandler.sendEmptyMessage(0);
						}
					})
					.setNegativeButton(R.string.download_abort, null)
					.show();
			}
		}
	}

	private void buyCRT(final SearchedSong itemInfo)
	{
		String msg = context.getResources().getText(R.string.msg_prompt_buy_crt).toString();
		// The song name is inserted literally in place of the placeholder.
		msg = msg.replace("{song_title}", itemInfo.getItemName());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg).setPositiveButton(R.string.string_confirm, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {

				// doInBackground returns a string resource id: success or failure from buyCRT, or
				// not-found for CRTNotFoundException. onPostExecute runs on the UI thread and
				// toasts that id.
				new AsyncTask<Void, Void, Integer>() {

					@Override
					protected Integer doInBackground(Void... arg0)
					{
						try
						{
							ItemInfo i = new ItemInfo();
							i.setItemID(itemInfo.getItemId());
							return globalWS.buyCRT(i) ? R.string.buy_crt_success : R.string.buy_crt_failed;
						}
						catch (CRTNotFoundException e)
						{
							return R.string.buy_crt_product_not_found;
						}
					}

					@Override
					protected void onPostExecute(Integer id) {
						Toast.makeText(context, id, Toast.LENGTH_LONG).show();
					}

				}.execute();
			}
		}).setNegativeButton(R.string.string_cancel, null).show();
	}

	private void addToPlayList(final SearchedSong itemInfo) {
	}

	private void setAsFavorite(final SearchedSong itemInfo) {
		final String track = itemInfo.getItemName();
		final String artist = itemInfo.getArtistName();
		
		
		
		String msg = "\""+track+"\" "+context.getResources().getText(R.string.set_as_fav);
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setMessage(msg)
			.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface arg0, int position) 
				{
					// The local profile and ProfileUI.FAV_TRACK change before the server answers,
					// and they are not rolled back if the update fails.
					Config.memberInfo.setFavouriteSong(itemInfo.getItemId());
					ProfileUI.FAV_TRACK = track + " - " + artist;
					
					// The progress dialog is indeterminate and not cancelable, so it stays until
					// the handler dismisses it on either result.
					final ProgressDialog pd_cancel = ProgressDialog.show(context,
							context.getResources().getText(R.string.global_loading_title),
							context.getResources().getText(R.string.global_loading_msg), true, false);
					final Handler handler = new Handler()
					{
						public void handleMessage(Message msg)
						{
							// A missing "result" key reads as false and is reported as a failed
							// update.
							Boolean result = msg.getData().getBoolean("result");
							if (result) 
							{	
								pd_cancel.dismiss();
								Toast.makeText(context, R.string.profile_update_succeed, Toast.LENGTH_SHORT).show();
							}
							else 
							{
								pd_cancel.dismiss();
								Toast.makeText(context, R.string.profile_update_failed, Toast.LENGTH_SHORT).show();
							}//end if
						}//end handleMessage
					};//end handler
					new Thread( new Runnable() 
					{
						public void run()
						{
							Config.memberInfo.setFavouriteSong(itemInfo.getItemId());
							boolean result = globalWS.updateMemberInfo(Config.memberInfo);
							Message message = handler.obtainMessage();
							Bundle bundle = new Bundle();
							bundle.putBoolean("result", result);
							message.setData(bundle);
							handler.sendMessage(message);
						}//end run()

					}).start();
				}//end onClick
			})
			.setNegativeButton(R.string.string_cancel, null)
			.show();
		
	}

	/**
	 * Each queue callback only posts a message to refreshAdapterHandler, so notifyDataSetChanged
	 * runs on that handler's thread whichever thread calls back.
	 */
	public void onDownloadComplete(Music music)
	{
		Message msg = refreshAdapterHandler.obtainMessage();
		refreshAdapterHandler.sendMessage(msg);
	}

	public void onDownloadConnect()
	{
		Message msg = refreshAdapterHandler.obtainMessage();
		refreshAdapterHandler.sendMessage(msg);
	}

	public void onDownloadError(Music music, Exception e)
	{
		Message msg = refreshAdapterHandler.obtainMessage();
		refreshAdapterHandler.sendMessage(msg);
	}
	
	public void onDownloadUpdate(int percent) {

	}

}
