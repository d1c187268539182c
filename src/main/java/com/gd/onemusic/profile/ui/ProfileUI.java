/*
 * Shows and edits the signed-in member's profile screen inside the tab menu. onCreate binds the
 * views, shows a cancelable loading dialog and starts a thread that posts one message to a
 * main-thread Handler with a 500 ms delay. handleMessage then fills the fields from
 * Config.memberInfo, SharedPreferenceUtil and a web-service lookup of the favourite track, wires
 * the click listeners and dismisses the loading dialog. Clicks open numbered dialogs built in
 * onCreateDialog, whose handlers write the edited value into the shared Config.memberInfo, send it
 * through MemberInfoWS.updateMemberInfo and toast the result. The favourite-track label is cached
 * in the static FAV_TRACK, and onResume refreshes it and the downloaded-song count.
 */
package com.gd.onemusic.profile.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.gd.mobileclient.db.LocalDataHandler;
import com.gd.mobileclient.ws.ItemInfo;
import com.gd.mobileclient.ws.ItemInfoWS;
import com.gd.onemusic.AmpedApp;
import com.gd.onemusic.Config;
import com.gd.onemusic.R;
import com.gd.onemusic.animation.AnimatedAboutView;
import com.gd.onemusic.global.ui.TabMenuUI;
import com.gd.onemusic.listener.LanguageClickListener;
import com.gd.onemusic.util.FunctionUtil;
import com.gd.onemusic.util.SharedPreferenceUtil;
import com.gd.onemusic.ws.service.impl.MemberInfoWS;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

public class ProfileUI extends TabMenuUI{

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog, so each must be distinct.
	 */
	private static final int DIALOG_NICKNAME	= 0;
	private static final int DIALOG_GENDER		= 1;
	private static final int DIALOG_STATUS		= 2;
	private static final int DIALOG_STORAGE		= 3;
	private static final int DIALOG_DOB			= 4;
	
	private TextView nickname_btn, status_btn, favtrack, storage_btn, language_btn
	, msisdn, renewal, subscription, songs, birthdate;
	private ToggleButton autoLogin_btn, rememberPass_btn;
	private ImageView profile;
	/**
	 * Static cache of the favourite-track label in the form "title - artist"; once set it outlives
	 * this instance, so later profile screens skip the web-service lookup.
	 */
	public static String FAV_TRACK="";
	
	private LocalDataHandler ldh;
	
	/**
	 * Last favourite-song lookup result; onResume rebuilds the label from it when FAV_TRACK is
	 * still empty.
	 */
	private ItemInfo ii;
	
	/**
	 * Downloaded-song count, set from the local database in onResume; the handler shows whatever
	 * value onResume last stored here.
	 */
	private int i_stored;
	
	private ProgressDialog pd; 
	/**
	 * Date fields for the birthdate picker: the birthdate click sets them to today before
	 * showDialog, and onDateSet overwrites them with the picked date before updateDisplay reads
	 * them. mMonth is zero-based, as in Calendar.
	 */
	private int				mYear;
    private int				mMonth;
    private int				mDay;
    private TextView		mDateDisplay;
    private Button			mPickDate;
    /**
     * Suffix appended to song counts; onCreate replaces this default with the localized unit
     * string prefixed by a space.
     */
    private String			storage_unit = " songs";
    private ImageButton aboutBtn;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity on the app-wide tab stack before the layout is set.
		AmpedApp.tabStack.push(this);
		setContentView(R.layout.profile);
		
		// Local database handle, used by onResume to count downloaded songs.
		ldh = new LocalDataHandler(this, "mobileclient.db");
		
		nickname_btn = (TextView) findViewById(R.id.b_nickname);
		status_btn = (TextView) findViewById(R.id.status_msg);
		favtrack = (TextView) findViewById(R.id.t_fav);
		autoLogin_btn = (ToggleButton) findViewById(R.id.auto_login_button);
		rememberPass_btn = (ToggleButton) findViewById(R.id.remember_password);
		renewal = (TextView) findViewById(R.id.t_renewal);
		subscription = (TextView) findViewById(R.id.t_status);
		storage_btn = (TextView) findViewById(R.id.b_storage);
		songs = (TextView) findViewById(R.id.t_songs);
		msisdn = (TextView) findViewById(R.id.t_mobile_no);
		language_btn = (TextView) findViewById(R.id.b_language);
		birthdate = (TextView) findViewById(R.id.t_birthdate);
		aboutBtn = (ImageButton) findViewById(R.id.playerBtn);
		storage_unit = " " + getResources().getText(R.string.profile_storage_unit);
		LinearLayout layout_tabMenu = (LinearLayout) findViewById(R.id.ProfileMenuRelativeLayout);
		// Marks this screen as the profile tab before the shared tab menu is built into its
		// layout.
		tab_id = TAB_PROFILE;
		setUpTabMenu(this, layout_tabMenu);
		
		    final Calendar c = Calendar.getInstance();
	        c.get(Calendar.YEAR);
	        c.get(Calendar.MONTH);
	        c.get(Calendar.DAY_OF_MONTH);
	        c.get(Calendar.HOUR_OF_DAY);
	        c.get(Calendar.MINUTE);
	        
	        
		// The loading dialog can be cancelled by the user, which runs cancelListener; otherwise
		// the handler dismisses it once the screen is filled.
		pd = ProgressDialog.show(ProfileUI.this, null,
				getResources().getText(R.string.global_loading_msg), true, false);
		pd.setCancelable(true);
		pd.setOnCancelListener(cancelListener);
		
		// Created on the main thread in onCreate, so handleMessage runs there and may update
		// views.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// Member-dependent fields are filled only when memberInfo is loaded; the toggles,
				// phone number, language, storage, song count and about view below are set up in
				// either case.
				if (Config.memberInfo != null) {
					String nickname = Config.memberInfo.getNickname();
					
					// An unset nickname leaves the text empty and shows the hint instead, so the
					// label is never blank.
					if (FunctionUtil.isSet(nickname)){
						nickname_btn.setText(Config.memberInfo.getNickname());
						nickname_btn.setHint("");
					}
					else {
						nickname_btn.setText("");
						nickname_btn.setHint(R.string.profile_nickname);
					}

					nickname_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							ProfileUI.this.showDialog(DIALOG_NICKNAME);

						}
					});
					
										
					// Any exception while reading or formatting the birthdate leaves the field
					// empty.
					try {
						Date date = Config.memberInfo.getBirthdate();
						if (date != null) {
							birthdate.setText(formatDate(date));
						} else {
							birthdate.setText("");
						}
					}catch (Exception e) {
						birthdate.setText("");
					}
					
					
					birthdate.setOnClickListener(new View.OnClickListener() {
			            
						@Override
			            public void onClick(View view) {

			            	// Get the current date
			        	    final Calendar c = Calendar.getInstance();
			    	        mYear = c.get(Calendar.YEAR);
			    	        mMonth = c.get(Calendar.MONTH);
			    	        mDay = c.get(Calendar.DAY_OF_MONTH);
			            	
			                ProfileUI.this.showDialog(DIALOG_DOB);
			            }
			        });
					
					// message stays empty unless memberInfo holds a set message, so the label
					// shows either that message or an empty string.
					String message = "";
					if(FunctionUtil.isSet(Config.memberInfo.getMessage())) {
						if (Config.memberInfo.getMessage() != null) {
							message = Config.memberInfo.getMessage();
						}
					}
					else{
						status_btn.setText("");
					}
					
					status_btn.setText(message);
					status_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							ProfileUI.this.showDialog(DIALOG_STATUS);

						}
					});
					
					// When no favourite label is cached, the favourite song is looked up through
					// ItemInfoWS by the member's song id and the current language.
					if(!FunctionUtil.isSet(FAV_TRACK)){
						ItemInfoWS  ws;
						ws  = new ItemInfoWS(
								 Config.getConnectString_MobileClient(),
								 "http://ws.business.example/"
								);
						 
						if(Config.memberInfo != null){
					
							 int itemID = Config.memberInfo.getFavouriteSong();
							 ii = ws.getItemInfo(Config.getLanguageType(), itemID);
							 
						}
					}
					// The label joins the first data entry's name and the first artist's name,
					// e.g. "Song" and "Singer" give "Song - Singer", and is cached in FAV_TRACK;
					// any exception, such as a null result or an empty list, clears the field
					// instead.
					try{
					if(FunctionUtil.isSet(FAV_TRACK)){
						favtrack.setText(FAV_TRACK);
					}
					else{
					
					ItemInfoWS  ws;
					ws  = new ItemInfoWS(
							 Config.getConnectString_MobileClient(),
							 "http://ws.business.example/"
							);
					 
					if(Config.memberInfo!=null){
						 int itemID = Config.memberInfo.getFavouriteSong();
						 ii = ws.getItemInfo(Config.getLanguageType(), itemID);
					}
					
					
					
					String fav =ii.getDataInfoCol().get(0).getName() + " - " +
							ii.getArtistInfoCol().get(0).getName();
					favtrack.setText(fav);					
					FAV_TRACK = fav;
						}
					}
					catch(Exception e) {
						favtrack.setText("");
					}
					// The renewal date is the stored refresh date in the device's medium date
					// style, or an empty string when it is null.
					renewal.setText(formatDate(SharedPreferenceUtil.getRefreshDate()));
					
					
					if(FunctionUtil.isSet(Config.memberInfo.getStatus())) {
						subscription.setText(Config.memberInfo.getStatus());
					}
					else{
						subscription.setText("");
					}

				}			
				
				
				// Each toggle starts from the value in Config and on click writes its new state
				// both to Config and to shared preferences, keeping the two equal.
				rememberPass_btn.setChecked(Config.isRememberPass);
				rememberPass_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						Config.isRememberPass = rememberPass_btn.isChecked();
						SharedPreferenceUtil.editRememberPass(Config.isRememberPass);
					}
				});

				autoLogin_btn.setChecked(Config.isAutoLogin);
				autoLogin_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Config.isAutoLogin = autoLogin_btn.isChecked();
						SharedPreferenceUtil.editAutoLogin(Config.isAutoLogin);
					}
				});
				
				msisdn.setText(Config.msisdn);

				// MyLangClickListener refreshes this label after the base listener handles a
				// language choice.
				language_btn.setText(Config.language.toString());
				language_btn.setOnClickListener(new MyLangClickListener(ProfileUI.this));

				// Shows the stored storage limit with the unit, e.g. 100 with the unit " songs"
				// gives "100 songs".
				int storage = SharedPreferenceUtil.getStorage();
				storage_btn.setText(storage + storage_unit);
				storage_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProfileUI.this.showDialog(DIALOG_STORAGE);

					}
				});
			
				
				songs.setText(i_stored + storage_unit);
				
				RelativeLayout aboutlayout = (RelativeLayout) findViewById(R.id.aboutLayout);
				// The about view is added to the about layout here and only made visible when the
				// about button calls showAbout.
				final AnimatedAboutView aboutView = new AnimatedAboutView(ProfileUI.this);

				
				aboutBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						aboutView.showAbout();
						
					} // end of onClick
				}); 
			   
			      aboutlayout.getHeight();  
				aboutlayout.addView(aboutView);
		        
				// The loading dialog is dismissed even if the user already cancelled it; only a
				// null reference is skipped.
				if (pd != null) {
					pd.dismiss();
				}
			}

			// Formats a date in the device locale's medium style; a null date gives an empty
			// string.
			private String formatDate(Date renewalDate) {
				String dateStr = "";
				
				if(renewalDate != null) {
					DateFormat df;
				
					df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
					dateStr = df.format(renewalDate);
				}
				
				return dateStr;
				
			}
			
		};
		
		// The thread only posts a message delayed by 500 ms; all view work runs later in
		// handleMessage on the main thread.
		Thread setupThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				handler.sendMessageDelayed(message, 500);
				
			}
		});
		
		setupThread.start();
		

	}

	/**
	 * Builds the dialog for a DIALOG_* id; the activity calls this once per id and reuses the
	 * result on later showDialog calls, so values read here, such as the current nickname, are
	 * those at first opening. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_NICKNAME:
			LayoutInflater factory = LayoutInflater.from(this);
			final View textEntryView = factory.inflate(R.layout.profile_nickname_dialog, null);
			final TextView nickname = (TextView) textEntryView.findViewById(R.id.e_nickname);
			
			
			// Pre-fills the editor with the nickname currently shown on screen.
			String name = nickname_btn.getText().toString();
			if (FunctionUtil.isSet(name)){
				nickname.setText(name);
			}
			nickname.setHint(R.string.profile_nickname);
			dialog = new AlertDialog.Builder(this).setTitle(R.string.profile_editDialog_title_nickname)
					.setView(textEntryView)
					.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							/* User clicked OK so do some stuff */
							MemberInfoWS memberInfoWS = new MemberInfoWS();
							// The new nickname is stored on the shared member object before the
							// update call, and the on-screen label is updated below, whatever
							// result the call reports.
							Config.memberInfo.setNickname(nickname.getText().toString());
							boolean result = memberInfoWS.updateMemberInfo(
									Config.memberInfo, null, 102400, "");
							
							// check result
							if (result) {
								Toast.makeText(getBaseContext(), R.string.profile_update_succeed,
										Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(getBaseContext(), R.string.profile_update_failed,
										Toast.LENGTH_SHORT).show();
							}
							
							String name = nickname.getText().toString();
							if(FunctionUtil.isSet(name)) {
								nickname_btn.setText(name);
								nickname_btn.setHint("");
							}
							else {
								nickname_btn.setText("");
								nickname_btn.setHint(R.string.profile_nickname);
							}
						}
					})
					.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			break;
		case DIALOG_GENDER:

			final String[] genders = getResources().getStringArray(R.array.profile_genders);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.profile_editDialog_title_gender)
					.setAdapter(
							new ArrayAdapter<CharSequence>(this,
									 android.R.layout.simple_list_item_1, genders),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int position) {

									MemberInfoWS memberInfoWS = new MemberInfoWS();
									// List position 1 maps to "F" and every other position to "M";
									// the same test later picks the female or male picture.
									Config.memberInfo.setGender(position == 1 ? "F" : "M");
									boolean result = memberInfoWS.updateMemberInfo(
											Config.memberInfo, null, 10240, "");
									
									// check result
									if (result) {
										Toast.makeText(getBaseContext(),
												R.string.profile_update_succeed, Toast.LENGTH_SHORT)
												.show();
									}
									else {
										Toast.makeText(getBaseContext(),
												R.string.profile_update_failed, Toast.LENGTH_SHORT)
												.show();
									}
									
									if (position == 1) {
				    					profile.setImageBitmap((BitmapFactory.decodeResource(getResources(), R.drawable.female)));
				    				}
				    				else {
				    					profile.setImageBitmap((BitmapFactory.decodeResource(getResources(), R.drawable.male)));
				    				}
								}
							}).create();
			break;
		case DIALOG_STATUS:

			LayoutInflater statusFactory = LayoutInflater.from(this);
			final View statusView = statusFactory.inflate(R.layout.profile_message_dialog, null);
			final TextView status = (TextView) statusView.findViewById(R.id.e_status);
			
			// Pre-fills the editor with the message currently shown; an empty label gives an empty
			// editor.
			String msg = status_btn.getText().toString();
			if(msg == null || msg.equalsIgnoreCase("")) {
				msg = "";
			}
			
			status.setHint("Message");
			status.setText(msg);
			
			dialog = new AlertDialog.Builder(this).setTitle(R.string.profile_editDialog_title_message)
					.setView(statusView)
					.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							MemberInfoWS memberInfoWS = new MemberInfoWS();
							// The edited message replaces memberInfo's message and the on-screen
							// label whatever result the update reports.
							Config.memberInfo.setMessage(status.getText().toString());
							boolean result = memberInfoWS.updateMemberInfo(
									Config.memberInfo, null, 102400, "");
							
							// check result
							if (result) {
								Toast.makeText(getBaseContext(), R.string.profile_update_succeed,
										Toast.LENGTH_SHORT).show();
							}
							else {
								Toast.makeText(getBaseContext(), R.string.profile_update_failed,
										Toast.LENGTH_SHORT).show();
							}
							
							status_btn.setText(status.getText().toString().toString());
						}
					})
					.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			break;
		case DIALOG_STORAGE:
			final String[] storages = getResources().getStringArray(R.array.profile_storages);
			dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.profile_editDialog_title_storage)
					.setAdapter(
							new ArrayAdapter<CharSequence>(this,
									 android.R.layout.simple_list_item_1, storages),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int position) {

									// The stored limit is the first space-separated token of the
									// chosen entry, e.g. "200 songs" gives 200; it stays 100 only
									// when the entry has no token, and a non-numeric first token
									// makes parseInt throw.
									storage_btn.setText(storages[position]);
									
									StringTokenizer st = new StringTokenizer(storages[position], " ");
									int storage = 100;
									
									if (st != null && st.hasMoreTokens()) {
										storage = Integer.parseInt(st.nextToken());
									}
									SharedPreferenceUtil.editStorage(storage);
								}
							}).create();
			break;
		case DIALOG_DOB:
			  // Opens a date picker at mYear, mMonth and mDay and reports the choice through
			  // mDateSetListener.
			  dialog = new DatePickerDialog(this,
	                    mDateSetListener, mYear, mMonth, mDay);
			  break;
		default:
			break;
		}
		return dialog;
	}
	 // updates the date in the TextView
    private void updateDisplay() {
    	// Builds "M/D/YYYY" with a one-based month, e.g. year 1990, mMonth 4 and day 7 give
    	// "5/7/1990", which Date.parse reads back as that day.
    	String strDOB = new StringBuilder()
	    	// Month is 0 based so add 1
    		.append(mMonth + 1).append("/")
    		.append(mDay).append("/")
    		.append(mYear).toString();
    	
    	// Date.parse reads the string in the default time zone, so the result is midnight of the
    	// picked day there.
    	Date dob = new Date(Date.parse(strDOB));
	    
    	// The label uses the same medium locale style as formatDate in the handler, so picked and
    	// loaded dates look alike.
    	birthdate.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
    			.format(dob));
	    
    	//update web service here
	    MemberInfoWS memberInfoWS = new MemberInfoWS();
	    // Saves the new birthdate on the shared member and sends it to the web service; the label
	    // above has already changed whatever result the call reports.
	    Config.memberInfo.setBirthdate(dob);
	    boolean result = memberInfoWS.updateMemberInfo(
													Config.memberInfo, null, 10240, "");
	    
	    if (result) {
			Toast.makeText(getBaseContext(),
					R.string.profile_update_succeed, Toast.LENGTH_SHORT)
					.show();
		}
		else {
			Toast.makeText(getBaseContext(),
					R.string.profile_update_failed, Toast.LENGTH_SHORT)
					.show();
		}
		
        }
   
 
	/**
	 * Copies the picked date into the fields before updateDisplay reads them, so the order of
	 * these assignments and the call matters.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
 
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay();
            }
        };
        
	/**
	 * Extends the shared language listener to refresh this screen's language label after a choice
	 * is made.
	 */
	private class MyLangClickListener extends LanguageClickListener {

		public MyLangClickListener(Context context) {
			super(context);
		}

		@Override
		public void onLanguageSelected() {
			super.onLanguageSelected();
			language_btn.setText(Config.language.toString());
		}
	}
	
	/**
	 * A first back press, with repeat count 0, asks whether to exit; confirming trims the cache,
	 * removes the temporary file and ends the process with System.exit, while other keys and
	 * repeats get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			new AlertDialog.Builder(this).setMessage(R.string.exit_msg)
					.setPositiveButton(R.string.download_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
								
									AmpedApp.trimCache(ProfileUI.this);
									AmpedApp.removeTmpFile();
									System.exit(0);
									
								}

							}).setNegativeButton(R.string.download_abort, null).show();
			
			return true;
		} else {
			
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		
		// Shows the cached favourite label, or rebuilds it from the last lookup when only ii is
		// set; any exception clears the field.
		try{
			if(FunctionUtil.isSet(FAV_TRACK))
				favtrack.setText(FAV_TRACK);
			else if (ii != null) {
				favtrack.setText(ii.getDataInfoCol().get(0).getName()
						+ " - " + ii.getArtistInfoCol().get(0).getName());
			}
		}catch(Exception e) {
			favtrack.setText("");
		}
		
		
		// Recounts downloads from the local database on each resume, so the songs label follows
		// downloads made on other screens.
		i_stored = ldh.getDownloadSum();
		songs.setText(i_stored + storage_unit);
		
		
		
		super.onResume();
	}
}
