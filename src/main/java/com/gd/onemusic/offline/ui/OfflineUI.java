/*
 * Shows the offline tab, pushes itself onto the shared tab stack and builds the tab menu into the
 * layout. Outside browse mode, a tap on the image clears the offline flag, opens the login screen
 * with an extra marking the offline origin, and closes this screen. In browse mode the image is
 * swapped and no tap listener is set. A first back press asks the user to confirm exit; confirming
 * trims the cache, removes the temp file and ends the process.
 */
package com.gd.onemusic.offline.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.login.LoginUI;

/**
 * Offline Mode UI
 * The "Offline" Tab View in tab menu of other modules
 */
public class OfflineUI extends TabMenuUI {
	ImageView screen;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);
		// set layout xml
		setContentView(R.layout.offline);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.offline_layout);
		
		setUpTabMenu(this, linearLayout);	
		
		// handle onclick
		screen = (ImageView)findViewById(R.id.offlineImage);
		// The listener is attached only when not browsing, so in browse mode a tap on the image
		// does nothing.
		if (!Config.isBrowseMode)
		{

			screen.setOnClickListener(listener);
		}
		else //if it is in Browse Mode
		{
			screen.setImageResource(R.drawable.offlinemode_browse);
		}
		
	}
	
	/**
	 * Click listener, show login screen
	 */
	private View.OnClickListener listener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {

			// The flag is cleared before login starts, so code run after this sees the app as
			// online.
			Config.isOffline = false;
			Intent intent = new Intent(OfflineUI.this,LoginUI.class);
			
			//set bundle information for checking whether it is from offline screen
			Bundle extras=new Bundle();
			extras.putBoolean("IS_FROM_OFFLINE", true);
			intent.putExtras(extras);
			
			startActivity(intent);
			// Finishing removes this screen from the back stack, so backing out of login does not
			// return here.
			finish();
			
			
		}
	
	};
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        boolean flag = false;
        // A repeat count of 0 means a held key opens just one dialog, not one per repeat.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 ){
        	new AlertDialog.Builder(this)
            .setMessage(R.string.exit_msg)
            .setPositiveButton(R.string.download_confirm, 
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	AmpedApp.trimCache(OfflineUI.this);
                		AmpedApp.removeTmpFile();
                    	// This ends the whole process, not just this activity.
                    	System.exit(0);
                    }
                })
            .setNegativeButton(R.string.download_abort, 
               null)
            .show();
        	
        	// Returning true consumes the back press, so the activity stays open until the user
        	// confirms; the null negative listener only dismisses the dialog.
        	flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        
        return flag;
    }		
	
}
