/*
 * Activity that shows the download queue inside the tab layout, marked as the library tab. It
 * pushes itself onto AmpedApp.tabStack and binds its ListView to the app-wide
 * AmpedApp.downloadAdapter instead of a new adapter, so each time the screen opens it shows the
 * same shared adapter and queue.
 */
package com.gd.onemusic.download.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.R;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.player.PlayerUI;

public class DownloadUI extends TabMenuUI {

	public void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);

		AmpedApp.tabStack.push(this);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_list);
		LinearLayout tbmenu = (LinearLayout)findViewById(R.id.DownloadList);
		tab_id = TAB_MY_LIBRARY;
		this.setUpTabMenu(this, tbmenu);

		// The player button gets its image and click handler only when the player has started;
		// otherwise it keeps what the layout gives it.
		if(PlayerUI.isPlayerStarted()){
			ImageButton playerBtn = (ImageButton) findViewById(R.id.playerBtn);
			playerBtn.setBackgroundResource(R.drawable.btn_player);
			playerBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(DownloadUI.this, PlayerUI.class);
					DownloadUI.this.startActivity(intent);
				}
			});
		}

		TextView mNav 			= (TextView) 	findViewById(R.id.DownloadTitle);
		ListView mList 			= (ListView) 	findViewById(R.id.DownloadMusicList);
		ImageButton	mBackbtn 	= (ImageButton)	findViewById(R.id.DownBackBtn);
		mBackbtn.setOnClickListener(backListener);

		mNav.setText(R.string.download_queue);

		mList.setAdapter(AmpedApp.downloadAdapter);
	}
}
