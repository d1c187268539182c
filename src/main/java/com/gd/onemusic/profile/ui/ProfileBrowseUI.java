/*
 * Profile settings screen with an auto-login toggle, a storage limit picked from a list, a count
 * of downloaded songs and an about view. onCreate loads the layout, opens the local database and
 * starts a worker thread. That thread only posts a message, delayed 500 ms, to a handler. The
 * handler then wires the listeners and fills the texts on the main thread. The chosen storage
 * limit and the toggle state go to shared preferences. onResume recounts downloads each time the
 * screen returns, and the back key asks before exiting the app.
 */
package com.gd.onemusic.profile.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.animation.AnimatedAboutView;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.util.SharedPreferenceUtil;

import java.util.StringTokenizer;

/**
 * Profile UI
 */
public class ProfileBrowseUI extends TabMenuUI {

	/**
	 * Default unit; onCreate replaces it with the resource text.
	 */
	private String storage_unit = " songs";
	/**
	 * Set by onResume from the download count and also shown by the delayed handler.
	 */
	private int i_stored;
	
	private ToggleButton autoLogin_btn;
	private TextView storage_btn;
	private TextView songs;
	private ImageButton aboutBtn;
	/**
	 * The id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_STORAGE = 3;
	
	private LocalDataHandler ldh;
	
	/* For Progress Dialog */
	private ProgressDialog pd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AmpedApp.tabStack.push(this);
		setContentView(R.layout.profile_browse);
		ldh = new LocalDataHandler(this, "mobileclient.db");
		autoLogin_btn = (ToggleButton) findViewById(R.id.auto_login_button);
		storage_btn = (TextView)findViewById(R.id.b_storage);
		songs = (TextView)findViewById(R.id.t_songs);
		aboutBtn = (ImageButton)findViewById(R.id.playerBtn);
		// The leading space makes numbers render as "count unit".
		storage_unit = " "+getResources().getText(R.string.profile_storage_unit);
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ProfileMenuRelativeLayout);
		tab_id = TAB_PROFILE;
		setUpTabMenu(this,linearLayout);

		Handler handler;
		// A Handler created here binds to the UI thread's looper, so handleMessage runs on the
		// main thread even though the message is posted from a worker thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				autoLogin_btn.setChecked(Config.isAutoLogin);

				autoLogin_btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// record current status
						Config.isAutoLogin =  autoLogin_btn.isChecked();
						// save to shared preference
						SharedPreferenceUtil.editAutoLogin(Config.isAutoLogin);

					}
				});
				// The limit is read back from preferences, so it shows the value last saved by the
				// storage dialog.
				int storage = SharedPreferenceUtil.getStorage();
				storage_btn.setText(storage+storage_unit);
				storage_btn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						showDialog(DIALOG_STORAGE);

					}
				});
				// onResume also sets this text, so the count appears whichever of the two runs
				// last.
				songs.setText(i_stored+storage_unit);
				final RelativeLayout aboutlayout=(RelativeLayout) findViewById(R.id.aboutLayout);
				final AnimatedAboutView aboutView=new AnimatedAboutView(ProfileBrowseUI.this);
				aboutBtn.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// Show about view
						aboutView.showAbout();
					}						
				});
				aboutlayout.getHeight();
				aboutlayout.addView(aboutView);

				if (pd != null) {
					pd.dismiss();
				}

			}
		};

		// set up the views after a short delay
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				// The worker thread only queues a message; all view work waits 500 ms and then
				// happens in handleMessage.
				handler.sendMessageDelayed(msg, 500);				
			}
		};
		new Thread(runnable).start();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog()
	 * For Dialog, only use one in the profile UI
	 * id: DIALOG_STORAGE -> set storage
	 */
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_STORAGE falls through and returns null.
		Dialog dialog = null;

		switch(id) {
		case DIALOG_STORAGE:
			final String[] storages = getResources().getStringArray(R.array.profile_storages);

			dialog = new AlertDialog.Builder(ProfileBrowseUI.this)
			.setTitle(R.string.profile_editDialog_title_storage)
			.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, storages), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The button shows the whole chosen entry, unit included, before the number is
					// parsed.
					storage_btn.setText(storages[which]);
					// Only the first space-separated token is used, e.g. an entry "200 songs"
					// gives 200. With no tokens the default 100 is kept. A first token that is not
					// an integer makes parseInt throw NumberFormatException.
					StringTokenizer st = new StringTokenizer(storages[which]," ");
					int storage =100;
					if(st!=null && st.hasMoreTokens())
					{
						String inString = st.nextToken();
						storage  = Integer.parseInt(inString);
					}
					// The limit is saved so the handler and later launches read the new value.
					SharedPreferenceUtil.editStorage(storage);
				}
			})
			.create(); 
			break;

		}
		return dialog;

	}
	
	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        boolean flag = false;
        // A repeat count of 0 keeps a held back key to one dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 ){
        	new AlertDialog.Builder(this)
            .setMessage(R.string.exit_msg)
            .setPositiveButton(R.string.download_confirm, 
                    new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	AmpedApp.trimCache(ProfileBrowseUI.this);
                		AmpedApp.removeTmpFile();
                    	// Confirming ends the whole process after the cache and temp file are
                    	// cleaned up.
                    	System.exit(0);
                    }
                })
            .setNegativeButton(R.string.download_abort, 
               null)
            .show();
        	
        	// The press is consumed, so the screen stays unless exit is confirmed.
        	flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        
        return flag;
    }
	
	protected void onResume() {
		// onCreate has already set ldh, so the count can be reloaded on every resume and includes
		// downloads made while this screen was hidden.
		i_stored = ldh.getDownloadSum();
		songs.setText(i_stored+storage_unit);
		super.onResume();
	}
	
}
