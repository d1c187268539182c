/*
 * A bound Android service that, when created, starts a background thread to run the library sync
 * routine. Clients that bind get this same instance back through the local binder.
 */
package com.gd.onemusic.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.gd.mobileclient.db.LocalDataHandler;

import java.util.List;

public class SyncLibraryItemService extends Service {

	
    /**
     * The binder hands back this service object itself, so only clients in the same process can
     * call it directly.
     */
    private final IBinder mBinder = new LocalBinder();
    String TAG = SyncLibraryItemService.class.getSimpleName();
    
	public class LocalBinder extends Binder {
		public SyncLibraryItemService getService() {
			return SyncLibraryItemService.this;
		}
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
	
    @Override
	public void onCreate() {
		super.onCreate();		
		Thread td = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronizeLibraryItemWithLocalFull();
			}
		});
		// The sync thread gets the lowest priority so it competes as little as possible with other
		// app threads.
		td.setPriority(Thread.MIN_PRIORITY);
		td.start();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	private void synchronizeLibraryItemWithLocalFull() {
		
	}


	private void deleteExtraLocalRecord(Context context, List<Integer> itemIdList, LocalDataHandler ldh) {	
	
	}

}
